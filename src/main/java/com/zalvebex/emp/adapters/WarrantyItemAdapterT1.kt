/*
 * Lists TransactionSkuDetailsItemVO items in the warranty item layout, and each holder gets the
 * warranty-item delegate so a row can report back to the screen that owns the adapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.WarrantyItemViewHolderT1
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.delegates.WarrantyItemDelegate

class WarrantyItemAdapterT1(context: Context, private val delegate: WarrantyItemDelegate) :
    BaseRecyclerAdapter<WarrantyItemViewHolderT1, TransactionSkuDetailsItemVO>(context) {

    /**
     * viewType is ignored because all rows share this layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarrantyItemViewHolderT1 =
        WarrantyItemViewHolderT1(LayoutInflater.from(context).inflate(R.layout.view_holder_warranty_item, parent, false), delegate)
}
