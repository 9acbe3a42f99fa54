/*
 * Shows the SubCategory results of a search in rows of the search sub-category layout, and every
 * holder is handed the shared Theme3SearchDelegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.SearchSubCategoryViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.SubCategory

/**
 * The sub-categories found by a search.
 */
class SearchSubCategoryAdapter(context: Context, private val delegate: Theme3SearchDelegate) :
    BaseRecyclerAdapter<SearchSubCategoryViewHolder, SubCategory>(context) {

    /**
     * There is one row type, so viewType is ignored and the adapter's context inflates a detached
     * view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSubCategoryViewHolder =
        SearchSubCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_search_sub_category, parent, false), delegate)
}
