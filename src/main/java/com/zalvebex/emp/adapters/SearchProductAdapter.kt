/*
 * Shows Product search results, and each holder gets the search delegate and the product-item
 * delegate. updateFavorites refreshes the hearts after a favourite change without a full reload of
 * the list.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.SearchProductViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.Product

/**
 * The products found by a search.
 */
class SearchProductAdapter(
    context: Context,
    private val delegate: Theme3SearchDelegate,
    private val productItemDelegate: ProductItemDelegate
) :
    BaseRecyclerAdapter<SearchProductViewHolder, Product>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchProductViewHolder =
        SearchProductViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_holder_search_product, parent, false), delegate, productItemDelegate
        )

    /**
     * Sets the hearts of the listed products (product id to favourite) and redraws their rows.
     */
    fun updateFavorites(updated: List<Pair<Int, Boolean>>) {
        // Pairs are matched by product id with a linear search for each row, so with duplicate ids
        // the first pair is used. For example, [(3, false)] clears the heart of product 3 and
        // redraws only that row.
        mData.forEachIndexed { index, product ->
            updated.find { it.first == product.id }?.let {
                product.isFavourite = it.second
                // Rows are redrawn one at a time, and only where a pair matched.
                notifyItemChanged(index)
            }
        }
    }
}
