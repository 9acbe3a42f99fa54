// Part of the shop server stand-in (see ShopServer.kt): checking out the logged-in customer's cart.
// Delivery fees by township, coupons, delivery and pick-up time slots and the banks for indirect pay
// come from shop-data.json; each checkout becomes an order in the "orders" array.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Locale

private val SLOT_DATE = DateTimeFormatter.ofPattern("EEE, yyyy-MM-dd", Locale.ENGLISH)
private const val SLOT_DAYS = 3L

fun ShopServer.checkoutRoutes() {
    if (!data.has("orders")) data.add("orders", JsonArray())
    route("GET", "checkoutable") { request ->
        val problem = cartProblem(request)
        mapOf("code" to if (problem == null) 200 else 400, "message" to problem)
    }
    route("GET", "delivery-fee") { request -> mapOf("deliveryFee" to deliveryFee(request.int("townshipId") ?: 0)) }
    route("GET", "coupons/{}") { request -> coupon(request.pathParams[0], request.param("carryMode")) }
    // Delivery starts the next day, pick-up the same day.
    route("GET", "time-slots/delivery") { timeSlotDays(1) }
    route("GET", "time-slots/pick-up") { timeSlotDays(0) }
    route("GET", "banks") { array("banks") }
    route("POST", "checkout") { request ->
        cartProblem(request)?.let { throw HttpError(400, it) }
        val user = currentUser(request)
        val storeId = request.int("storeId") ?: -1
        val order = JsonObject()
        val fee = if (storeId == -1) {
            val addressId = request.int("addressId")
            val address = addresses[user["id"].asInt]?.firstOrNull { it["id"].asInt == addressId }
                ?: throw HttpError(400, "Please choose a delivery address.")
            order.addProperty("addressId", addressId)
            request.int("partnerId")?.let { id ->
                array("partners").firstOrNull { it.asJsonObject["id"].asInt == id } ?: throw HttpError(400, "Please choose a logistics partner.")
                order.addProperty("partnerId", id)
            }
            slotChosen(request, "delivery")?.let { order.add("deliveryTimeSlot", timeSlot(1, request.param("deliveryDate"), it)) }
            order.addProperty("deliveryDate", request.param("deliveryDate"))
            deliveryFee(address["townshipId"].asInt)
        } else {
            array("stores").firstOrNull { it.asJsonObject["id"].asInt == storeId } ?: throw HttpError(400, "Please choose a shop.")
            order.addProperty("storeId", storeId)
            slotChosen(request, "pickUp")?.let { order.add("pickUpTimeSlot", timeSlot(0, request.param("pickUpDate"), it)) }
            order.addProperty("pickUpDate", request.param("pickUpDate"))
            0
        }
        val paymentMethod = request.param("paymentMethod")
        if (paymentMethod != "COD") {
            val bank = request.param("bank")
            if (array("banks").none { it.asJsonObject["name"].asString == bank || it.asJsonObject["id"].asString == bank }) {
                throw HttpError(400, "Please choose a bank.")
            }
            val paySlip = request.param("paySlip")?.let { runCatching { Base64.getDecoder().decode(it) }.getOrNull() }
            if (paySlip == null || paySlip.isEmpty()) throw HttpError(400, "Please upload your pay slip.")
            order.addProperty("bank", bank)
            order.addProperty("paySlipBytes", paySlip.size)
        }
        val cart = cartOf(request)
        val items = cart.sumOf { row -> productOfSku(row.skuId).let { (product, sku) -> skuJson(product, sku)["discountNewPrice"].asDouble * row.quantity } }.toInt()
        val coupon = request.param("couponId")?.takeIf { it.isNotEmpty() }?.let { id ->
            val code = array("coupons").map { it.asJsonObject }.firstOrNull { it["id"].asString == id }?.get("coupon_code")?.asString
                ?: throw HttpError(400, "Invalid coupon code.")
            coupon(code, if (storeId == -1) "delivered" else "picked").also {
                if (items < it["minimum_basket_amount"].asInt) throw HttpError(400, "Invalid Coupon")
            }
        }
        val couponDiscount = coupon?.let { couponDiscount(it, items, fee) } ?: 0
        // The order is placed: the stock is taken, the coupon counted and the cart emptied.
        cart.forEach { row -> productOfSku(row.skuId).second.let { it.addProperty("stock", it["stock"].asInt - row.quantity) } }
        coupon?.let { it.addProperty("used_count", it["used_count"].asInt + 1) }
        val placed = createOrder(user["id"].asInt, cart.toList(), paymentMethod ?: "COD", fee,
            request.param("deliveryDate"), order["deliveryTimeSlot"]?.asJsonObject,
            request.param("pickUpDate"), order["pickUpTimeSlot"]?.asJsonObject)
        cart.clear()
        order.entrySet().forEach { (key, value) -> placed.add(key, value) }
        placed.addProperty("remark", request.param("remark"))
        placed.addProperty("couponId", coupon?.get("id")?.asString)
        placed.addProperty("couponDiscount", couponDiscount)
        placed.addProperty("totalFees", items + fee - couponDiscount)
        mapOf("message" to "Your order #${placed["id"].asInt} is placed.")
    }
}

