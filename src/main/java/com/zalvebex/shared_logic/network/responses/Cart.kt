package com.zalvebex.shared_logic.network.responses

import android.content.Context
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * id is the SKU id; cartId is the server's cart row, known only for items already in the cart.
 */
data class SkuInCart(
    val id: Int = 0,
    val productId: Int = 0,
    var quantity: Int = 0,
    val cartId: Int? = null,
    val skuImages: List<SkuImage> = emptyList(),
    val displayStock: Int = 0,
    val brandName: String? = null,
    val productName: String = "",
    val size: Size? = null,
    val color: Color? = null,
    val sizeType: String? = null,
    val discountNewPrice: Double = 0.0,
    val price: Double? = null,
    val hasWarranty: Int = 0,
    val hasTax: Int = 0,
    val isWholeSale: Boolean = false,
    val isQuantityExceeded: Boolean = false
)

data class SkuInWishList(
    val id: Int = 0,
    val productId: Int = 0,
    val quantity: Int = 0,
    val displayStock: Int = 0,
    val productName: String? = null,
    val brandName: String? = null,
    val skuImages: List<SkuImage> = emptyList(),
    val isWholeSale: Boolean? = null,
    var cartCount: Int = 0,
    val isOutOfStock: Boolean = false,
    val isLowInStock: Boolean = false,
    val isOnSales: Int = 0,
    val price: Double = 0.0,
    val discountAmount: Double = 0.0,
    val isDiscountTypePercentage: Int = 0,
    val hasTax: Int = 0,
    val sizeType: String? = null,
    val orderNo: Int = 0,
    val size: Size? = null,
    val color: Color? = null
) {
    /**
     * "15% OFF" for a percentage discount, otherwise the amount in kyats or lakhs, e.g. "5,000 Ks OFF".
     */
    fun getCalculatedDiscountValue(context: Context): String =
        if (isDiscountTypePercentage == 1) "${discountAmount.toInt()}% OFF"
        else "${getLakhsOrKyatsValue(context, discountAmount)} OFF"
}

fun SkuInWishList.getDiscountNewPrice(): Double = when {
    isOnSales != 1 -> price
    isDiscountTypePercentage == 1 -> price - price * discountAmount / 100
    else -> price - discountAmount
}

fun SkuInWishList.toSkuInCart(): SkuInCart = SkuInCart(
    id = id,
    productId = productId,
    quantity = quantity.coerceAtLeast(1),
    skuImages = skuImages,
    displayStock = displayStock,
    brandName = brandName,
    productName = productName ?: "",
    size = size,
    color = color,
    sizeType = sizeType,
    discountNewPrice = getDiscountNewPrice(),
    price = price,
    hasTax = hasTax,
    isWholeSale = isWholeSale ?: false,
    isQuantityExceeded = quantity > displayStock
)

/**
 * The sum of discounted price times quantity, with the fraction dropped once at the end.
 */
fun List<SkuInCart>.getTotalAmount(): Int = sumOf { it.discountNewPrice * it.quantity }.toInt()

@JvmName("getTotalAmountOf")
fun getTotalAmount(list: List<SkuInCart>): Int = list.getTotalAmount()

/**
 * An amount in lakhs (100,000 Ks), e.g. 2,450,000.0 gives "24.5 Lakhs".
 */
fun Double.formaIntoLakhs(): String =
    "${DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.ENGLISH)).format(this / 100000)} Lakhs"

data class PaymentMediaVO(
    val id: Int = 0,
    val name: String = "",
    val account_number: String = ""
)

/**
 * Only code 200 lets a checkout go on; any other code comes with the reason in message.
 */
data class CheckoutableResponse(
    val code: Int = 0,
    val message: String? = null
)

/**
 * The server's answer to a cart change, e.g. "Added to cart."
 */
data class MessageResponse(
    val message: String = ""
)
