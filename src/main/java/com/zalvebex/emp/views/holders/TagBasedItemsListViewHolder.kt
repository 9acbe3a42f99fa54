/*
 * Renders one premium tag section as a titled card holding a list of its products. The list's
 * adapter is created once per holder and reused, so each bind only replaces its data. The see-more
 * click forwards whichever tag is held in mData when it is tapped.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.TagBasedItemsAdapter
import com.zalvebex.shared.viewholders.BaseHomeViewHolder
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.PremiumTag

class TagBasedItemsListViewHolder(itemView: View, delegate: ProductItemDelegate) :
    BaseHomeViewHolder<PremiumTag>(itemView) {

    private val mProductList: RecyclerView
    private val mAdapter: TagBasedItemsAdapter
    private val productGroupName: AppCompatTextView
    private val tvSeeMore: AppCompatTextView
    private val tagViewGroup: CardView

    init {
        mProductList = itemView.findViewById(R.id.rvItems)
        productGroupName = itemView.findViewById(R.id.tvProductGroupName)
        tvSeeMore = itemView.findViewById(R.id.tvSeeMore)
        tagViewGroup = itemView.findViewById(R.id.cardView)
        mAdapter = TagBasedItemsAdapter(itemView.context, delegate)
        mProductList.adapter = mAdapter

        tvSeeMore.setOnClickListener {
            mData?.let {
                // The whole tag is passed, not a product, together with the PREMIUM section name,
                // so the delegate knows which home section asked for more.
                delegate.onClickSeeMore(it, HOME_SECTION_NAMES.PREMIUM)
            }
        }
    }

    override fun setData(data: PremiumTag) {
        // An empty product list hides the whole card, but the title and adapter data are still
        // updated so a later bind starts from current content.
        tagViewGroup.isVisible = data.products.data.isNotEmpty()
        productGroupName.text = data.title
        mAdapter.setNewData(data.products.data)
    }
}
