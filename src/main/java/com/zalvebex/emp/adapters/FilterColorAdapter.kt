/*
 * Builds color rows for the filter screen over ColorsVO items, passing the color delegate to each
 * holder.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.FilterColorViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.delegates.FilterColorItemDelegate

class FilterColorAdapter(private val delegate: FilterColorItemDelegate, context: Context) : BaseRecyclerAdapter<FilterColorViewHolder, ColorsVO>(context) {

    /**
     * A single view type, inflated without attaching; RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterColorViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_filter_color, parent, false)
        return FilterColorViewHolder(itemView, delegate)
    }
}
