/*
 * Shows Product items in the tag-based item layout, and each holder gets the product-item
 * delegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.TagBasedItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product

class TagBasedItemsAdapter(context: Context, private val delegate: ProductItemDelegate) :
    BaseRecyclerAdapter<TagBasedItemViewHolder, Product>(context) {

    /**
     * All rows share one layout, so viewType is ignored and the view is inflated detached for the
     * RecyclerView to add.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagBasedItemViewHolder =
        TagBasedItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_holder_tag_based_item, parent, false), delegate
        )
}
