/*
 * Screen contract for the payment step: choosing direct or bank-transfer payment, picking a
 * payment medium and its account number, attaching a pay slip by camera or gallery, and finishing.
 */
package com.zalvebex.shared_logic.mvp.views

import android.net.Uri
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

interface CheckOutStepThreeView : BaseView {
    fun showDirectPayment()
    fun showBankTransferPayment()
    fun showPaymentMedia(list: List<PaymentMediaVO>)
    fun showBankAccountNo(vo: PaymentMediaVO)
    fun showPaymentMediaNotSelectedError()
    fun showPaySlipEmptyError()
    fun showCheckOutSuccess()
    fun showCopyText(text: String)
    fun openCamera()
    fun openGallery()
    fun showPaySlip(imageUri: Uri)
    fun closeImageView()
    fun navigateGoBackHome()
    fun disableCODOption()
    fun disableBankTransfer()
}
