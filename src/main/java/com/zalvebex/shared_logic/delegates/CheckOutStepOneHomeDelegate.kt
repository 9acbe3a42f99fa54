package com.zalvebex.shared_logic.delegates

import android.content.Context
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO

/** Checkout's first step, delivery to home: the address, the delivery date and time slot. */
interface CheckOutStepOneHomeDelegate {
    fun onChooseAddress(data: AddressVO)
    fun onChooseHomeAddress(data: AddressVO)
    fun onChooseTimeSlot(data: DeliveryTimeSlotVO)
    fun onClickTimeSlotSpinner(date: String, context: Context)
    fun onChooseTimeSlotForDelivery(data: DeliveryTimeSlotVO)
    fun onClickContinue()
}
