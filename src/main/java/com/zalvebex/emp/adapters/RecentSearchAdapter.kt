/*
 * Lists recent search keys, which are plain Strings, as rows of the recent search layout, and
 * gives each holder the recent-search delegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.RecentSearchViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.RecentSearchDelegate

/**
 * The recent search keys.
 */
class RecentSearchAdapter(context: Context, private val delegate: RecentSearchDelegate) :
    BaseRecyclerAdapter<RecentSearchViewHolder, String>(context) {

    /**
     * Every key uses the same row layout, so viewType goes unused.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchViewHolder =
        RecentSearchViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_recent_search, parent, false), delegate)
}