/** Why the cart can't be checked out now, or null. */
private fun ShopServer.cartProblem(request: Request): String? {
    val cart = cartOf(request)
    if (cart.isEmpty()) return "Your cart is empty."
    return cart.firstOrNull { it.quantity > productOfSku(it.skuId).second["stock"].asInt }
        ?.let { "Only ${productOfSku(it.skuId).second["stock"].asInt} of ${productOfSku(it.skuId).first["name"].asString} left in stock." }
}

private fun ShopServer.deliveryFee(townshipId: Int): Int {
    val township = townshipJson(townshipId)
    if (township["isDeliverable"]?.asInt == 0) throw HttpError(400, "We don't deliver to ${township["name"].asString} yet.")
    return township["deliveryFee"]?.asInt ?: 0
}

/** The coupon of the code if it can be used today for the carry mode; a delivery-fee coupon only for delivery. */
private fun ShopServer.coupon(code: String, carryMode: String?): JsonObject {
    val coupon = array("coupons").map { it.asJsonObject }.firstOrNull { it["coupon_code"].asString.equals(code.trim(), ignoreCase = true) }
        ?: throw HttpError(404, "Invalid coupon code.")
    val today = LocalDate.now()
    if (coupon["is_active"].asInt != 1 || today.isBefore(LocalDate.parse(coupon["coupon_start_date"].asString))
        || today.isAfter(LocalDate.parse(coupon["coupon_end_date"].asString))) throw HttpError(400, "This coupon has expired.")
    if (coupon["apply_on"].asInt == 1 && carryMode == "picked") throw HttpError(400, "This coupon is for home delivery only.")
    return coupon
}

/**
 * As the app shows it: a percent coupon takes the rounded hundredth of the items or the fee times
 * the percent, an amount coupon its amount; a fee coupon takes no more than the fee.
 */
private fun couponDiscount(coupon: JsonObject, items: Int, fee: Int): Int {
    val amount = coupon["discount_amount"].asInt
    val base = if (coupon["apply_on"].asInt == 1) fee else items
    val discount = if (coupon["is_percent"].asBoolean) Math.rint(base / 100.0).toInt() * amount else amount
    return minOf(discount, base)
}

private fun ShopServer.timeSlotDays(firstDay: Long): JsonArray = JsonArray().apply {
    (firstDay until firstDay + SLOT_DAYS).forEach { day ->
        add(JsonObject().apply {
            addProperty("timeSlotDate", LocalDate.now().plusDays(day).format(SLOT_DATE))
            add("timeSlots", array("timeSlots").deepCopy())
        })
    }
}

/**
 * The slot id sent for the kind ("delivery" or "pickUp"). The counter checkout sends no date or slot (the shop
 * arranges the time); a date or slot sent must be one offered.
 */
private fun slotChosen(request: Request, kind: String): String? =
    if (request.param("${kind}Date") == null && request.param("${kind}TimeSlotId") == null) null
    else request.param("${kind}TimeSlotId").orEmpty()

/** The slot chosen, if the date (as the app sends it, e.g. "2026-12-14") is one of the days offered. */
private fun ShopServer.timeSlot(firstDay: Long, date: String?, slotId: String?): JsonObject {
    val day = runCatching { LocalDate.parse(date) }.getOrNull()
    val offset = day?.let { ChronoUnit.DAYS.between(LocalDate.now(), it) }
    if (offset == null || offset < firstDay || offset >= firstDay + SLOT_DAYS) throw HttpError(400, "Please choose a date.")
    return array("timeSlots").map { it.asJsonObject }.firstOrNull { it["id"].asString == slotId }
        ?: throw HttpError(400, "Please choose a time slot.")
}
