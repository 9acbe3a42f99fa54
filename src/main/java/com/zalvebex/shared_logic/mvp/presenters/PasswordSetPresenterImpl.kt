/*
 * Sends a new password to the server either as a forgotten-password reset, which returns to the
 * login screen, or as a set-or-register call, which opens the main screen; errors hide the loader
 * and show the message.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.mvp.views.PasswordSetView

class PasswordSetPresenterImpl : BasePresenter<PasswordSetView>() {

    fun setForgetPassword(udId: String?, password: String) {
        showLoading()
        observe(UserModelImpl.resetPassword(udId, password, ::onError)) {
            hideLoading()
            mView.naviagateToLoginScreen()
        }
    }

    fun onPasswordSet(udId: String?, password: String) {
        showLoading()
        observe(UserModelImpl.setPasswordOrRegister(udId, password, ::onError)) {
            hideLoading()
            mView.navigateToMain()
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
