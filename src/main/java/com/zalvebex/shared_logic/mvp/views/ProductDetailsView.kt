/*
 * Declares what the product detail screen must render: the detail itself, colour and size choices,
 * the selected SKU, reviews, products others also bought, favourite state, cart quantity and stock
 * errors, and a full-screen image. It builds on BaseFavoriteView. The handler methods take the
 * chosen colour or size as arguments, and dialogs return the user's choice through callbacks.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.Detail
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.ProductDetail
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInDetail

interface ProductDetailsView : BaseFavoriteView {
    fun showProductDetail(detail: ProductDetail)
    fun showSelecteProductData(list: List<Detail>)
    fun showReviewContainer()
    fun showViewMyCart()
    fun showOtherAlsoBoughtsProducts(list: List<Product>)
    fun showReviewList(review: List<Review>)
    fun showFavoriteAddedView()
    fun showFavoriteRemovedView()
    fun hideAddToCartButton()
    fun showNotificationCount(notification: List<BaseNotificationVO.NotificationVO>)
    fun showLoggedInUserData(user: LoginUserVO)
    /**
     * Receives the chosen SkuInDetail together with its ProductDetail, so both are available in
     * one call.
     */
    fun showSelectedSku(selectedSku: SkuInDetail, detail: ProductDetail)
    fun updateSizes(list: List<SizeVO>)

    fun showDeleteDialog(
        skuInCart: SkuInCart,
        onTapDelete: () -> Unit
    )

    /**
     * Takes the SkuInDetail together with an integer position.
     */
    fun updateProductSkus(skuInDetail: SkuInDetail,position:Int)
    fun showCurrentQuantity(count:Int)
    fun handleColorChooseAction(data: ColorsVO)
    fun handleSizeChooseAction(data: SizeVO)
    /**
     * The quantity picked in the dialog is handed back through addToCart rather than returned.
     */
    fun showAddQuantityDialog(
        imageUrl: String?,
        name: String?,
        brand: String?,
        price: Double,
        quantity: Int,
        displayStock: Int,
        addToCart: ((quantityFromDialog: Int) -> Unit)
    )
    fun showFullScreenImage()
    fun showAddToCartSuccess(message: String)
    fun navigateToOtherAlsoBoughtsProductDetail(productId: Int)
    fun showUpdateReviews(list: List<Review>)
    fun navigateToProductListImages()
    fun showRemoveSuccess()
    fun showConnectionError()
    fun hideReviewContainer()
    /**
     * Takes the SkuInDetail the error refers to.
     */
    fun showCartItemOutOfStockIncrementError(selectedSku: SkuInDetail)
}
