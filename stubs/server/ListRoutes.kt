// Part of the shop server stand-in (see ShopServer.kt): product lists by category, computed from
// shop-data.json.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray

fun ShopServer.listRoutes() {
    route("GET", "products") { request ->
        val categoryId = request.int("categoryId")
        val subCategoryId = request.int("subCategoryId")
        JsonArray().apply {
            products().filter { p ->
                val category = p.getAsJsonObject("category")
                if (subCategoryId != null) category["id"].asInt == subCategoryId
                else category["id"].asInt == categoryId || category.getAsJsonObject("parentCategoryInProduct")?.get("id")?.asInt == categoryId
            }.forEach { add(productJson(request, it)) }
        }
    }
}
