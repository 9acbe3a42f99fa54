package com.zalvebex.shared_logic.delegates

/** method is "Cash On Delivery", "Direct Pay" or "Indirect Pay". */
interface PaymentSelectionViewPodDelegate {
    fun onChooseMethod(method: String)
}
