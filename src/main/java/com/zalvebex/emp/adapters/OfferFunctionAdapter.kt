/*
 * Builds one read-only row per specification; no delegate is involved.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.OfferFunctionViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.SpecificationVO

/**
 * The product's specifications, one row each.
 */
class OfferFunctionAdapter(context: Context) : BaseRecyclerAdapter<OfferFunctionViewHolder, SpecificationVO>(context) {

    /**
     * Inflates with the base adapter's context; the holder receives only the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferFunctionViewHolder =
        OfferFunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_offer_function, parent, false))
}
