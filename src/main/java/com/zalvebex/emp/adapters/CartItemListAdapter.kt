/*
 * Builds cart rows over SkuInCart items, giving each holder the cart delegate; the list and
 * binding live in BaseRecyclerAdapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.CartItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.CartItemDelegate
import com.zalvebex.shared_logic.network.responses.SkuInCart

class CartItemListAdapter(private val delegate: CartItemDelegate, context: Context) :
    BaseRecyclerAdapter<CartItemViewHolder, SkuInCart>(context) {

    /**
     * Inflates with the context held by the base adapter rather than the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder =
        CartItemViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_cart_item, parent, false), delegate)
}
