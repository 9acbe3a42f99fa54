/*
 * Shows Tag items in the tag layout. Its holders get no delegate, so this adapter wires no row
 * callback.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.TagsViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.network.responses.Tag

class TagsListAdapter(context: Context) : BaseRecyclerAdapter<TagsViewHolder, Tag>(context) {

    /**
     * There is one row type, inflated with the adapter's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder =
        TagsViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_tag, parent, false))
}
