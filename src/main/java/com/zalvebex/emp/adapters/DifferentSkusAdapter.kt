/*
 * Shows a product's SKUs and marks the one at selectedPosition. It starts on the first SKU, and
 * updateSelectedState moves the mark and rebinds every row.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.DifferentSkuViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.SkuSelectorDelegate
import com.zalvebex.shared_logic.network.responses.SkuInDetail

/**
 * The product's SKUs side by side; the one at selectedPosition is marked.
 */
class DifferentSkusAdapter(private val delegate: SkuSelectorDelegate, context: Context) :
    BaseRecyclerAdapter<DifferentSkuViewHolder, SkuInDetail>(context) {

    /**
     * Starts at 0, so the first SKU is marked before any choice is made; only this class changes
     * it.
     */
    var selectedPosition = 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DifferentSkuViewHolder =
        DifferentSkuViewHolder(delegate, LayoutInflater.from(context).inflate(R.layout.view_holder_different_sku, parent, false))

    override fun onBindViewHolder(holder: DifferentSkuViewHolder, position: Int) {
        // Set before the base binding runs, so the holder has its chosen state when it is bound.
        holder.isChosen = position == selectedPosition
        super.onBindViewHolder(holder, position)
    }

    fun updateSelectedState(position: Int, sku: SkuInDetail) {
        // Looks the SKU up by id first. If the SKU with id 7 sits at index 2, the result is 2
        // whatever position says; if no item has that id, indexOfFirst gives -1 and the passed
        // position is used instead.
        selectedPosition = mData.indexOfFirst { it.id == sku.id }.takeIf { it >= 0 } ?: position
        // A full rebind clears the old mark as well as drawing the new one.
        notifyDataSetChanged()
    }
}
