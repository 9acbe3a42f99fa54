/*
 * Gives a recycler adapter for Category items in which every row is a product-chips layout wrapped
 * in a ProductChipsTwoStepViewHolder; the constructor's context goes to the base adapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.ProductChipsTwoStepViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.CategoriesListDelegate
import com.zalvebex.shared_logic.network.responses.Category

class CategoriesAdapter(private val delegate : CategoriesListDelegate, context: Context) :
    BaseRecyclerAdapter<BaseViewHolder<Category>, Category>(context) {


    /**
     * viewType is never read, so every row gets the same layout and holder type; attachToRoot is
     * false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Category> {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.viewholder_product_chips,
            parent,
            false
        )

        // All holders share the one delegate passed to the constructor.
        return  ProductChipsTwoStepViewHolder(view,delegate)
    }

}
