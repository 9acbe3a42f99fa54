/*
 * Runs phone verification: it sends an OTP as a sign-up or forgotten-password request, depending
 * on the flag from onUIReady, verifies it with the device id, then sets the password or registers.
 * onUIReady has to run before onClickSendOtp so the flag is set. countLiveData tells the observing
 * fragments when to run or stop the countdown.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.mvp.views.PhoneOtpView
import com.zalvebex.shared_logic.utils.getUDId

/** Phone, then OTP, then password; shared by the host and its three fragments. */
class PhoneOtpPresenterImpl : BasePresenter<PhoneOtpView>(), GetOtpPresenter {

    /** True while a sent OTP counts down; false once it is verified. */
    val countLiveData = MutableLiveData<Boolean>()
    /**
     * Passed to sendOtp as its second argument; false until onUIReady sets it.
     */
    private var mForgetPassword = false

    fun onUIReady(owner: LifecycleOwner, forgetPassword: Boolean) {
        super.onUIReady(owner)
        mForgetPassword = forgetPassword
    }

    override fun onClickSendOtp(phone: String) {
        showLoading()
        observe(UserModelImpl.sendOtp(phone, mForgetPassword, ::onError)) {
            hideLoading()
            // Set only after the OTP was sent, so a failed request starts no countdown.
            countLiveData.value = true
            mView.showOtpView(phone)
        }
    }

    fun onClickVerifyOtp(phone: String, otp: String) {
        showLoading()
        observe(UserModelImpl.verifyOtp(phone, otp, getUDId(mView.getAppContext().contentResolver), ::onError)) {
            hideLoading()
            countLiveData.value = false
            mView.showVerifyOtpSuccess()
        }
    }

    fun onPasswordSet(udId: String?, password: String) {
        showLoading()
        observe(UserModelImpl.setPasswordOrRegister(udId, password, ::onError)) {
            hideLoading()
            mView.navigateToHomeScreen()
        }
    }

    fun onConfirmPasswordEndTyping(confirm: String, password: String) {
        // The mismatch error is shown only once confirm has text.
        if (confirm.isNotEmpty() && confirm != password) mView.showErrorPasswordNotMatch()
    }

    private fun onError(message: String) {
        hideLoading()
        showError(message)
    }
}
