/*
 * Screen contract for setting a password: a mismatch error, then login or main.
 */
package com.zalvebex.shared_logic.mvp.views

interface PasswordSetView : BaseView {
    fun showErrorPasswordNotMatch()
    fun naviagateToLoginScreen()
    fun navigateToMain()
}
