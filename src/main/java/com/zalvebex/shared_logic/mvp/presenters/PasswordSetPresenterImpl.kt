package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.mvp.views.PasswordSetView
import com.zalvebex.shared_logic.utils.UserPreference

class PasswordSetPresenterImpl : BasePresenter<PasswordSetView>() {

    fun setForgetPassword(udId: String?, password: String) {
        showLoading()
        observe(UserModelImpl.resetPassword(udId, password, ::onError)) {
            hideLoading()
            mView.naviagateToLoginScreen()
        }
    }

    // A logged-in customer sets a password; otherwise the phone verified on this device is registered.
    fun onPasswordSet(udId: String?, password: String) {
        showLoading()
        val saved = if (UserPreference.isLoginUser()) UserModelImpl.setPassword(password, ::onError)
        else UserModelImpl.register(udId, password, ::onError)
        observe(saved) {
            hideLoading()
            mView.navigateToMain()
        }
    }

    fun onConfirmPasswordEndTyping(confirm: String, password: String) {
        if (confirm.isNotEmpty() && confirm != password) mView.showErrorPasswordNotMatch()
    }

    private fun onError(message: String) {
        hideLoading()
        showError(message)
    }
}
