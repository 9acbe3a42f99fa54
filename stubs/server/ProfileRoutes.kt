// Part of the shop server stand-in (see ShopServer.kt): the logged-in customer's profile (name, points,
// phone change with password and OTP, logout), delivery addresses, townships and the dealer shops.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun ShopServer.profileRoutes() {
    // The customer-support phones are shop settings: one config per phone.
    data.getAsJsonArray("supportPhones")?.forEach { phone ->
        array("configs").add(JsonObject().apply { addProperty("key", "customer_support_phone"); add("value", phone) })
    }
    route("GET", "customer") { request -> userJson(currentUser(request)) }
    route("POST", "customer/name") { request ->
        val name = request.param("name")?.trim().takeUnless { it.isNullOrEmpty() } ?: throw HttpError(400, "Please enter your name.")
        currentUser(request).apply { addProperty("name", name) }.let { userJson(it) }
    }
    route("GET", "customer/points") { request -> mapOf("points" to (currentUser(request)["points"]?.asDouble ?: 0.0)) }
    route("POST", "customer/phone/confirm") { request ->
        val user = currentUser(request)
        if (request.param("password") == user["password"]?.asString) {
            phoneChangeConfirmed += user["id"].asInt
            "SUCCESS"
        } else "INVALID"
    }
    route("POST", "customer/phone/otp") { request ->
        val user = currentUser(request)
        if (user["id"].asInt !in phoneChangeConfirmed) throw HttpError(403, "Please confirm your password first.")
        val phone = request.param("phone")?.trim().takeUnless { it.isNullOrEmpty() }?.let { phoneOf(it) } ?: throw HttpError(400, "Please enter your phone number.")
        if (users.values.any { it["phone"]?.asString == phone }) "PHONE_NUMBER_ALREADY_EXIST"
        else {
            phoneChangeOtps[user["id"].asInt] = phone to oneTimeCode()
            "SUCCESS"
        }
    }
    route("POST", "customer/phone") { request ->
        val user = currentUser(request)
        val sent = phoneChangeOtps[user["id"].asInt]
        if (sent == null || sent.first != phoneOf(request.param("phone")) || sent.second != request.param("otp")) "INVALID_OTP"
        else {
            user.addProperty("phone", sent.first)
            phoneChangeOtps.remove(user["id"].asInt)
            phoneChangeConfirmed -= user["id"].asInt
            "SUCCESS"
        }
    }
    route("POST", "logout") { request ->
        currentUser(request)
        sessions.remove(request.token)
        mapOf("message" to "Logged out.")
    }

    route("GET", "townships") { array("townships") }
    route("GET", "addresses") { request -> addressesJson(addressesOf(request)) }
    route("POST", "addresses") { request ->
        val list = addressesOf(request)
        val address = addressFrom(request, JsonObject().apply { addProperty("id", nextAddressId++) })
        if (address["isPrimary"].asInt == 1) list.forEach { it.addProperty("isPrimary", 0) }
        list += address
        addressesJson(list)
    }
    route("PUT", "addresses/{}") { request ->
        val list = addressesOf(request)
        val address = addressFrom(request, address(request))
        if (address["isPrimary"].asInt == 1) list.filter { it !== address }.forEach { it.addProperty("isPrimary", 0) }
        addressesJson(list)
    }
    route("DELETE", "addresses/{}") { request ->
        val list = addressesOf(request)
        list.remove(address(request))
        addressesJson(list)
    }
    route("POST", "addresses/{}/primary") { request ->
        val chosen = address(request)
        addressesOf(request).forEach { it.addProperty("isPrimary", if (it === chosen) 1 else 0) }
        addressesJson(addressesOf(request))
    }
    route("GET", "stores") {
        JsonArray().apply { array("stores").forEach { store -> add(store.deepCopy().asJsonObject.apply { add("township", townshipJson(this["townshipId"].asInt)) }) } }
    }
}

private fun ShopServer.addressesOf(request: Request) = addresses.getOrPut(currentUser(request)["id"].asInt) { mutableListOf() }

private fun ShopServer.address(request: Request): JsonObject {
    val id = request.pathParams[0].toIntOrNull()
    return addressesOf(request).firstOrNull { it["id"].asInt == id } ?: throw HttpError(404, "This address is no longer in your address book.")
}

/** Fills the address from the form the app sends (DeliveryAddressFormVO). */
private fun ShopServer.addressFrom(request: Request, address: JsonObject): JsonObject {
    fun required(name: String, message: String) = request.param(name)?.trim().takeUnless { it.isNullOrEmpty() } ?: throw HttpError(400, message)
    val townshipId = request.int("townshipId") ?: 0
    val township = townshipJson(townshipId)
    val wardId = request.int("wardId")
    if (wardId != null && township.getAsJsonArray("wards")?.none { it.asJsonObject["id"].asInt == wardId } != false) {
        throw HttpError(400, "No such ward in this township.")
    }
    return address.apply {
        addProperty("contactName", required("name", "Please enter the contact name."))
        addProperty("contactNumber", required("phone", "Please enter the phone number."))
        addProperty("fullAddress", required("address", "Please enter the address."))
        addProperty("zipCode", request.param("zipCode"))
        addProperty("email", request.param("email"))
        addProperty("isPrimary", request.int("isPrimary") ?: 0)
        addProperty("townshipId", townshipId)
        addProperty("wardId", wardId)
    }
}

private fun ShopServer.addressesJson(list: List<JsonObject>) = JsonArray().apply {
    list.forEach { address ->
        add(address.deepCopy().apply {
            val township = townshipJson(address["townshipId"].asInt)
            add("township", township.deepCopy().apply { remove("wards") })
            address["wardId"]?.takeIf { !it.isJsonNull }?.asInt?.let { wardId ->
                add("ward", township.getAsJsonArray("wards").first { it.asJsonObject["id"].asInt == wardId })
            }
        })
    }
}

/** The township with its city, as addresses and stores carry it. */
fun ShopServer.townshipJson(id: Int): JsonObject {
    array("townships").map { it.asJsonObject }.forEach { city ->
        city.getAsJsonArray("townships").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }?.let { township ->
            return township.deepCopy().apply {
                add("city", JsonObject().apply { add("id", city["id"]); add("name", city["name"]) })
            }
        }
    }
    throw HttpError(400, "Please choose a township.")
}
