package com.zalvebex.shared_logic.data.vos

import java.io.File

data class AddressVO(
    val id: Int = 0,
    var isSelected: Boolean = false,
    val address: String? = null,
    val township: String? = null,
    val city: String? = null,
    val name: String? = null,
    val phones: String? = null
)

/**
 * township and ward are names; townshipId and wardId identify them. id is set only when an
 * existing address is updated.
 */
data class DeliveryAddressFormVO(
    val address: String = "",
    val isPrimary: Int = 0,
    val phone: String = "",
    val name: String = "",
    val township: String? = null,
    val zipCode: String? = null,
    val email: String? = null,
    val id: Int? = null,
    val townshipId: Int = 0,
    val ward: String? = null,
    val wardId: Int? = null,
    val city: String? = null
)

data class WardVO(
    val id: Int = 0,
    val wardNameMM: String = ""
)

data class DeliveryChargeVO(
    val deliveryFee: Int? = null
)

data class DeliverableDateAndTimeVO(
    val timeSlotDate: String? = null,
    val timeSlots: List<DeliveryTimeSlotVO>? = null
)

data class DeliveryTimeSlotVO(
    val id: String? = null,
    val fromTime: String = "",
    val toTime: String = "",
    var isSelected: Boolean = false
)

data class PartnerVO(
    val id: Int = 0,
    val name: String = "",
    val image: String = "",
    var isSelected: Boolean = false
)

/**
 * A checkout order. A delivery fills the delivery slot and date and has storeId -1; a pick-up
 * fills the pick-up slot and date and the store. Indirect pay also carries the pay slip and bank.
 * A delivery may name the logistics partner that carries it.
 */
data class CheckOutRequestVO(
    val paymentMethod: String = "",
    val addressId: Int = 0,
    val remark: String? = null,
    val couponId: String? = null,
    val deliveryTimeSlotId: String? = null,
    val deliveryDate: String? = null,
    val pickUpTimeSlotId: String? = null,
    val pickUpDate: String? = null,
    val storeId: Int = 0,
    val deliveryFees: Int = 0,
    val paySlip: File? = null,
    val bank: String? = null,
    val partnerId: Int? = null
) {
    companion object {
        const val PAYMENT_COD = "COD"
        const val PAYMENT_INDIRECT = "INDIRECT_PAY"

        fun cashOnDelivery(
            addressId: Int,
            couponId: String?,
            deliveryTimeSlotId: String?,
            deliveryDate: String?,
            pickUpTimeSlotId: String?,
            pickUpDate: String?,
            remark: String?,
            storeId: Int,
            deliveryFees: Int
        ) = CheckOutRequestVO(
            PAYMENT_COD, addressId, remark, couponId, deliveryTimeSlotId, deliveryDate,
            pickUpTimeSlotId, pickUpDate, storeId, deliveryFees
        )

        fun indirectPay(
            addressId: Int,
            remark: String?,
            couponId: String?,
            deliveryTimeSlotId: String?,
            deliveryDate: String?,
            pickUpTimeSlotId: String?,
            pickUpDate: String?,
            storeId: Int,
            paySlip: File,
            bank: String,
            deliveryFees: Int
        ) = CheckOutRequestVO(
            PAYMENT_INDIRECT, addressId, remark, couponId, deliveryTimeSlotId, deliveryDate,
            pickUpTimeSlotId, pickUpDate, storeId, deliveryFees, paySlip, bank
        )
    }
}
