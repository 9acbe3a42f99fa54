/*
 * Declares what the pay-slip payment screen shows: the payment media, a chosen medium's account
 * number, the Int total, the slip image picked by Uri and its clearing, checkout success, and the
 * errors for no medium or no slip.
 */
package com.zalvebex.shared_logic.mvp.views

import android.net.Uri
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

interface PaymentIndirectPayVIew : BaseView {
    fun showPaymentMedia(list: MutableList<PaymentMediaVO>)
    fun showPaymentMediaNotSelectedError()
    fun showPaySlipEmptyError()
    fun showTotalAmount(total: Int)
    fun showBankAccountNo(vo: PaymentMediaVO)
    fun showCheckOutSuccess()
    fun showPaySlip(imageUri: Uri)
    fun clearPaySlip()
}
