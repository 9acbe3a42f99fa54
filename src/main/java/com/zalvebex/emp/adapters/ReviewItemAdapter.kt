/*
 * Shows Review entries in rows of the review item layout, passing the product-review delegate into
 * each holder.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.ReviewItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.ProductReviewItemDelegate
import com.zalvebex.shared_logic.network.responses.Review

class ReviewItemAdapter(context: Context, private val delegate: ProductReviewItemDelegate) :
    BaseRecyclerAdapter<ReviewItemViewHolder, Review>(context) {

    /**
     * The row is inflated with the adapter's context and left detached, because the RecyclerView
     * attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewItemViewHolder =
        ReviewItemViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_review_item, parent, false), delegate)
}
