/*
 * Creates holders for BaseRecyclerAdapter, which stores and binds the rows; every row uses the
 * same layout, whatever the viewType.
 */
package com.zalvebex.shared.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.shared.R
import com.zalvebex.shared.viewholders.SkuWarrantyViewHolder
import com.zalvebex.shared_logic.data.vos.WarrantyInfoVO

/** The warranty registered for an ordered SKU: each field with its value. */
class SkuWarrantyAdapter(context: Context) : BaseRecyclerAdapter<SkuWarrantyViewHolder, WarrantyInfoVO>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuWarrantyViewHolder =
        SkuWarrantyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_sku_warranty, parent, false))
}
