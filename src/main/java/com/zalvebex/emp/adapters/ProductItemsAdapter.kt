/*
 * Builds product-card rows from Product items, passing the same delegate into both delegate
 * parameters of each holder together with the discount flag.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.ProductItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product

/**
 * The product cards of a discount, hot-item or new-arrival section; isDiscount picks the discount badge.
 */
class ProductItemsAdapter(context: Context, private val delegate: ProductItemDelegate) :
    BaseRecyclerAdapter<ProductItemViewHolder, Product>(context) {

    /**
     * This flag is read only when a holder is created, so set it before the list first lays out;
     * holders that already exist keep the old value.
     */
    var isDiscount = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductItemViewHolder =
        ProductItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_holder_product_item, parent, false),
            delegate, delegate, isDiscount
        )
}
