package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

/**
 * Checkout's last step: direct pay, or bank transfer with the bank chosen and a pay slip. The
 * coupon, remark, time slot and date are the ones chosen on the earlier steps.
 */
interface CheckOutStepThreeDelegate {
    fun onConfirmDirectPay(couponId: String?, remark: String?, slotTime: String?, date: String?)
    fun onChooseBank(bank: PaymentMediaVO)
    fun onClickAccountNumber(accountNumber: String)
    fun onClickCamera()
    fun onClickGallery()
    fun onClearPaySlip()
    fun onConfirmBankTransfer(couponId: String?, remark: String?, slotTime: String?, date: String?)
}
