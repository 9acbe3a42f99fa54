/*
 * Lists WarrantyInfoVO fields in the warranty input layout and hands every holder the same
 * onCheckBoxClick lambda; the adapter keeps nothing beyond what its base class holds.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.WarrantyInputViewHolderT1
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.WarrantyInfoVO

/** The warranty fields of one item; onCheckBoxClick gets each field with the value entered. */
class WarrantyInputAdapterT1(context: Context, private val onCheckBoxClick: (WarrantyInfoVO) -> Unit) :
    BaseRecyclerAdapter<WarrantyInputViewHolderT1, WarrantyInfoVO>(context) {

    /**
     * viewType is not used, because every row is a warranty input.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarrantyInputViewHolderT1 =
        WarrantyInputViewHolderT1(LayoutInflater.from(context).inflate(R.layout.view_holder_warranty_input, parent, false), onCheckBoxClick)
}
