/*
 * Turns a list of OrderVO into RecyclerView rows built from the order list layout, handing each
 * holder the purchase delegate so a row can report back to the screen that built the adapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.OrderListItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.delegates.ElectronicActivePurchaseDelegate

class OrderListItemAdapter(context: Context, private val delegate: ElectronicActivePurchaseDelegate) :
    BaseRecyclerAdapter<OrderListItemViewHolder, OrderVO>(context) {

    /**
     * viewType is ignored because every row uses the same layout, and the adapter's own context
     * does the inflating.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListItemViewHolder =
        OrderListItemViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_order_list_item, parent, false), delegate)
}
