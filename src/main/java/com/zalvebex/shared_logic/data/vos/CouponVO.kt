/*
 * Holds one coupon record as read from JSON. Gson matches each snake_case key to a property
 * through its SerializedName annotation. Dates stay as raw strings, and flags such as isActive
 * arrive as integers.
 */
package com.zalvebex.shared_logic.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Only id, couponCode and minimumBasketAmount have defaults, so code that calls this constructor
 * directly must pass every other field. The nullable types mark the keys that may be null.
 */
data class CouponVO(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("coupon_code")
    val couponCode: String? = null,

    @SerializedName("coupon_text")
    val couponText: String,

    @SerializedName("coupon_start_date")
    val couponStartDate: String?,

    @SerializedName("coupon_end_date")
    val couponEndDate: String?,

    @SerializedName("apply_on")
    val applyOn: Int,

    @SerializedName("is_active")
    val isActive: Int,

    @SerializedName("discount_amount")
    val discountAmount: Int,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("updated_at")
    val updatedAt: String,

    @SerializedName("deleted_at")
    val deletedAt: String?,

    @SerializedName("discount_type")
    val discountType: Int,

    @SerializedName("used_count")
    val usedCount: Int,

    @SerializedName("is_percent")
    val isPercent: Boolean,

    @SerializedName("minimum_basket_amount")
    val minimumBasketAmount: Int? = 0
)
