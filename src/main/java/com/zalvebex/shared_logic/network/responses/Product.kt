/*
 * Server shapes for listed products and their SKUs, plus conversions out of them. A Product holds
 * an optional Sku; toSkuInCart copies a Sku into the cart shape, taking product name, brand, tax
 * and wholesale from the caller. getSizeName picks the label that both SizeVO converters show, and
 * the Color converters differ only in the selected flag.
 */
package com.zalvebex.shared_logic.network.responses

import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.SizeVO

/**
 * cartCount and isFavourite are var, so a parsed Product can be changed in place; the other fields
 * stay fixed.
 */
data class Product(
    val id: Int = 0,
    val name: String = "",
    val hasTax: Int = 0,
    val brand: Brand? = null,
    val category: ProdCategory? = null,
    val isWholeSale: Boolean? = null,
    val sku: Sku? = null,
    var cartCount: Int = 0,
    var isFavourite: Boolean = false
)

/**
 * price may be null while discountNewPrice defaults to 0.0; isDiscount reads only discountAmount.
 */
data class Sku(
    val id: Int = 0,
    val productId: Int = 0,
    val skuImages: List<SkuImage>? = null,
    val price: Double? = null,
    val discountNewPrice: Double = 0.0,
    val discountAmount: Double? = null,
    val isDiscountTypePercentage: Int = 0,
    val displayStock: Int = 0,
    val isOutOfStock: Boolean = false,
    val isInLowStock: Boolean = false,
    val size: Size? = null,
    val color: Color? = null
)

data class SkuImage(
    val id: Int = 0,
    val thumbnailImage: String? = null,
    val mediumImage: String? = null,
    val fullImage: String? = null
)

data class Brand(
    val id: Int = 0,
    val name: String = ""
)

data class ProdCategory(
    val id: Int = 0,
    val name: String? = null,
    val sizeType: String? = null,
    val parentCategoryInProduct: ProdCategory? = null
)

data class Size(
    val id: Int = 0,
    val name: String = "",
    val us: Double = 0.0
)

data class Color(
    val id: Int = 0,
    val name: String = "",
    val colorCode: String = ""
)

/**
 * A SKU counts as discounted while it has a positive discount amount.
 */
fun Sku?.isDiscount(): Boolean = this != null && (discountAmount ?: 0.0) > 0.0

/**
 * A Java-callable form; the extension compiles to the same static signature, so the JvmName is
 * needed for both to compile.
 */
@JvmName("isDiscountOf")
fun isDiscount(sku: Sku?): Boolean = sku.isDiscount()

/**
 * Null images become an empty list, and discountNewPrice is copied as is. Quantity 3 against
 * displayStock 2 sets isQuantityExceeded; quantity 2 does not.
 */
fun Sku.toSkuInCart(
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
    skuImages = skuImages ?: emptyList(),
    displayStock = displayStock,
    brandName = brand,
    productName = product,
    size = size,
    color = color,
    sizeType = sizeType,
    discountNewPrice = discountNewPrice,
    price = price,
    hasTax = hasTax,
    isWholeSale = isWholeSale,
    isQuantityExceeded = quantity > displayStock
)

/**
 * Size type "us" shows the US size, e.g. "US 7.5". Any other type, "intl" included, shows the name.
 */
fun getSizeName(sizeType: String?, size: Size): String =
    if (sizeType.equals("us", ignoreCase = true)) "US ${size.us.toString().removeSuffix(".0")}"
    else size.name

/**
 * Marked selected; sizeType "us" with us 8.0 labels it "US 8".
 */
fun Size.toSelectedSizeVO(sizeType: String, isInStock: Boolean): SizeVO =
    SizeVO(id, getSizeName(sizeType, this), true, isInStock = isInStock)

/**
 * Same as the selected form but with the flag false.
 */
fun Size.toSelectableSizeVO(sizeType: String, isInStock: Boolean): SizeVO =
    SizeVO(id, getSizeName(sizeType, this), false, isInStock = isInStock)

fun Color.toSelectedColorVO(): ColorsVO = ColorsVO(id, name, colorCode, true)

fun Color.toSelectableColorVO(): ColorsVO = ColorsVO(id, name, colorCode, false)
