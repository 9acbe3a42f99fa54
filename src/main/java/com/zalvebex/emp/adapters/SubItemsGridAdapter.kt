/*
 * Shows ProductVO sub-items, each in a holder that receives the sub-item delegate ahead of its
 * view.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.SubItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.ProductVO
import com.zalvebex.shared_logic.delegates.SubItemDelegate

class SubItemsGridAdapter(private val delegate: SubItemDelegate, context: Context) : BaseRecyclerAdapter<SubItemViewHolder, ProductVO>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubItemViewHolder {
        // Inflating with parent.context rather than the adapter's context lets the row take the
        // RecyclerView's theme, and false leaves attaching to the RecyclerView.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_sub_item, parent, false)
        return SubItemViewHolder(delegate, itemView)
    }
}
