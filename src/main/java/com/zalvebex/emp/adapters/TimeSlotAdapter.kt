/*
 * Shows DeliveryTimeSlotVO rows in the time-slot layout. The delegate and the isDelivery flag are
 * fixed at construction and passed unchanged to every holder, so one adapter serves only one of
 * the two modes.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.CheckOutStepOneHomeViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.delegates.TimeSlotDelegate

/** The time slots of a delivery date, or of a pick-up date when isDelivery is false. */
class TimeSlotAdapter(context: Context, private val delegate: TimeSlotDelegate, private val isDelivery: Boolean) :
    BaseRecyclerAdapter<CheckOutStepOneHomeViewHolder, DeliveryTimeSlotVO>(context) {

    /**
     * Inflating with the RecyclerView's own context makes the parent's theme apply to each slot
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckOutStepOneHomeViewHolder =
        CheckOutStepOneHomeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_time_slot, parent, false), delegate, isDelivery)
}
