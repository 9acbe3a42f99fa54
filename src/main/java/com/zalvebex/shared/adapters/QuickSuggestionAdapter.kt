/*
 * Creates one suggestion row per product from a single layout, whatever the viewType, and hands
 * every holder the same delegate, which receives the tapped product; BaseRecyclerAdapter stores
 * and binds the rows.
 */
package com.zalvebex.shared.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.shared.R
import com.zalvebex.shared.viewholders.QuickSuggestionViewHolder
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product

/**
 * The products suggested while typing a search; a tap opens the product.
 */
class QuickSuggestionAdapter(context: Context, private val delegate: ProductItemDelegate) :
    BaseRecyclerAdapter<QuickSuggestionViewHolder, Product>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickSuggestionViewHolder =
        QuickSuggestionViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_holder_quick_suggestion, parent, false), delegate
        )
}
