/*
 * Shows one time slot as a "from-to" label and highlights it when selected. A tap passes the held
 * slot to the delegate. The isDelivery flag, fixed at construction, picks either the delivery or
 * the pickup callback.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.delegates.TimeSlotDelegate

class CheckOutStepOneHomeViewHolder(itemView: View, delegate: TimeSlotDelegate, isDelivery: Boolean) : BaseViewHolder<DeliveryTimeSlotVO>(itemView) {

    init {
        itemView.setOnClickListener {
            // Clicks before any slot is held do nothing.
            mData?.let {
                if (isDelivery) {
                    delegate.onChooseTimeSlotForDelivery(it)
                } else {
                    delegate.onChooseTimeSlotForPickUp(it)
                }
            }
        }
    }

    override fun setData(data: DeliveryTimeSlotVO) {
        // For example, fromTime "09:00" and toTime "12:00" display as "09:00-12:00".
        itemView.findViewById<AppCompatTextView>(R.id.tvChoiceTime).text = data.fromTime + "-" + data.toTime
        // A selected slot gets the stroke drawable; otherwise a plain theme color replaces it.
        if (data.isSelected) itemView.findViewById<RelativeLayout>(R.id.rlChoiceTimeSlot).setBackgroundResource(R.drawable.check_out_step_one_home_slot_time_stroke)
        else itemView.findViewById<RelativeLayout>(R.id.rlChoiceTimeSlot).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorThemeBackground))
    }

}
