/*
 * Builds the address rows used by ProfileActivity, where the delegate is the profile presenter, so
 * row actions such as edit or remove reach it.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.AddressViewholder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.DeliveryAddressItemDelegate
import com.zalvebex.shared_logic.network.responses.DeliveryAddress

class DeliveryAddressAdapter(context: Context, private val delegate: DeliveryAddressItemDelegate) :
    BaseRecyclerAdapter<AddressViewholder, DeliveryAddress>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewholder =
        AddressViewholder(LayoutInflater.from(parent.context).inflate(R.layout.viewholder_address, parent, false), delegate)
}
