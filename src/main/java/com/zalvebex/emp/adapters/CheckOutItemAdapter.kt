/*
 * Builds read-only checkout rows over SkuInCart items; no delegate is passed, so the rows report
 * nothing back.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.CheckOutItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.network.responses.SkuInCart

class CheckOutItemAdapter(context: Context) : BaseRecyclerAdapter<CheckOutItemViewHolder, SkuInCart>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckOutItemViewHolder =
        CheckOutItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_check_out_item, parent, false))
}
