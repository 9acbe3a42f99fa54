/*
 * Contract for the product details presenter. It combines the color, SKU, size, tag, description
 * and banner image delegates with screen events: quantity changes and overflow, add to cart in the
 * page and in a dialog, favorites, swipe refresh, local cart loading, review deletion, and cart
 * actions on related products.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.delegates.BannerImageDelegate
import com.zalvebex.shared_logic.delegates.ColorSelectionDelegate
import com.zalvebex.shared_logic.delegates.ProductDescriptionActionDelegate
import com.zalvebex.shared_logic.delegates.ProductDetailTagItemDelegate
import com.zalvebex.shared_logic.delegates.SizeSelectionDelegate
import com.zalvebex.shared_logic.delegates.SkuSelectorDelegate
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.Sku

interface ProductDetailPresenter : ColorSelectionDelegate,
    SkuSelectorDelegate,
    SizeSelectionDelegate,
    ProductDetailTagItemDelegate,
    ProductDescriptionActionDelegate,
    BannerImageDelegate {
    fun onCountChange(count: Int)

    fun onAddToCartClicked()

    fun clickAddToCartInDialog()

    fun onFavoriteClicked()

    fun onSwipeRefreshed()

    fun getLocalCart()

    fun onChangeCount(data: Pair<Int, Int>)

    fun onCountOverFlow()

    fun onTapDeleteReview(data: Review)

    /**
     * Related-product counterpart of onChangeCount, taking the same Pair of Ints.
     */
    fun onChangeCountForRelatedProduct(data: Pair<Int, Int>)

    fun onTheme2PhotoClicked()

    /**
     * Both related-product cart actions take the same fields: the SKU, a tax flag as Int,
     * quantity, product and brand strings, an optional size type and a wholesale flag.
     */
    fun onTapDeleteForRelatedProduct(
        sku: Sku,
        hasTax: Int,
        quantity: Int,
        product: String,
        brand: String,
        sizeType: String?,
        isWholeSale: Boolean
    )
    fun onTapDirectAddToCartForRelatedProducts(
        sku: Sku,
        hasTax: Int,
        quantity: Int,
        product: String,
        brand: String,
        sizeType: String?,
        isWholeSale: Boolean
    )

}
