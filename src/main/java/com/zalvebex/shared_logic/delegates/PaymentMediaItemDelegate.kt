/*
 * Callback for choosing one of the listed payment media in checkout.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

interface PaymentMediaItemDelegate {
    fun onChoosePaymentMedia(data: PaymentMediaVO)
}
