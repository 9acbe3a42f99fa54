/*
 * Builds wishlist rows over SkuInWishList items, with the favourite presenter serving as each
 * holder's delegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.FavouriteItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.mvp.presenters.FavouritePresenter
import com.zalvebex.shared_logic.network.responses.SkuInWishList

class FavouriteItemAdapter(context: Context, private val delegate: FavouritePresenter) :
    BaseRecyclerAdapter<FavouriteItemViewHolder, SkuInWishList>(context) {

    /**
     * The presenter is passed twice, filling both of the holder's delegate parameters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteItemViewHolder =
        FavouriteItemViewHolder(
            delegate, delegate,
            LayoutInflater.from(context).inflate(R.layout.view_holder_favourite_item, parent, false)
        )
}
