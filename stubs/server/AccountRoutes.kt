// Part of the shop server stand-in (see ShopServer.kt): the customer's account. Login by phone and
// password or by Facebook, OTPs, registration, and setting or resetting the password.
package com.zalvebex.stubs.server

import com.google.gson.JsonObject

private const val INVALID_LOGIN = "Invalid phone number or password."
private const val NOT_VERIFIED = "Please verify your phone number first."
private const val ALREADY_REGISTERED = "This phone number is already registered."

fun ShopServer.accountRoutes() {
    route("POST", "login") { request ->
        val user = customerByPhone(phoneOf(request.param("phone"))) ?: throw HttpError(401, INVALID_LOGIN)
        if (user["password"]?.takeIf { !it.isJsonNull }?.asString != request.param("password")) throw HttpError(401, INVALID_LOGIN)
        loginAnswer(request, user)
    }
    // The first Facebook login of an account registers it, with the name and photo Facebook gives.
    route("POST", "login/facebook") { request ->
        val facebookId = request.param("facebookId") ?: throw HttpError(400, "No Facebook account.")
        val user = users.values.firstOrNull { it["facebookId"]?.asString == facebookId } ?: newCustomer().apply {
            addProperty("facebookId", facebookId)
            addProperty("name", request.param("name"))
            addProperty("profileImage", request.param("profileImage"))
        }
        loginAnswer(request, user)
    }
    // A new OTP replaces the one sent before. A reset needs a registered phone, anything else a free one.
    route("POST", "otp") { request ->
        val phone = phoneOf(request.param("phone"))
        if (phone.isEmpty()) throw HttpError(400, "Please enter your phone number.")
        val registered = customerByPhone(phone) != null
        if (request.param("forgetPassword") == "true" && !registered) throw HttpError(404, "No account has this phone number.")
        if (request.param("forgetPassword") != "true" && registered) throw HttpError(409, ALREADY_REGISTERED)
        otps[phone] = oneTimeCode()
        mapOf("message" to "The OTP code was sent to your phone.")
    }
    // A right code verifies the phone for the device; a free phone also becomes the logged-in customer's.
    route("POST", "otp/verify") { request ->
        val phone = phoneOf(request.param("phone"))
        if (otps[phone] == null || otps[phone] != request.param("otp")) throw HttpError(400, "Invalid OTP code.")
        otps.remove(phone)
        verifiedPhones[request.param("udid").orEmpty()] = phone
        val user = request.token?.let { sessions[it] }?.let { users[it] }
        if (customerByPhone(phone) == null) user?.addProperty("phone", phone)
        mapOf("user" to user?.let { userJson(it) })
    }
    route("POST", "register") { request ->
        val phone = verifiedPhones.remove(request.param("udid").orEmpty()) ?: throw HttpError(400, NOT_VERIFIED)
        if (customerByPhone(phone) != null) throw HttpError(409, ALREADY_REGISTERED)
        loginAnswer(request, newCustomer().apply {
            addProperty("phone", phone)
            addProperty("password", request.param("password"))
        })
    }
    route("POST", "password/reset") { request ->
        val user = verifiedPhones.remove(request.param("udid").orEmpty())?.let { customerByPhone(it) }
            ?: throw HttpError(400, NOT_VERIFIED)
        user.addProperty("password", request.param("password"))
        mapOf("message" to "Your password was changed.")
    }
    route("POST", "customer/password") { request ->
        currentUser(request).addProperty("password", request.param("password"))
        mapOf("message" to "Your password was saved.")
    }
    // A guest's quick checkout: the phone verified on this device becomes a customer (or the logged-in
    // Facebook customer's) with the name and a one-time password, which the answer carries.
    route("POST", "checkout/guest") { request ->
        val phone = phoneOf(request.param("phone"))
        if (phone.isEmpty() || verifiedPhones[request.param("udid").orEmpty()] != phone) throw HttpError(400, NOT_VERIFIED)
        val name = request.param("name")?.trim().orEmpty().ifEmpty { throw HttpError(400, "Please enter your name.") }
        val current = request.token?.let { sessions[it] }?.let { users[it] }
        if (customerByPhone(phone).let { it != null && it !== current }) throw HttpError(409, ALREADY_REGISTERED)
        verifiedPhones.remove(request.param("udid").orEmpty())
        val oneTimePassword = oneTimeCode()
        val user = (current ?: newCustomer()).apply {
            addProperty("phone", phone)
            addProperty("name", name)
            addProperty("password", oneTimePassword)
        }
        loginAnswer(request, user) + ("oneTimePassword" to oneTimePassword)
    }
    route("POST", "customer/profile-image") { request ->
        val user = currentUser(request)
        user.addProperty("profileImage", "data:image;base64," + (request.param("image") ?: throw HttpError(400, "No image.")))
        mapOf("user" to userJson(user))
    }
}

/** Phones are kept as 959xxxxxxxx; customers type them as 09xxxxxxxx. */
fun phoneOf(typed: String?): String = typed.orEmpty().filter { it.isDigit() }.let { if (it.startsWith("0")) "95" + it.drop(1) else it }

fun ShopServer.customerByPhone(phone: String): JsonObject? =
    users.values.firstOrNull { it["phone"]?.takeIf { p -> !p.isJsonNull }?.asString == phone }

private fun ShopServer.newCustomer(): JsonObject = JsonObject().apply {
    addProperty("id", (users.keys.maxOrNull() ?: 0) + 1)
    addProperty("points", 0)
    users[this["id"].asInt] = this
}

/** The customer as the app sees it: without the password and the Facebook id. */
fun userJson(user: JsonObject): JsonObject = user.deepCopy().apply {
    remove("password")
    remove("facebookId")
}

private fun ShopServer.loginAnswer(request: Request, user: JsonObject): Map<String, Any> {
    takeGuestCart(request, user["id"].asInt)
    return mapOf("token" to session(user["id"].asInt), "user" to userJson(user))
}
