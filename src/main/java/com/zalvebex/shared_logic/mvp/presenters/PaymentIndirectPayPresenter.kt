/*
 * Collects a bank and a pay slip for a bank-transfer checkout and posts the order with the slip
 * file attached. The total shown is the checkout SKUs' total plus the delivery fee, both stored in
 * UserModelImpl by step two, and onUIReady must set storeId before the fee is read. On continue,
 * the bank is checked first and then the slip, before the request is built.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.CheckOutRequestVO
import com.zalvebex.shared_logic.delegates.PaymentMediaItemDelegate
import com.zalvebex.shared_logic.mvp.views.PaymentIndirectPayVIew
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.network.responses.getTotalAmount
import com.zalvebex.shared_logic.utils.FileUtils

/**
 * Paying the counter checkout by bank transfer: the bank, the pay slip, then the order. storeId is
 * the pick-up store, or -1 for the delivery chosen before.
 */
class PaymentIndirectPayPresenter : BasePresenter<PaymentIndirectPayVIew>(), PaymentMediaItemDelegate {

    private val model = EmpModelImpl
    private val userModel = UserModelImpl

    /**
     * -1 means delivery; any other value is a pick-up store, which has no delivery fee, address or
     * partner.
     */
    private var storeId = -1
    private var selectedBank: PaymentMediaVO? = null
    private var paySlip: Uri? = null

    fun onUIReady(owner: LifecycleOwner, storeId: Int) {
        super.onUIReady(owner)
        this.storeId = storeId
        observe(model.getPaymentBanks(::showError)) { mView.showPaymentMedia(it.toMutableList()) }
        // For example, SKUs totalling 20000 with a stored fee of 2000 show 22000 when storeId is
        // -1 and 20000 for a pick-up store.
        mView.showTotalAmount(userModel.getCheckOutSkus().getTotalAmount() + deliveryFees())
    }

    private fun deliveryFees() = if (storeId == -1) userModel.getDeliveryFees() else 0

    override fun onChoosePaymentMedia(data: PaymentMediaVO) {
        selectedBank = data
        mView.showBankAccountNo(data)
    }

    fun onPaySlipSelected(uri: Uri) {
        paySlip = uri
        mView.showPaySlip(uri)
    }

    fun onPaySlipCleared() {
        paySlip = null
        mView.clearPaySlip()
    }

    fun onContinueClicked() {
        val bank = selectedBank ?: return mView.showPaymentMediaNotSelectedError()
        // A null slip, or one FileUtils cannot turn into a file, shows the empty-slip error.
        val file = FileUtils.getFile(mView.getAppContext(), paySlip) ?: return mView.showPaySlipEmptyError()
        val request = CheckOutRequestVO.indirectPay(
            if (storeId == -1) userModel.getSelectedDeliveryAddress()?.id ?: 0 else 0,
            null, null, null, null, null, null,
            storeId, file, bank.name, deliveryFees()
        ).copy(partnerId = if (storeId == -1) userModel.getSelectedPartner()?.id else null)
        showLoading()
        observe(model.checkOutIndirectPay(request) { hideLoading(); showError(it) }) {
            hideLoading()
            mView.showCheckOutSuccess()
        }
    }
}
