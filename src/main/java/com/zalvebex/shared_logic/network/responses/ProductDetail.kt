/*
 * The product detail response and the conversions of a chosen SkuInDetail into cart and wishlist
 * entries. The caller passes the product-level name, brand, tax, size type and wholesale flag,
 * because a SkuInDetail does not carry them. Unlike the Sku conversion, these read isDiscountNow
 * to choose the price and the sale flag.
 */
package com.zalvebex.shared_logic.network.responses

import com.zalvebex.shared_logic.data.vos.SpecificationVO

data class ProductDetail(
    val id: Int = 0,
    val name: String = "",
    val hasTax: Int = 0,
    val brand: Brand = Brand(),
    val category: ProdCategory? = null,
    val isWholeSale: Boolean? = null,
    val orderNo: Int? = null,
    val skusByColor: List<List<SkuInDetail>> = emptyList(),
    val details: List<Detail> = emptyList(),
    val reviews: List<Review> = emptyList(),
    val tags: List<Tag> = emptyList(),
    val avgRatings: Float = 0f,
    val specifications: List<SpecificationVO> = emptyList(),
    val dealerInfo: DealerInfo? = null
)

data class SkuInDetail(
    val id: Int = 0,
    val productId: Int = 0,
    val skuImages: List<SkuImage> = emptyList(),
    val price: Double = 0.0,
    val discountNewPrice: Double = 0.0,
    val discountAmount: Double = 0.0,
    val isDiscountNow: Boolean = false,
    val isDiscountTypePercentage: Int = 0,
    val isOutOfStock: Boolean = false,
    val isInLowStock: Boolean = false,
    val displayStock: Int = 0,
    val realStock: Int = 0,
    val color: Color? = null,
    val size: Size? = null
) {
    /**
     * The property's JVM getter is already named isDiscountTypePercentage(), so this function is
     * renamed on the JVM to avoid the clash.
     */
    @JvmName("discountTypePercentage")
    fun isDiscountTypePercentage(): Int = isDiscountTypePercentage
}

/**
 * isShow is var and can be flipped per row after parsing.
 */
data class Detail(
    val id: Int = 0,
    val title: String? = null,
    val description: String? = null,
    var isShow: Boolean = false
)

data class Review(
    val id: Int = 0,
    val customer: Customer = Customer(),
    val review: String? = null,
    val date: String? = null,
    val rating: Float = 0f
)

data class Customer(
    val id: Int = 0,
    val name: String? = null,
    val profileImage: String? = null
)

data class DealerInfo(
    val pageName: String? = null,
    val dealerName: String? = null,
    val phoneOne: String? = null,
    val phoneTwo: String? = null
)

/**
 * The empty case returns 0 instead of the NaN that average() gives for an empty list; ratings 4, 5
 * and 3 give 4.0.
 */
fun List<Review>.getAvgRatings(): Float = if (isEmpty()) 0f else map { it.rating }.average().toFloat()

/**
 * The cart price is the discounted one only while the discount is running.
 */
fun SkuInDetail.toSkuInCart(
    hasTax: Int,
    quantity: Int,
    product: String,
    brand: String,
    sizeType: String?,
    isWholeSale: Boolean,
    cartId: Int? = null
): SkuInCart = SkuInCart(
    id = id,
    productId = productId,
    quantity = quantity,
    cartId = cartId,
    skuImages = skuImages,
    displayStock = displayStock,
    brandName = brand,
    productName = product,
    size = size,
    color = color,
    sizeType = sizeType,
    discountNewPrice = if (isDiscountNow) discountNewPrice else price,
    price = price,
    hasTax = hasTax,
    isWholeSale = isWholeSale,
    isQuantityExceeded = quantity > displayStock
)

/**
 * A static form for Java. It has the extension's JVM signature, hence the JvmName, and cartId has
 * no default here.
 */
@JvmName("toSkuInCartOf")
fun toSkuInCart(
    sku: SkuInDetail,
    hasTax: Int,
    quantity: Int,
    product: String,
    brand: String,
    sizeType: String?,
    isWholeSale: Boolean,
    cartId: Int?
): SkuInCart = sku.toSkuInCart(hasTax, quantity, product, brand, sizeType, isWholeSale, cartId)

/**
 * Quantity is always 1, and isOnSales becomes 1 or 0 from isDiscountNow. discountAmount is copied
 * even when no discount is running.
 */
fun toSkuInWishlist(
    sku: SkuInDetail,
    hasTax: Int,
    name: String,
    brandName: String,
    sizeType: String,
    isWholeSale: Boolean,
    orderNo: Int
): SkuInWishList = SkuInWishList(
    id = sku.id,
    productId = sku.productId,
    quantity = 1,
    displayStock = sku.displayStock,
    productName = name,
    brandName = brandName,
    skuImages = sku.skuImages,
    isWholeSale = isWholeSale,
    isOutOfStock = sku.isOutOfStock,
    isLowInStock = sku.isInLowStock,
    isOnSales = if (sku.isDiscountNow) 1 else 0,
    price = sku.price,
    discountAmount = sku.discountAmount,
    isDiscountTypePercentage = sku.isDiscountTypePercentage,
    hasTax = hasTax,
    sizeType = sizeType,
    orderNo = orderNo,
    size = sku.size,
    color = sku.color
)

/** A customer's review as posted: rating 1 to 5 and the text. */
data class ReviewRequest(
    val rating: Float = 0f,
    val review: String = ""
)

/** A customer's price offer for a SKU, in kyats. */
data class OfferRequest(
    val skuId: Int = 0,
    val offerPrice: Double = 0.0
)
