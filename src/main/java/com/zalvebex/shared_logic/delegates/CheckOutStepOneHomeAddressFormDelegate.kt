package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO

/** Checkout's first step for a customer without an address: the new address form. */
interface CheckOutStepOneHomeAddressFormDelegate {
    fun onClickContinue(formAddressFormVO: DeliveryAddressFormVO)
}
