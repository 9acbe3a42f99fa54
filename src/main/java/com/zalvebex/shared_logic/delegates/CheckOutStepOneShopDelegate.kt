package com.zalvebex.shared_logic.delegates

import android.content.Context
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

/** Checkout's first step, pick-up at a shop: the shop, the pick-up date and time slot. */
interface CheckOutStepOneShopDelegate {
    fun onResetSelectedShop()
    fun onChooseShopAddress(data: SaleCentreVO)
    fun onClickTimeSlotSpinnerForPickUp(date: String, context: Context)
    fun onChooseTimeSlotForPickUp(data: DeliveryTimeSlotVO)
    fun onContinueButtonClick()
}
