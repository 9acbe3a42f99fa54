/*
 * Declares what a wishlist screen must support: listing favourite items, confirming their removal,
 * a quantity dialog for adding to the cart, cart-delete confirmation, feedback messages,
 * notification counts and navigation to a product's detail.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInWishList

interface FavourtiteView : BaseView {
    fun showFavoriteItemRemoveConfirm(data: SkuInWishList)
    /**
     * onTapDelete is handed to the screen to run for skuInCart.
     */
    fun showDeleteDialog(
        skuInCart: SkuInCart,
        onTapDelete: () -> Unit
    )

    fun showAddToCartSuccess(message: String)
    fun showItemCountOverflow()
    fun showRemoveSuccess()
    fun showConnectionError()
    /**
     * The chosen count comes back through the addToCart callback rather than as a return value.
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
    fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>)
    fun navigateToDetail(productId: Int)
    fun displayFavouriteItems(data: List<SkuInWishList>)
}
