// Part of the shop server stand-in (see ShopServer.kt): each logged-in customer's cart and favourites,
// and each guest device's cart, kept in the server's memory.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * One line of a cart, found by its own cartId (numbered from the server's nextCartId, not the SKU
 * id); quantity changes in place when the same SKU is added again or updated.
 */
class CartRow(val cartId: Int, val skuId: Int, var quantity: Int)

fun ShopServer.cartRoutes() {
    route("GET", "cart") { request ->
        JsonArray().apply { cartOf(request).forEach { add(cartItemJson(request, it)) } }
    }
    route("POST", "cart") { request ->
        val cart = cartOf(request)
        val skuId = request.int("id") ?: throw HttpError(400, "No SKU given.")
        // A missing, zero or negative quantity is refused with 400 before the cart is touched.
        val quantity = request.int("quantity")?.takeIf { it > 0 } ?: throw HttpError(400, "The quantity must be at least 1.")
        val row = cart.firstOrNull { it.skuId == skuId }
        // Stock is checked against the total after adding, so with 2 in the cart, 3 more asked and
        // stock 4, the total 5 fails with "Only 4 left in stock." and the row stays at 2.
        checkStock(skuId, (row?.quantity ?: 0) + quantity)
        // A SKU already in the cart grows its row; only a new SKU takes a fresh cart id.
        if (row != null) row.quantity += quantity else cart += CartRow(nextCartId++, skuId, quantity)
        mapOf("message" to "Added to cart.")
    }
    route("PUT", "cart/{}") { request ->
        val row = cartRow(request)
        val quantity = request.int("quantity")?.takeIf { it > 0 } ?: throw HttpError(400, "The quantity must be at least 1.")
        // PUT sets the quantity rather than adding to it, so only the new quantity is checked
        // against stock.
        checkStock(row.skuId, quantity)
        row.quantity = quantity
        mapOf("message" to "Cart updated.")
    }
    route("DELETE", "cart/{}") { request ->
        cartOf(request).remove(cartRow(request))
        mapOf("message" to "Removed from cart.")
    }
    route("GET", "favourites") { request ->
        val cart = cartOf(request)
        JsonArray().apply {
            // Each favourite pairs a product id with one SKU id; the cart count is that SKU's
            // quantity in the caller's cart, or 0.
            favouritesOf(request).forEach { (productId, skuId) ->
                add(wishListJson(product(productId), skuId, cart.firstOrNull { it.skuId == skuId }?.quantity ?: 0))
            }
        }
    }
    route("POST", "favourites") { request ->
        val favourites = favouritesOf(request)
        val productId = request.int("productId") ?: throw HttpError(400, "No product given.")
        val product = product(productId)
        // Posting a product that is already a favourite removes it, whatever SKU id is sent;
        // product() runs first, so an unknown product is a 404 either way.
        if (favourites.remove(productId) != null) "REMOVED"
        else {
            // A SKU id that is not one of this product's SKUs falls back to the product's first
            // SKU.
            favourites[productId] = request.int("id")?.takeIf { id -> skus(product).any { it["id"].asInt == id } }
                ?: skus(product).first()["id"].asInt
            "ADDED"
        }
    }
}

/** The customer's cart, or a guest's (no token) by the device id. */
fun ShopServer.cartOf(request: Request) = request.deviceId?.takeIf { request.token == null }?.let { guestCarts.getOrPut(it) { mutableListOf() } }
    ?: carts.getOrPut(currentUser(request)["id"].asInt) { mutableListOf() }

/** A guest who logs in or registers on the device brings the device's cart into the customer's. */
fun ShopServer.takeGuestCart(request: Request, userId: Int) {
    val cart = carts.getOrPut(userId) { mutableListOf() }
    // Only a request without a token and with a device id brings a guest cart; removing it from
    // guestCarts means it is taken once. Rows of a SKU the customer already has add their
    // quantity, the rest move over with their cart ids.
    request.deviceId?.takeIf { request.token == null }?.let { guestCarts.remove(it) }?.forEach { row ->
        cart.firstOrNull { it.skuId == row.skuId }?.let { it.quantity += row.quantity } ?: cart.add(row)
    }
}

/**
 * A linked map keeps favourites in the order they were added, which is the order GET favourites
 * lists them.
 */
private fun ShopServer.favouritesOf(request: Request) = favourites.getOrPut(currentUser(request)["id"].asInt) { linkedMapOf() }

private fun ShopServer.cartRow(request: Request): CartRow {
    // A path segment that is not a number gives null, matches no row and ends in 404.
    val cartId = request.pathParams[0].toIntOrNull()
    return cartOf(request).firstOrNull { it.cartId == cartId } ?: throw HttpError(404, "This item is no longer in your cart.")
}

private fun ShopServer.checkStock(skuId: Int, quantity: Int) {
    val stock = productOfSku(skuId).second["stock"].asInt
    // Stock 0 gives "This item is out of stock."; stock 3 with 5 asked gives "Only 3 left in
    // stock."
    if (quantity > stock) throw HttpError(400, if (stock == 0) "This item is out of stock." else "Only $stock left in stock.")
}

/** A cart row as the app's SkuInCart reads it. */
private fun ShopServer.cartItemJson(request: Request, row: CartRow): JsonObject {
    val (product, sku) = productOfSku(row.skuId)
    return skuJson(product, sku).apply {
        addProperty("cartId", row.cartId)
        addProperty("quantity", row.quantity)
        addProperty("productName", product["name"].asString)
        addProperty("brandName", product.getAsJsonObject("brand")["name"].asString)
        add("sizeType", product.getAsJsonObject("category")["sizeType"])
        add("hasTax", product["hasTax"])
        add("isWholeSale", product["isWholeSale"])
        // True when stock has fallen below the row's quantity since it was added, as after another
        // checkout took stock.
        addProperty("isQuantityExceeded", row.quantity > sku["stock"].asInt)
    }
}

/** A favourite as the app's SkuInWishList reads it. */
private fun ShopServer.wishListJson(product: JsonObject, skuId: Int, cartCount: Int): JsonObject {
    // The SKU id was picked from this product's SKUs when the favourite was added, so it is found
    // here.
    val sku = skus(product).first { it["id"].asInt == skuId }
    val card = skuJson(product, sku)
    return JsonObject().apply {
        listOf("id", "productId", "skuImages", "displayStock", "price", "discountAmount", "isDiscountTypePercentage",
            "isOutOfStock", "size", "color").forEach { add(it, card[it]) }
        // The card's isInLowStock is sent under the wish list's name isLowInStock.
        addProperty("isLowInStock", card["isInLowStock"].asBoolean)
        // Any discount above 0 counts as on sale, e.g. a 10 percent discount gives 1 and none
        // gives 0.
        addProperty("isOnSales", if (card["discountAmount"].asDouble > 0) 1 else 0)
        addProperty("productName", product["name"].asString)
        addProperty("brandName", product.getAsJsonObject("brand")["name"].asString)
        add("sizeType", product.getAsJsonObject("category")["sizeType"])
        add("hasTax", product["hasTax"])
        add("isWholeSale", product["isWholeSale"])
        addProperty("cartCount", cartCount)
    }
}
