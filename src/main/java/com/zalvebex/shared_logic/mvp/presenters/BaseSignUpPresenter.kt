/*
 * Declares the actions a sign-up or login screen forwards to its presenter, on top of
 * MainFashionPresenter. These cover phone and Facebook login, registration, field-change
 * callbacks, OTP sending and checking, password saving, profile image update and guest quick
 * checkout. Implementations receive the view's raw, nullable input, and onActivityResult passes
 * activity results to them.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.app.Activity
import android.content.Intent
import android.net.Uri

interface BaseSignUpPresenter : MainFashionPresenter {

    fun onClickLoginWithPhoneNumber(
        phoneNumber: String?,
        password: String?,
        udId: String?
    )

    fun onClickCreateAccount()

    fun onClickForgetPassword()

    fun onClickRegisterNewAccount()

    fun onClickPhoneNumberLogin()

    fun onClickFacebookRegister()

    fun onClickPhoneRegister()

    fun onNameChanged(name: String?)

    fun onPhoneChanged(phone: String?)

    fun onPasswordSet(password: String?)

    fun onConfirmPasswordEndTyping(confirm: String?, pwd: String?)

    /**
     * Callers that omit quickCheckout pass false. The Activity may be null, so implementations
     * must handle that case.
     */
    fun onClickFacebookLogin(
        activity: Activity?, udId: String?,
        quickCheckout : Boolean = false,
    )

    fun onUpdateProfile(imageUri: Uri?)

    fun onClickSendOtp(phone: String?)

    fun onClickVerifyOtp(phone : String? , otp : String? , userId : Int)

    fun savePassword(customerId : Int , password : String?)

    fun checkoutAsGuest(udId: String?, name: String?, phone: String?)

    fun onClickSendOtpQuickCheckout(phone: String?)

    /**
     * Unlike onClickVerifyOtp, userId here is nullable and defaults to null, so callers may verify
     * without a user id.
     */
    fun onClickVerifyOtpQuickCheckout(phone: String? , otp: String? , userId: Int? = null)

    fun onClickQuickCheckoutGuest()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
