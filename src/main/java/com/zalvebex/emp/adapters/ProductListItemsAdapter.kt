/*
 * Gives a recycler adapter for Product items that shows each one in a ShowAllItemViewHolderShared
 * built from the holder_show_all_shared layout, handing every holder the delegate from the
 * constructor.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared.viewholders.ShowAllItemViewHolderShared
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product

class ProductListItemsAdapter(context: Context
                              ,private val delegate : ProductItemDelegate
) :
    BaseRecyclerAdapter<ShowAllItemViewHolderShared, Product>(context) {


    /**
     * Every row uses the same holder and layout whatever the viewType; the inflated view is not
     * attached to parent, since the RecyclerView adds it.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShowAllItemViewHolderShared {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_show_all_shared, parent, false)
        return ShowAllItemViewHolderShared(itemView,delegate)
    }
}
