/*
 * Declares the callbacks a sign-up or login screen implements so shared logic can drive it. The
 * calls cover empty-input errors, OTP steps and results, account conflicts, quick-checkout
 * dialogs, and navigation between phone, profile, password, login and home screens. It extends
 * BaseView and holds no state, and the implementing screen decides how each call is shown.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.LoginUserVO

interface BaseSignUpView : BaseView {
    fun showOtpView(phone: String)
    fun showEmptyPhoneError()
    fun showEmptyPasswordError()
    fun navigateToSignUpWithPhoneNumber()
    fun navigateToPhoneRequestScreen()
    fun navigateToProfileRequestScreen()
    fun showConnectSuccess()
    fun showOtpSuccess()
    fun showAddToCartDialog()
    fun showQuickCheckoutStepDialog()
    fun navigateToCreateAccountScreen()
    fun showErrorInvalidNameOrPassword(message: String)
    fun displayRegisterDialog()
    fun showAccountAlreadyExist(msg: String)
    fun showErrorPasswordNotMatch()
    fun showErrorInvalidOtpCode(msg: String)
    fun showTryOtpLaterView(msg: String)
    fun showVerifyOtpSuccess()
    fun savePassword()
    fun naviagateToLoginScreen()
    fun navigateToHomeScreen()
    fun navigateToProfileQuickCheckout()
    fun showAccountAlreadyExistInQuickCheckout(msg:String)
    /**
     * Carries the LoginUserVO along with the navigation, so the password screen receives that
     * user.
     */
    fun navigateToPasswordSetScreen(userVO: LoginUserVO)
    fun showQuickCheckoutViaFacebookLogin()
    fun navigateToHomeQuickCheckout()
    fun showCheckoutError(msg: String)
    /**
     * Takes the one-time password string as its argument.
     */
    fun showCheckoutSuccess(oneTimePassword: String)
}
