package com.zalvebex.shared_logic.network.responses

data class LoginUserVO(
    val id: Int = 0,
    val name: String? = null,
    val phone: String? = null,
    val profileImage: String? = null,
    val isWholeSale: Boolean? = null,
    val hasRetailView: Boolean? = null
)

data class Point(
    val points: Double = 0.0
)

enum class ConfirmPhonePasswordResult {
    SUCCESS,
    INVALID
}

enum class PhoneChangeResult {
    SUCCESS,
    INVALID_OTP
}

/**
 * One shop setting, e.g. key "pick_up" with value "1" when pick-up is on.
 */
data class Config(
    val key: String = "",
    val value: String = ""
)

abstract class BaseNotificationVO {

    /**
     * productId or orderId is 0 when the notification is not about a product or an order. type says
     * what a tap opens: "product", "order", "offer_accepted" or "offer_rejected".
     */
    data class NotificationVO(
        val id: Int = 0,
        val productId: Int = 0,
        val orderId: Int = 0,
        val img: String? = null,
        val notiTitle: String? = null,
        val notiMessage: String? = null,
        val createdAt: String? = null,
        val type: String? = null
    ) : BaseNotificationVO()
}

/**
 * The answer of the account calls: a login or registration carries the session token and the
 * customer (a guest checkout also its one-time password), a verified OTP the customer whose phone
 * it became, the others only a message.
 */
data class AccountResponse(
    val message: String? = null,
    val token: String? = null,
    val user: LoginUserVO? = null,
    val oneTimePassword: String? = null
)
