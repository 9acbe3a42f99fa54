/*
 * Shows the Category results of a search, one row per category from the search category layout,
 * and every holder shares the search screen's Theme3SearchDelegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.SearchCategoryViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.Category

/**
 * The categories found by a search.
 */
class SearchCategoryAdapter(context: Context, private val delegate: Theme3SearchDelegate) :
    BaseRecyclerAdapter<SearchCategoryViewHolder, Category>(context) {

    /**
     * There is a single row type, so viewType is never read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCategoryViewHolder =
        SearchCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_search_category, parent, false), delegate)
}
