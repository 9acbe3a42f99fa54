package com.zalvebex.shared_logic.mvp.presenters

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.CheckOutRequestVO
import com.zalvebex.shared_logic.delegates.CheckOutStepThreeDelegate
import com.zalvebex.shared_logic.mvp.views.CheckOutStepThreeView
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.utils.FileUtils
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * Checkout's last step: the order is placed with direct pay (cash on delivery, or at the store for
 * a pick-up) or with a bank transfer and its pay slip.
 */
class CheckOutStepThreePresenterImpl : BasePresenter<CheckOutStepThreeView>(), CheckOutStepThreeDelegate {

    private var mStoreId = -1
    private var mDeliveryAddressId = -1
    private var selectedBank: PaymentMediaVO? = null
    private var selectedPaySlip: Uri? = null

    /** storeId is -1 for a delivery, deliveryAddressId -1 for a pick-up. */
    fun onUIReady(owner: LifecycleOwner, storeId: Int, totalAmount: Int, deliveryAddressId: Int) {
        super.onUIReady(owner)
        mStoreId = storeId
        mDeliveryAddressId = deliveryAddressId
        if (!UserPreference.getBankTransferEnable()) mView.disableBankTransfer()
        observe(EmpModelImpl.getPaymentBanks(authError = { showError(it) })) { mView.showPaymentMedia(it) }
    }

    fun onDirectPayClick() = mView.showDirectPayment()

    fun onBankTransferPayClick() = mView.showBankTransferPayment()

    override fun onChooseBank(bank: PaymentMediaVO) {
        selectedBank = bank
        mView.showBankAccountNo(bank)
    }

    override fun onClickAccountNumber(accountNumber: String) = mView.showCopyText(accountNumber)

    override fun onClickCamera() = mView.openCamera()

    override fun onClickGallery() = mView.openGallery()

    fun onPaySlipSelected(uri: Uri) {
        selectedPaySlip = uri
        mView.showPaySlip(uri)
    }

    override fun onClearPaySlip() {
        selectedPaySlip = null
        mView.closeImageView()
    }

    override fun onConfirmDirectPay(couponId: String?, remark: String?, slotTime: String?, date: String?) {
        val request = if (mStoreId == -1) {
            CheckOutRequestVO.cashOnDelivery(mDeliveryAddressId, couponId, slotTime, date, null, null, remark, mStoreId, UserModelImpl.getDeliveryFees())
        } else {
            CheckOutRequestVO.cashOnDelivery(mDeliveryAddressId, couponId, null, null, slotTime, date, remark, mStoreId, UserModelImpl.getDeliveryFees())
        }
        showLoading()
        observe(EmpModelImpl.checkOutCashOnDelivery(request, authError = { hideLoading(); showError(it) })) {
            hideLoading()
            mView.navigateGoBackHome()
        }
    }

    override fun onConfirmBankTransfer(couponId: String?, remark: String?, slotTime: String?, date: String?) {
        val bank = selectedBank ?: return mView.showPaymentMediaNotSelectedError()
        val paySlip = FileUtils.getFile(mView.getAppContext(), selectedPaySlip ?: return mView.showPaySlipEmptyError())
            ?: return mView.showPaySlipEmptyError()
        val request = if (mStoreId == -1) {
            CheckOutRequestVO.indirectPay(mDeliveryAddressId, remark, couponId, slotTime, date, null, null, mStoreId, paySlip, bank.name, UserModelImpl.getDeliveryFees())
        } else {
            CheckOutRequestVO.indirectPay(mDeliveryAddressId, remark, couponId, null, null, slotTime, date, mStoreId, paySlip, bank.name, UserModelImpl.getDeliveryFees())
        }
        showLoading()
        observe(EmpModelImpl.checkOutIndirectPay(request, authError = { hideLoading(); showError(it) })) {
            hideLoading()
            mView.showCheckOutSuccess()
        }
    }
}
