/*
 * Builds the rows of an order's SKU items. The three flags are fixed when the adapter is built and
 * handed unchanged to every holder, so changing them means building a new adapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.OrderItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.delegates.OrderTranscItemDelegate

class OrderItemAdapter(
    context: Context,
    private val delegate: OrderTranscItemDelegate,
    private val isCompleted: Boolean,
    private val warrantyEnable: Boolean,
    private val pointEnable: Boolean
) : BaseRecyclerAdapter<OrderItemViewHolder, TransactionSkuDetailsItemVO>(context) {

    /**
     * Every row holder receives the same delegate and the same flag values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder = OrderItemViewHolder(
        LayoutInflater.from(context).inflate(R.layout.view_holder_order_item, parent, false),
        delegate, isCompleted, warrantyEnable, pointEnable
    )
}
