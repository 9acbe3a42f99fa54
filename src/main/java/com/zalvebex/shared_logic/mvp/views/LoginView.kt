/*
 * Screen contract for login: errors for an empty phone, an empty password or a rejected login, and
 * navigation to sign-up, home, password recovery and profile steps.
 */
package com.zalvebex.shared_logic.mvp.views

interface LoginView : BaseView {
    fun navigateToSignUpWithPhoneNumber()
    fun showEmptyPhoneError()
    fun showEmptyPasswordError()
    fun showErrorInvalidNameOrPassword(message: String)
    fun navigateToHomeScreen()
    fun displayregisterDialog()
    fun navigateToPhoneRequestScreen()
    fun navigateToProfileRequestScreen()
    fun navigateToForgetPassword()
    fun navigateToCreateAccountScreen()
}
