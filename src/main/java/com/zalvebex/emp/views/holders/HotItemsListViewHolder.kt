/*
 * Shows one home section as a horizontal product list with a title and See more. One nested
 * adapter per holder is refilled on each binding.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.ProductItemsAdapter
import com.zalvebex.shared.viewholders.BaseHomeViewHolder
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.HotItems

/**
 * A home section of discounted, hot or newly arrived products.
 */
class HotItemsListViewHolder(itemView: View, delegate: ProductItemDelegate) : BaseHomeViewHolder<HotItems>(itemView) {

    private val mProductList: RecyclerView = itemView.findViewById(R.id.rvItems)
    private val productGroupName: AppCompatTextView = itemView.findViewById(R.id.tvProductGroupName)
    private val tagViewGroup: CardView = itemView.findViewById(R.id.cardView)
    /**
     * The adapter is created once and reused for every section this holder binds.
     */
    private val mAdapter = ProductItemsAdapter(itemView.context, delegate)

    init {
        mProductList.adapter = mAdapter
        itemView.findViewById<AppCompatTextView>(R.id.tvSeeMore).setOnClickListener {
            // A section with no name is opened as the hot-item section.
            mData?.let { delegate.onClickSeeMore(it, it.section ?: HOME_SECTION_NAMES.HOT_ITEM) }
        }
    }

    override fun setData(data: HotItems) {
        // The card is hidden when the section has no products.
        tagViewGroup.isVisible = data.products.data.isNotEmpty()
        productGroupName.text = data.title
        // The discount flag is set before the new data, so the rows bind with the right flag.
        mAdapter.isDiscount = data.section == HOME_SECTION_NAMES.DISCOUNT
        mAdapter.setNewData(data.products.data)
    }
}
