// Part of the shop server stand-in (see ShopServer.kt): the product detail, its reviews and the
// customer's price offers, computed from shop-data.json and the server's state.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun ShopServer.detailRoutes() {
    route("GET", "products/{}") { request ->
        productDetailJson(product(request.pathParams[0].toIntOrNull() ?: throw HttpError(404, "No such product.")))
    }
    route("POST", "products/{}/reviews") { request ->
        val user = currentUser(request)
        val product = product(request.pathParams[0].toIntOrNull() ?: throw HttpError(404, "No such product."))
        val rating = request.param("rating")?.toFloatOrNull() ?: 0f
        val text = request.param("review").orEmpty().trim()
        if (rating == 0f && text.isEmpty()) throw HttpError(422, "Please give a rating or write a review.")
        if (rating < 0f || rating > 5f) throw HttpError(422, "A rating goes from 1 to 5 stars.")
        JsonObject().apply {
            addProperty("id", nextReviewId++)
            add("customer", JsonObject().apply { listOf("id", "name", "profileImage").forEach { add(it, user[it]) } })
            addProperty("review", text)
            addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
            addProperty("rating", rating)
        }.also { reviewsOf(product) += it }
    }
    route("DELETE", "reviews/{}") { request ->
        val userId = currentUser(request)["id"].asInt
        val reviewId = request.pathParams[0].toIntOrNull()
        val list = products().map { reviewsOf(it) }.firstOrNull { list -> list.any { it["id"].asInt == reviewId } }
            ?: throw HttpError(404, "This review is no longer there.")
        val review = list.first { it["id"].asInt == reviewId }
        if (review.getAsJsonObject("customer")["id"].asInt != userId) throw HttpError(403, "You can only delete your own review.")
        list.remove(review)
        mapOf("message" to "Review deleted.")
    }
    route("POST", "offers") { request ->
        val userId = currentUser(request)["id"].asInt
        val skuId = request.int("skuId") ?: throw HttpError(400, "No SKU given.")
        productOfSku(skuId)
        val price = request.param("offerPrice")?.toDoubleOrNull()?.takeIf { it > 0 }
            ?: throw HttpError(422, "Please choose an offer price.")
        val offers = array("offers")
        val earlier = offers.map { it.asJsonObject }.firstOrNull { it["customerId"].asInt == userId && it["skuId"].asInt == skuId }
        if (earlier != null) {
            if (earlier["isAccepted"].asInt == 1) throw HttpError(409, "Your offer was already accepted.")
            offers.remove(earlier)
        }
        offers.add(JsonObject().apply {
            addProperty("id", (offers.maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1)
            addProperty("customerId", userId)
            addProperty("skuId", skuId)
            addProperty("offerPrice", price)
            addProperty("isAccepted", 0)
            addProperty("isRejected", 0)
        })
        mapOf("message" to "Your offer was sent.")
    }
    route("DELETE", "offers/{}") { request ->
        val userId = currentUser(request)["id"].asInt
        val offerId = request.pathParams[0].toIntOrNull()
        val offers = array("offers")
        val offer = offers.map { it.asJsonObject }.firstOrNull { it["id"].asInt == offerId && it["customerId"].asInt == userId }
            ?: throw HttpError(404, "This offer is no longer there.")
        offers.remove(offer)
        mapOf("message" to "Your offer was removed.")
    }
}

/** The product's reviews: the seeded ones, then those posted while the server runs. */
fun ShopServer.reviewsOf(product: JsonObject): MutableList<JsonObject> = reviews.getOrPut(product["id"].asInt) {
    product.getAsJsonArray("reviews")?.map { it.asJsonObject.deepCopy() }?.toMutableList() ?: mutableListOf()
}

/** The detail as the app's ProductDetail reads it: SKUs grouped by colour, in the seeded order. */
private fun ShopServer.productDetailJson(product: JsonObject): JsonObject = JsonObject().apply {
    listOf("id", "name", "hasTax", "isWholeSale", "brand", "category", "details", "specifications", "dealerInfo")
        .forEach { key -> product[key]?.let { add(key, it) } }
    add("skusByColor", JsonArray().apply {
        skus(product).groupBy { it.getAsJsonObject("color")?.get("id")?.asInt }.values.forEach { group ->
            add(JsonArray().apply {
                group.forEach { sku ->
                    add(skuJson(product, sku).apply {
                        addProperty("isDiscountNow", this["discountAmount"].asDouble > 0)
                        addProperty("realStock", sku["stock"].asInt)
                    })
                }
            })
        }
    })
    val reviews = reviewsOf(product)
    add("reviews", JsonArray().apply { reviews.forEach { add(it) } })
    addProperty("avgRatings", if (reviews.isEmpty()) 0.0 else reviews.map { it["rating"].asDouble }.average())
    val tagIds = product.getAsJsonArray("tags").map { it.asInt }
    add("tags", JsonArray().apply {
        array("premiumTags").map { it.asJsonObject }.filter { it["id"].asInt in tagIds }.forEach { tag ->
            add(JsonObject().apply { add("id", tag["id"]); add("name", tag["title"]) })
        }
    })
}
