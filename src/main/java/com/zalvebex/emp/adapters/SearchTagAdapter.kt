/*
 * Shows the Tag results of a search in rows of the search tag layout, giving each holder the same
 * Theme3SearchDelegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.SearchTagViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.Tag

/**
 * The tags found by a search.
 */
class SearchTagAdapter(context: Context, private val delegate: Theme3SearchDelegate) :
    BaseRecyclerAdapter<SearchTagViewHolder, Tag>(context) {

    /**
     * Every tag uses this layout, so viewType plays no part.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTagViewHolder =
        SearchTagViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_search_tag, parent, false), delegate)
}
