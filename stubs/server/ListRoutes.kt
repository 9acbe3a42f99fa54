// Part of the shop server stand-in (see ShopServer.kt): the product lists, one page at a time, by
// category, sub-category, tag, home section, banner, search key or filter, computed from shop-data.json.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

const val PRODUCT_PAGE_SIZE = 10

fun ShopServer.listRoutes() {
    route("GET", "products") { request ->
        var products = products()
        var collectionName: String? = null
        fun ids(name: String) = request.param(name)?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.isNotEmpty() }
        fun keep(test: (JsonObject) -> Boolean) { products = products.filter(test) }
        fun category(p: JsonObject) = p.getAsJsonObject("category")

        request.int("subCategoryId")?.let { id -> keep { category(it)["id"].asInt == id } }
        request.int("categoryId")?.let { id ->
            keep { category(it)["id"].asInt == id || category(it).getAsJsonObject("parentCategoryInProduct")?.get("id")?.asInt == id }
        }
        request.int("tagId")?.let { id ->
            keep { p -> p.getAsJsonArray("tags").any { it.asInt == id } }
            collectionName = array("premiumTags").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }?.get("title")?.asString
        }
        request.param("section")?.let { section ->
            val groupId = request.int("groupId") ?: 0
            if (section == "PREMIUM") {
                keep { p -> p.getAsJsonArray("tags").any { it.asInt == groupId } }
                collectionName = array("premiumTags").map { it.asJsonObject }.firstOrNull { it["id"].asInt == groupId }?.get("title")?.asString
            } else {
                val home = array("homeSections").map { it.asJsonObject }.firstOrNull { it["section"].asString == section }
                    ?: throw HttpError(404, "No home section $section")
                val chosen = homeSectionJson(request, home).getAsJsonObject("products").getAsJsonArray("data").map { it.asJsonObject["id"].asInt }
                keep { it["id"].asInt in chosen }
                collectionName = home["title"].asString
            }
        }
        request.int("bannerId")?.let { id ->
            val chosen = data.getAsJsonObject("bannerProducts").getAsJsonArray(id.toString())?.map { it.asInt } ?: emptyList()
            keep { it["id"].asInt in chosen }
            collectionName = array("banners").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }?.get("name")?.asString
        }
        request.param("keyword")?.lowercase()?.let { key ->
            keep { p -> listOf(p["name"].asString, p.getAsJsonObject("brand")["name"].asString).any { it.lowercase().contains(key) } }
        }
        // The filter: a product matches when it matches every group given, each group by any of its ids.
        ids("gender")?.let { ids -> keep { category(it).getAsJsonObject("parentCategoryInProduct")?.get("id")?.asInt in ids } }
        ids("brand")?.let { ids -> keep { it.getAsJsonObject("brand")["id"].asInt in ids } }
        ids("type")?.let { ids -> keep { data.getAsJsonObject("productTypes")[it["id"].asString]?.asInt in ids } }
        ids("color")?.let { ids -> keep { p -> skus(p).any { it.getAsJsonObject("color")["id"].asInt in ids } } }
        ids("size")?.let { ids -> keep { p -> skus(p).any { it.getAsJsonObject("size")["id"].asInt in ids } } }

        val page = request.int("page")?.takeIf { it > 0 } ?: 1
        val sorted = products.sortedBy { it["id"].asInt }
        JsonObject().apply {
            add("data", JsonArray().apply {
                sorted.drop((page - 1) * PRODUCT_PAGE_SIZE).take(PRODUCT_PAGE_SIZE).forEach { add(productJson(request, it)) }
            })
            addProperty("currentPage", page)
            addProperty("lastPage", maxOf(1, (sorted.size + PRODUCT_PAGE_SIZE - 1) / PRODUCT_PAGE_SIZE))
            addProperty("collectionName", collectionName)
        }
    }
}
