/*
 * Lists SaleCentreVO stores as pick-up choices, with each row built from the pick-up store layout
 * and handed the store-item delegate.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.PickUpStoreViewHolderT1
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.PickUpStoreItemDelegate
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

class PickUpStoreAdapter(context: Context, private val delegate: PickUpStoreItemDelegate) :
    BaseRecyclerAdapter<PickUpStoreViewHolderT1, SaleCentreVO>(context) {

    /**
     * Inflating with parent.context rather than the adapter's context lets the RecyclerView's
     * theme shape the row, and passing false leaves the view for the RecyclerView to attach.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickUpStoreViewHolderT1 =
        PickUpStoreViewHolderT1(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_pick_up_store, parent, false), delegate)
}
