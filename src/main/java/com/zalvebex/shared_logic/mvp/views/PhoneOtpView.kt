package com.zalvebex.shared_logic.mvp.views

/** The host of the phone, OTP and password steps. */
interface PhoneOtpView : BaseView {
    fun showOtpView(phone: String)
    fun showVerifyOtpSuccess()
    fun showErrorPasswordNotMatch()
    fun navigateToHomeScreen()
}
