/*
 * Callback for choosing another address when delivery to the chosen one is refused.
 */
package com.zalvebex.shared_logic.delegates

interface DisableDeliveryActionDelegate {
    fun onTapChooseAnotherAddress()
}
