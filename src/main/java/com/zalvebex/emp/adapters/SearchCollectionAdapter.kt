/*
 * Shows the CollectionVO results of a search, one row per collection from the search collection
 * layout, and every holder is given the same Theme3SearchDelegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.SearchCollectionViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.CollectionVO

/**
 * The collections found by a search.
 */
class SearchCollectionAdapter(context: Context, private val delegate: Theme3SearchDelegate) :
    BaseRecyclerAdapter<SearchCollectionViewHolder, CollectionVO>(context) {

    /**
     * All rows share this layout, so viewType is not used, and the RecyclerView attaches the
     * inflated view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCollectionViewHolder =
        SearchCollectionViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_search_collection, parent, false), delegate)
}
