/*
 * Shows a bank's name and passes the bound bank to a PaymentMediaItemDelegate when tapped.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.PaymentMediaItemDelegate
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

/** One bank to pay into; a tap chooses it. */
class PaymentMediaViewHolder(itemView: View, delegate: PaymentMediaItemDelegate) : BaseViewHolder<PaymentMediaVO>(itemView) {
    private val tvBankName: AppCompatTextView = itemView.findViewById(R.id.tvBankName)

    init {
        // mData is read at tap time, so a reused holder reports the bank it shows now.
        itemView.setOnClickListener { mData?.let { delegate.onChoosePaymentMedia(it) } }
    }

    override fun setData(data: PaymentMediaVO) {
        tvBankName.text = data.name
    }
}
