/*
 * Fills one order row in a list from an OrderVO and routes the details button to the delegate. The
 * constructor wires the button once, and setData runs on every bind, so each field it shows is
 * reset there rather than left over from a recycled row. The status text starts from the payment
 * status, and a cancelled delivery overrides it afterwards.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindDeliveryHighLight
import com.zalvebex.shared.utils.bindPaymentHighLight
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.DELIVERY_STATUS_CANCELLED
import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.delegates.ElectronicActivePurchaseDelegate
import com.zalvebex.shared_logic.utils.DateUtils
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import org.mmtextview.components.MMTextView

class OrderListItemViewHolder(itemView: View, delegate: ElectronicActivePurchaseDelegate) : BaseViewHolder<OrderVO>(itemView) {
    private val tvPurchaseNumberText: AppCompatTextView = itemView.findViewById(R.id.tvPurchaseNumberText)
    private val tvPurchaseDate: AppCompatTextView = itemView.findViewById(R.id.tvPurchaseDate)
    private val tvCount: AppCompatTextView = itemView.findViewById(R.id.tvCount)
    private val tvStatus: AppCompatTextView = itemView.findViewById(R.id.tvStatus)
    private val tvAmt: AppCompatTextView = itemView.findViewById(R.id.tvAmt)
    private val btnDetails: AppCompatButton = itemView.findViewById(R.id.btnDetails)
    private val tvPaymentHighlight: MMTextView = itemView.findViewById(R.id.tvPaymentHighlight)
    private val tvDeliveryHighlight: MMTextView = itemView.findViewById(R.id.tvDeliveryHighlight)
    private val tvDeliverDateAndTimeSlot: AppCompatTextView = itemView.findViewById(R.id.tvDeliverDateAndTimeSlot)

    init {
        btnDetails.setOnClickListener {
            // mData is read when the button is tapped, so the id sent belongs to the order bound
            // at that moment; a tap before the first bind does nothing, and a null id throws.
            this.mData?.let { it1 ->
                delegate.onClickPurchaseDetails(it1.id!!)
            }
        }
    }

    override fun setData(data: OrderVO) {
        tvPurchaseNumberText.text = itemView.context.getString(R.string.format_purchase_id,data.id)
        tvPurchaseDate.text = DateUtils.getFormattedDateFromTimeStamp(data.createdAt,"dd/MM/yyyy")
        tvStatus.text = data.paymentStatus?.nameEn
        // The pending colour is set on every bind, so a row reused from a cancelled order loses
        // its cancelled colour.
        tvStatus.setTextColor(ContextCompat.getColor(itemView.context,R.color.colorOrderPending))
        // A missing total is shown as 0.
        tvAmt.text = itemView.context.getLakhsOrKyatsValue((data.totalFees?:0))
        bindPaymentHighLight(tvPaymentHighlight,data)
        bindDeliveryHighLight(tvDeliveryHighlight,data)
        // Runs after the payment status is written, so a cancelled delivery replaces both the text
        // and the colour set above.
        if (data.deliveryStatusId == DELIVERY_STATUS_CANCELLED) {
            tvStatus.text = itemView.context.getString(R.string.str_order_cancelled)
            tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorCancelled))
        }
        // Cleared first, so an order with neither slot doesn't keep a recycled row's slot.
        tvDeliverDateAndTimeSlot.text = ""
        if (data.deliveryDate.isNullOrEmpty() == false && data.deliveryTimeSlot != null) {
            tvDeliverDateAndTimeSlot.text = itemView.context.getString(
                R.string.str_deliver_date_and_time_slot,
                data.deliveryDate,
                data.deliveryTimeSlot?.fromTime,
                data.deliveryTimeSlot?.toTime
            )
        }
        // Checked after the delivery slot, so when an order has both a pick-up and a delivery date
        // with slots, the row shows the pick-up one.
        if (data.pickUpDate.isNullOrEmpty() == false && data.pickUpTimeSlot != null) {
            tvDeliverDateAndTimeSlot.text = itemView.context.getString(
                R.string.str_deliver_date_and_time_slot,
                data.pickUpDate,
                data.pickUpTimeSlot?.fromTime,
                data.pickUpTimeSlot?.toTime
            )
        }
    }
}
