package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInWishList

/**
 * The add-to-cart controls on a product card: add, remove, change the count, and a count past the
 * stock. data in onChangeCount is the SKU id and the new count.
 */
interface DirectAddToCartDelegate {
    fun onTapDirectAddToCart(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    )

    fun onTapDelete(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    )

    fun onTapDirectAddToCartForWholeSale(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    )

    fun onTapDirectAddToCart(skuInWishList: SkuInWishList)
    fun onTapDelete(skuInWishList: SkuInWishList)
    fun onTapDirectAddToCartForWholeSale(skuInWishList: SkuInWishList)
    fun onChangeCount(data: Pair<Int, Int>)
    fun onCountOverFlow()
}
