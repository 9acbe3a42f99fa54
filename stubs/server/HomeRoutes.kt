// Part of the shop server stand-in (see ShopServer.kt): the home sections, the customer's offers and
// the notifications, computed from shop-data.json and the server's state.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

const val NOTIFICATIONS_PER_PAGE = 10

fun ShopServer.homeRoutes() {
    route("GET", "home") { request ->
        JsonObject().apply {
            add("banners", array("banners"))
            add("premiumTags", JsonArray().apply { array("premiumTags").forEach { add(premiumTagJson(request, it.asJsonObject)) } })
            array("homeSections").map { it.asJsonObject }.forEach { section ->
                val key = when (section["section"].asString) {
                    "DISCOUNT" -> "discount"
                    "HOT_ITEM" -> "hotItems"
                    else -> "newArrivals"
                }
                add(key, homeSectionJson(request, section))
            }
        }
    }
    // All at once, or one page of NOTIFICATIONS_PER_PAGE when a page (from 1) is asked for.
    route("GET", "notifications") { request ->
        val userId = request.token?.let { sessions[it] }
        val notifications = array("notifications").map { it.asJsonObject }
            .filter { it["customerId"]?.takeIf { id -> !id.isJsonNull }?.asInt.let { id -> id == null || id == userId } }
        val page = request.int("page")
        JsonArray().apply {
            (if (page == null) notifications else notifications.drop((page - 1) * NOTIFICATIONS_PER_PAGE).take(NOTIFICATIONS_PER_PAGE))
                .forEach { add(it) }
        }
    }
    route("GET", "my-offers") { request ->
        val userId = currentUser(request)["id"].asInt
        JsonArray().apply {
            array("offers").map { it.asJsonObject }.filter { it["customerId"].asInt == userId }.forEach { offer ->
                val (product, sku) = productOfSku(offer["skuId"].asInt)
                add(JsonObject().apply {
                    listOf("id", "offerPrice", "isAccepted", "isRejected").forEach { add(it, offer[it]) }
                    add("sku", skuJson(product, sku).apply { add("product", productJson(request, product)) })
                })
            }
        }
    }
}

/**
 * Discount: the products whose card SKU is discounted. Hot items: the listed products. New arrivals:
 * the newest products, up to the section's limit.
 */
fun ShopServer.homeSectionJson(request: Request, section: JsonObject): JsonObject {
    val cards = products().map { productJson(request, it) to it }
    val chosen = when (section["section"].asString) {
        "DISCOUNT" -> cards.filter { it.first.getAsJsonObject("sku")["discountAmount"].asDouble > 0 }
        "HOT_ITEM" -> section.getAsJsonArray("productIds").mapNotNull { id -> cards.firstOrNull { it.second["id"].asInt == id.asInt } }
        else -> cards.sortedByDescending { it.second["createdAt"].asString }.take(section["limit"].asInt)
    }
    return JsonObject().apply {
        add("id", section["id"])
        add("title", section["title"])
        add("products", JsonObject().apply { add("data", JsonArray().apply { chosen.forEach { add(it.first) } }) })
    }
}
