/*
 * Callbacks for choosing a time slot, kept apart for delivery and for pick-up.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO

interface TimeSlotDelegate {
    fun onChooseTimeSlotForDelivery(data: DeliveryTimeSlotVO)
    fun onChooseTimeSlotForPickUp(data: DeliveryTimeSlotVO)
}
