// Part of the shop server stand-in (see ShopServer.kt): the logged-in customer's orders, kept in the
// server's "orders" array (the checkout routes add them through createOrder), their details, the
// order of a serial number (sale register) and the warranty registration of their items.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private const val DELIVERED = 5

fun ShopServer.orderRoutes() {
    if (!data.has("orders")) data.add("orders", JsonArray())
    route("GET", "orders/in-progress") { request -> JsonArray().apply { ordersOf(request).filter { it["deliveryStatusId"].asInt != DELIVERED }.forEach { add(it) } } }
    route("GET", "orders/delivered") { request -> JsonArray().apply { ordersOf(request).filter { it["deliveryStatusId"].asInt == DELIVERED }.forEach { add(it) } } }
    route("GET", "orders/serial/{}") { request ->
        val serialNo = request.pathParams[0]
        ordersOf(request).firstOrNull { order -> lines(order).any { it.getAsJsonObject("sku")["serialNo"].asString == serialNo } }
            ?: throw HttpError(404, "None of your orders has the serial number $serialNo.")
    }
    route("POST", "orders/{}/warranties") { request ->
        val order = order(request)
        val sent = JsonParser.parseString(request.bodyText).asJsonArray.map { it.asJsonObject }
        if (sent.isEmpty()) throw HttpError(400, "Please enter the warranty details.")
        val registered = sent.map { item ->
            val line = lines(order).firstOrNull { it["id"].asInt == item["id"]?.asInt } ?: throw HttpError(404, "This item is not in the order.")
            val product = line.getAsJsonObject("sku").getAsJsonObject("product")
            if (product["hasWarranty"].asInt != 1) throw HttpError(400, "${product["name"].asString} has no warranty.")
            val entered = item.getAsJsonObject("sku")?.getAsJsonObject("product")?.getAsJsonArray("activeWarrantyInfos").orEmpty()
            line to product.getAsJsonArray("activeWarrantyInfos").map { it.asJsonObject }.map { field ->
                val name = field["name"].asString
                val value = entered.firstOrNull { it["name"]?.asString == name }?.get("value")?.takeIf { !it.isJsonNull }?.asString?.trim()
                if (value.isNullOrEmpty()) throw HttpError(400, "Please fill in $name for ${product["name"].asString}.")
                name to value
            }
        }
        // Nothing is kept until every item sent is complete.
        registered.forEach { (line, values) ->
            val sku = line.getAsJsonObject("sku")
            sku.getAsJsonObject("product").getAsJsonArray("activeWarrantyInfos").forEach { field ->
                field.asJsonObject.addProperty("value", values.first { it.first == field.asJsonObject["name"].asString }.second)
            }
            sku.add("warranties", JsonArray().apply { values.forEach { (name, value) -> add(warrantyJson(name, value)) } })
        }
        order
    }
    route("GET", "orders/{}") { request -> order(request) }
}

/**
 * Creates the customer's order from cart rows and adds it to the "orders" array, in the shape the
 * order routes answer (the app's OrderVO and OrderDetailsVO); the checkout routes call it and empty
 * the cart themselves. Each line keeps the SKU's price and discount of the moment, earns a point per
 * 1,000 Ks paid for each unit and gets a serial number. An order starts at step 1 (ordered); it is
 * paid when paid by bank transfer ("INDIRECT_PAY"), else unpaid.
 */
fun ShopServer.createOrder(
    customerId: Int,
    rows: List<CartRow>,
    paymentMethod: String = "COD",
    deliveryFees: Int = 0,
    deliveryDate: String? = null,
    deliveryTimeSlot: JsonObject? = null,
    pickUpDate: String? = null,
    pickUpTimeSlot: JsonObject? = null
): JsonObject {
    val orders = array("orders")
    val id = (orders.maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1
    val lines = JsonArray()
    rows.forEachIndexed { index, row ->
        val (product, sku) = productOfSku(row.skuId)
        val card = skuJson(product, sku)
        val unitPoints = (card["discountNewPrice"].asDouble / 1000).toInt()
        lines.add(JsonObject().apply {
            addProperty("id", id * 100 + index + 1)
            addProperty("quantity", row.quantity)
            addProperty("price", card["price"].asDouble)
            addProperty("discount", card["price"].asDouble - card["discountNewPrice"].asDouble)
            addProperty("points", (unitPoints * row.quantity).toString())
            add("sizeType", product.getAsJsonObject("category")["sizeType"])
            add("sku", card.apply {
                addProperty("points", unitPoints.toString())
                addProperty("serialNo", "EMP-$id-${index + 1}")
                add("warranties", JsonArray())
                add("product", JsonObject().apply {
                    listOf("id", "name", "brand", "hasTax", "warrantyInfo").forEach { add(it, product[it]) }
                    addProperty("hasWarranty", product["hasWarranty"]?.asInt ?: 0)
                    add("activeWarrantyInfos", JsonArray().apply {
                        product.getAsJsonArray("warrantyFields")?.forEach { add(warrantyJson(it.asString, null)) }
                    })
                })
            })
        })
    }
    val itemsTotal = lines.sumOf { line ->
        line.asJsonObject.let { (it["price"].asDouble - it["discount"].asDouble) * it["quantity"].asInt }
    }.toInt()
    val paid = paymentMethod == "INDIRECT_PAY"
    return JsonObject().apply {
        addProperty("id", id)
        addProperty("customerId", customerId)
        addProperty("createdAt", System.currentTimeMillis().toString())
        addProperty("paymentMethod", paymentMethod)
        add("paymentStatus", JsonObject().apply {
            addProperty("id", if (paid) 2 else 1)
            addProperty("nameEn", if (paid) "Paid" else "Unpaid")
        })
        addProperty("deliveryStatusId", 1)
        addProperty("deliveryDate", deliveryDate)
        add("deliveryTimeSlot", deliveryTimeSlot)
        addProperty("pickUpDate", pickUpDate)
        add("pickUpTimeSlot", pickUpTimeSlot)
        add("transactionSkuDetails", lines)
        addProperty("receivedAmount", itemsTotal)
        addProperty("deliveryFees", deliveryFees)
        addProperty("totalFees", itemsTotal + deliveryFees)
    }.also { orders.add(it) }
}

// The customer's orders, newest first.
private fun ShopServer.ordersOf(request: Request): List<JsonObject> {
    val customerId = currentUser(request)["id"].asInt
    return array("orders").map { it.asJsonObject }.filter { it["customerId"].asInt == customerId }.sortedByDescending { it["id"].asInt }
}

private fun ShopServer.order(request: Request): JsonObject {
    val id = request.pathParams[0].toIntOrNull()
    return ordersOf(request).firstOrNull { it["id"].asInt == id } ?: throw HttpError(404, "No such order of yours.")
}

private fun lines(order: JsonObject): List<JsonObject> = order.getAsJsonArray("transactionSkuDetails").map { it.asJsonObject }

private fun warrantyJson(name: String, value: String?) = JsonObject().apply {
    addProperty("name", name)
    addProperty("value", value)
}

private fun JsonArray?.orEmpty(): List<JsonObject> = this?.map { it.asJsonObject }.orEmpty()
