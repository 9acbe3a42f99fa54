/*
 * Shows PurchaseStepsVO entries as rows of the purchase step layout, and every holder receives the
 * steps delegate so that each step row can call back to the screen.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.PurchaseStepViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.PurchaseStepsVO
import com.zalvebex.shared_logic.delegates.ElectronicPurchaseStepsDelegate

class PurchaseStepsAdapter(context: Context, private val delegate: ElectronicPurchaseStepsDelegate) :
    BaseRecyclerAdapter<PurchaseStepViewHolder, PurchaseStepsVO>(context) {

    /**
     * attachToRoot is false because the RecyclerView attaches row views itself; passing true would
     * attach the view early and return the parent instead of the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseStepViewHolder =
        PurchaseStepViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_purchase_step, parent, false), delegate)
}
