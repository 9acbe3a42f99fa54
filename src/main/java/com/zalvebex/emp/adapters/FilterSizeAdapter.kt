/*
 * Builds size rows for the filter screen over SizeVO items, passing the size delegate to each
 * holder.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.FilterSizeViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.delegates.FilterSizeItemDelegate

class FilterSizeAdapter(private val delegate: FilterSizeItemDelegate, context: Context) : BaseRecyclerAdapter<FilterSizeViewHolder, SizeVO>(context) {

    /**
     * A single view type, inflated without attaching; RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterSizeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_filter_size, parent, false)
        return FilterSizeViewHolder(itemView, delegate)
    }
}
