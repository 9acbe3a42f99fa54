/*
 * Builds the category rows of the filter over GenderFilterOV items, passing the category action
 * delegate to each holder.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.FilterCategoryViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.GenderFilterOV
import com.zalvebex.shared_logic.delegates.FilterCategoryItemActionDelegate

class FilterCategoryAdapter(private val delegate: FilterCategoryItemActionDelegate, context: Context) : BaseRecyclerAdapter<FilterCategoryViewHolder, GenderFilterOV>(context) {

    /**
     * A single view type; the inflated row and the delegate go to a new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterCategoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_filter_category, parent, false)
        return FilterCategoryViewHolder(itemView, delegate)
    }
}
