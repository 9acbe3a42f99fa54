package com.zalvebex.shared_logic.data.vos

import com.zalvebex.shared_logic.network.responses.Brand
import com.zalvebex.shared_logic.network.responses.Color
import com.zalvebex.shared_logic.network.responses.Size
import com.zalvebex.shared_logic.network.responses.SkuImage

/**
 * deliveryStatusId is the order's step, from 1 (ordered) to 5 (delivered); 8 means the order was
 * cancelled.
 */
const val DELIVERY_STATUS_DELIVERED = 5
const val DELIVERY_STATUS_CANCELLED = 8
const val PAYMENT_STATUS_PAID = 2

data class OrderVO(
    val id: Int? = null,
    val createdAt: String? = null,
    val paymentStatus: PaymentStatusVO? = null,
    val totalFees: Int? = null,
    val deliveryStatusId: Int? = null,
    val deliveryDate: String? = null,
    val deliveryTimeSlot: DeliveryTimeSlotVO? = null,
    val pickUpDate: String? = null,
    val pickUpTimeSlot: DeliveryTimeSlotVO? = null
)

data class PaymentStatusVO(
    val id: Int = 0,
    val nameEn: String? = null
)

/**
 * receivedAmount is the items' total and totalFees adds the delivery fees. paymentMethod is
 * CheckOutRequestVO's PAYMENT_COD or PAYMENT_INDIRECT.
 */
data class OrderDetailsVO(
    val id: Int? = null,
    val transactionSkuDetails: List<TransactionSkuDetailsItemVO>? = null,
    val receivedAmount: Int? = null,
    val deliveryFees: Int? = null,
    val totalFees: Int? = null,
    val deliveryStatusId: Int? = null,
    val paymentStatus: PaymentStatusVO? = null,
    val paymentMethod: String? = null
)

/**
 * One ordered SKU. price is the unit price, discount the amount off each unit, and points the
 * points earned for the whole line (the SKU's own points are per unit).
 */
data class TransactionSkuDetailsItemVO(
    val id: Int = 0,
    val sku: SkuWithProductVO? = null,
    val quantity: Int? = null,
    val price: Double? = null,
    val discount: Double? = null,
    val points: String? = null,
    val sizeType: String? = null
)

/**
 * A SKU together with its product, as orders and car offers carry it.
 */
data class SkuWithProductVO(
    val id: Int = 0,
    val product: SkuProductVO? = null,
    val size: Size? = null,
    val color: Color? = null,
    val skuImages: List<SkuImage>? = null,
    val discountNewPrice: Double = 0.0,
    val isOutOfStock: Boolean = false,
    val warranties: List<WarrantyInfoVO>? = null,
    val points: String? = null,
    val serialNo: String? = null
)

data class SkuProductVO(
    val id: Int = 0,
    val name: String? = null,
    val brand: Brand? = null,
    val hasWarranty: Int = 0,
    val hasTax: Int = 0,
    val warrantyInfo: String? = null,
    val activeWarrantyInfos: List<WarrantyInfoVO>? = null
)

/**
 * One warranty field, e.g. name "IMEI", and the value registered for it.
 */
data class WarrantyInfoVO(
    val name: String = "",
    var value: String? = null
)

data class CarOfferVO(
    val id: Int = 0,
    val sku: SkuWithProductVO? = null,
    val offerPrice: Double = 0.0,
    val isAccepted: Int = 0,
    val isRejected: Int = 0
)

data class PurchaseStepsVO(
    val id: Int? = null,
    val nameEN: String = "",
    val iconResId: Int = 0,
    val isCompleted: Boolean = false,
    val isCancelled: Boolean = false
)

/**
 * 5% tax on the unit price, truncated, times the quantity: price 1999 and quantity 3 give 297.
 */
fun TransactionSkuDetailsItemVO.getTaxAmount(): Int = ((price ?: 0.0) * 0.05).toInt() * (quantity ?: 1)

/**
 * Each line counts its own points, or else the SKU's points times the quantity.
 */
fun getTotalPoints(data: OrderDetailsVO): Double =
    data.transactionSkuDetails.orEmpty().sumOf {
        it.points?.toDoubleOrNull() ?: ((it.sku?.points?.toDoubleOrNull() ?: 0.0) * (it.quantity ?: 1))
    }
