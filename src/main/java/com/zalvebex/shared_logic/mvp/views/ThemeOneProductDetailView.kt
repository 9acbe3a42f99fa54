/*
 * Declares the native product-detail screens with a price-offer flow: showing or hiding the offer
 * button and related price data, the initial offer amount, offer success and removal messages, and
 * login. Fourteen ProductDetailsView members get empty default bodies here, so implementers need
 * not write them.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.Detail
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.SkuInCart

/**
 * The native product detail screens, with the customer's price offer. Parts of ProductDetailsView
 * that these screens don't show take no action here.
 */
interface ThemeOneProductDetailView : ProductDetailsView {
    fun showIntialWithOffer(data: Int)
    fun disableOffers()
    fun showOfferButton()
    fun hideOfferButton()
    /**
     * msg is a plain String, the same type as the message in the MessageResponse that makeOffer
     * and removeOffer answer with.
     */
    fun showOfferSuccess(msg: String)
    fun showRemoveOffer(msg: String)
    fun hideOfferPriceRelatedData()
    fun showOfferView()
    fun navigateToLogin()

    /**
     * Each of these defaults does nothing, so a call on an implementer that does not override it
     * again has no effect; to react, override it in the screen.
     */
    override fun showSelecteProductData(list: List<Detail>) {}
    override fun showReviewContainer() {}
    override fun showViewMyCart() {}
    override fun showOtherAlsoBoughtsProducts(list: List<Product>) {}
    override fun showReviewList(review: List<Review>) {}
    override fun hideAddToCartButton() {}
    override fun showNotificationCount(notification: List<BaseNotificationVO.NotificationVO>) {}
    override fun showLoggedInUserData(user: LoginUserVO) {}
    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {}
    override fun navigateToOtherAlsoBoughtsProductDetail(productId: Int) {}
    override fun showRemoveSuccess() {}
    /**
     * With this default a connection error is dropped unless the screen overrides it.
     */
    override fun showConnectionError() {}
    override fun hideReviewContainer() {}
    override fun showUpdatedFavorites(list: List<Pair<Int, Boolean>>) {}
}
