/*
 * Builds the rows of an address-selection list. The AddressVO list, binding and count come from
 * BaseRecyclerAdapter; this class only inflates the row and gives each holder the delegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.AddressSelectionViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.delegates.AddressSelectionDelegate

class AddressSelectionAdapter(context: Context, private val delegate: AddressSelectionDelegate) :
    BaseRecyclerAdapter<AddressSelectionViewHolder, AddressVO>(context) {

    /**
     * The row is inflated against the parent for its layout params, without attaching, because
     * RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressSelectionViewHolder =
        AddressSelectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_address_selection, parent, false), delegate)
}
