package com.zalvebex.shared.utils

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zalvebex.shared.R
import com.zalvebex.shared_logic.data.vos.DELIVERY_STATUS_CANCELLED
import com.zalvebex.shared_logic.data.vos.DELIVERY_STATUS_DELIVERED
import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.data.vos.PAYMENT_STATUS_PAID

/** Shows a hidden view and hides a shown one. */
fun View.hideShow() {
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

/** The name of an order's delivery status: its step from 1 (ordered) to 5 (delivered), or cancelled. */
@StringRes
fun deliveryStatusName(statusId: Int?): Int = when (statusId) {
    2 -> R.string.str_status_confirmed
    3 -> R.string.str_status_packed
    4 -> R.string.str_status_on_the_way
    DELIVERY_STATUS_DELIVERED -> R.string.str_status_delivered
    DELIVERY_STATUS_CANCELLED -> R.string.str_order_cancelled
    else -> R.string.str_status_ordered
}

/** A badge telling a paid order from an unpaid one. */
fun bindPaymentHighLight(view: TextView, data: OrderVO) {
    val paid = data.paymentStatus?.id == PAYMENT_STATUS_PAID
    view.setText(if (paid) R.string.str_paid else R.string.str_unpaid)
    view.setBackgroundColor(ContextCompat.getColor(view.context, if (paid) R.color.colorPaid else R.color.colorOrderPending))
}

/** A badge with the order's delivery status: delivered, cancelled or on its way. */
fun bindDeliveryHighLight(view: TextView, data: OrderVO) {
    view.setText(deliveryStatusName(data.deliveryStatusId))
    val color = when (data.deliveryStatusId) {
        DELIVERY_STATUS_DELIVERED -> R.color.colorPaid
        DELIVERY_STATUS_CANCELLED -> R.color.colorCancelled
        else -> R.color.colorOrderPending
    }
    view.setBackgroundColor(ContextCompat.getColor(view.context, color))
}
