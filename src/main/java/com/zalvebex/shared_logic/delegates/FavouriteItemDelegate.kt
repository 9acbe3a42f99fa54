/*
 * Callbacks for a favourite list row: open the item or remove it.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.SkuInWishList

interface FavouriteItemDelegate {
    fun onFavoriteItemClicked(data: SkuInWishList)
    fun onClickFavoriteRemove(data: SkuInWishList)
}
