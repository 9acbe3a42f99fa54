/*
 * Favourites screen actions: remove after confirmation, add to cart and force a reload, on top of
 * the row and product callbacks.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.delegates.FavouriteItemDelegate
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.SkuInWishList

interface FavouritePresenter : FavouriteItemDelegate, ProductItemDelegate {
    fun onClickAddToCart(data: SkuInWishList)
    fun onClickFavoriteRemoveConfirmed(data: SkuInWishList)
    fun onForceRefresh(owner: LifecycleOwner)
}
