// Part of the shop server stand-in (see ShopServer.kt): the catalogue, computed from shop-data.json.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun ShopServer.catalogueRoutes() {
    route("GET", "configs") { array("configs") }
    route("GET", "filters") {
        JsonObject().apply {
            add("genders", array("genders"))
            add("types", array("types"))
            // Colours come from the SKUs, one per colour id.
            add("colors", distinctOf("color"))
        }
    }
    route("GET", "v2/categories") { array("categories") }
    route("GET", "sizes") { distinctOf("size") }
    // One brand per brand id, the first met in product order.
    route("GET", "brands") { distinct(products().map { it.getAsJsonObject("brand") }) }
    route("GET", "premium-tags") { request ->
        JsonArray().apply { array("premiumTags").forEach { add(premiumTagJson(request, it.asJsonObject)) } }
    }
}

/**
 * asJsonObject hands back the stored objects themselves, so changes made through them, such as
 * checkout's stock update, stay in the shop data.
 */
fun ShopServer.products(): List<JsonObject> = array("products").map { it.asJsonObject }

fun ShopServer.product(id: Int): JsonObject =
    products().firstOrNull { it["id"].asInt == id } ?: throw HttpError(404, "No product $id")

fun ShopServer.skus(product: JsonObject): List<JsonObject> = product.getAsJsonArray("skus").map { it.asJsonObject }

/** The product and its SKU, by SKU id. */
fun ShopServer.productOfSku(skuId: Int): Pair<JsonObject, JsonObject> =
    products().firstNotNullOfOrNull { p -> skus(p).firstOrNull { it["id"].asInt == skuId }?.let { p to it } }
        ?: throw HttpError(404, "No SKU $skuId")

fun ShopServer.premiumTagJson(request: Request, tag: JsonObject): JsonObject = tag.deepCopy().apply {
    val products = JsonArray()
    // A product belongs to the tag when its tags array holds the tag's id; the tag was
    // deep-copied, so adding products leaves the stored tag unchanged.
    products().filter { p -> p.getAsJsonArray("tags").any { it.asInt == tag["id"].asInt } }
        .forEach { products.add(productJson(request, it)) }
    add("products", JsonObject().apply { add("data", products) })
}

/** A SKU as the app reads it: prices after discount and its stock flags. */
fun ShopServer.skuJson(product: JsonObject, sku: JsonObject): JsonObject = JsonObject().apply {
    val price = sku["price"].asDouble
    // A SKU without discount fields counts as no discount, taken as an amount rather than a
    // percentage.
    val discount = sku["discountAmount"]?.asDouble ?: 0.0
    val percentage = sku["isDiscountTypePercentage"]?.asInt ?: 0
    val stock = sku["stock"].asInt
    addProperty("id", sku["id"].asInt)
    addProperty("productId", product["id"].asInt)
    add("skuImages", sku["skuImages"])
    addProperty("price", price)
    addProperty("discountAmount", discount)
    addProperty("isDiscountTypePercentage", percentage)
    // With price 20000 and discount 10, a percentage discount gives 18000 and an amount discount
    // gives 19990.
    addProperty("discountNewPrice", if (percentage == 1) price - price * discount / 100 else price - discount)
    addProperty("displayStock", stock)
    addProperty("isOutOfStock", stock == 0)
    // With a limit of 5, stock 1 to 5 is low, while stock 0 is out of stock and not low.
    addProperty("isInLowStock", stock in 1..data["lowStockLimit"].asInt)
    add("size", sku["size"])
    add("color", sku["color"])
}

/** A product card: the product with its first SKU in stock (or its first SKU). */
fun ShopServer.productJson(request: Request, product: JsonObject): JsonObject = JsonObject().apply {
    listOf("id", "name", "hasTax", "isWholeSale", "brand", "category").forEach { add(it, product[it]) }
    val skus = skus(product)
    // The card shows the first SKU that has stock, or the first SKU when all are sold out.
    add("sku", skuJson(product, skus.firstOrNull { it["stock"].asInt > 0 } ?: skus.first()))
}

private fun ShopServer.distinctOf(field: String): JsonArray =
    distinct(products().flatMap { p -> skus(p).mapNotNull { it.getAsJsonObject(field) } })

private fun distinct(items: List<JsonElement>): JsonArray =
    JsonArray().apply { items.distinctBy { it.asJsonObject["id"].asInt }.forEach { add(it) } }
