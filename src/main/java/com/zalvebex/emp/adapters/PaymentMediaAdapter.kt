/*
 * Turns PaymentMediaVO entries into RecyclerView rows from the payment media layout, giving each
 * holder the payment-media delegate so a row can report back to the screen that built the adapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.PaymentMediaViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.PaymentMediaItemDelegate
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

class PaymentMediaAdapter(context: Context, private val delegate: PaymentMediaItemDelegate) :
    BaseRecyclerAdapter<PaymentMediaViewHolder, PaymentMediaVO>(context) {

    /**
     * There is one row type only, and the view is inflated with the adapter's own context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMediaViewHolder =
        PaymentMediaViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_payment_media, parent, false), delegate)
}
