/*
 * Builds type rows for the filter over TypesVO items, passing the list-types delegate to each
 * holder.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.TypesViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.TypesVO
import com.zalvebex.shared_logic.delegates.ListTypesDelegate

class ListTypesAdapter(private val delegate: ListTypesDelegate, context: Context) : BaseRecyclerAdapter<TypesViewHolder, TypesVO>(context) {

    /**
     * This holder takes the delegate first and the view second.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypesViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_filter_type, parent, false)
        return TypesViewHolder(delegate, itemView)
    }
}
