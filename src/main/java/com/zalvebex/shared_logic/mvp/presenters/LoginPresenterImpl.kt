/*
 * Handles login by phone and password or through Facebook. Phone login checks both fields first
 * and goes home on success. Facebook login takes two calls: onClickFacebookLogin keeps the device
 * id and starts LoginManager, then onActivityResult sends the returned account to the server and
 * routes the user by what the profile still lacks.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.app.Activity
import android.content.Intent
import com.facebook.login.LoginManager
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.mvp.views.LoginView
import com.zalvebex.shared_logic.utils.getUDId

class LoginPresenterImpl : BasePresenter<LoginView>() {

    /**
     * Device id kept between the two Facebook calls.
     */
    private var mUdId: String? = null

    fun onClickLoginWithPhoneNumber(phoneNumber: String?, password: String?, udId: String?) {
        when {
            // The phone is checked before the password, so only one error shows.
            phoneNumber.isNullOrEmpty() -> mView.showEmptyPhoneError()
            password.isNullOrEmpty() -> mView.showEmptyPasswordError()
            else -> {
                showLoading()
                observe(UserModelImpl.login(phoneNumber, password, udId, authError = {
                    hideLoading()
                    mView.showErrorInvalidNameOrPassword(it)
                })) {
                    hideLoading()
                    mView.navigateToHomeScreen()
                }
            }
        }
    }

    // The Facebook answer comes back through onActivityResult.
    fun onClickFacebookLogin(activity: Activity?, udId: String?) {
        // Kept for onActivityResult, which gets no device id of its own.
        mUdId = udId
        activity?.let { LoginManager.logIn(it) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LoginManager.onActivityResult(requestCode, resultCode, data) { account ->
            showLoading()
            observe(UserModelImpl.loginWithFacebook(account.id, account.name, account.photoUrl, mUdId, authError = {
                hideLoading()
                showError(it)
            })) {
                hideLoading()
                // Example: a user with no phone goes to the phone screen even if the photo is
                // missing too; a photo is asked for only once a phone is present.
                when {
                    it.user?.phone.isNullOrEmpty() -> mView.navigateToPhoneRequestScreen()
                    it.user?.profileImage.isNullOrEmpty() -> mView.navigateToProfileRequestScreen()
                    else -> mView.navigateToHomeScreen()
                }
            }
        }
    }

    fun onClickCreateAccount() = mView.displayregisterDialog()

    fun onClickForgetPassword() = mView.navigateToForgetPassword()

    /**
     * Nothing starts when the view is not an Activity, since a null activity skips the login call.
     */
    fun onClickFacebookRegister() =
        onClickFacebookLogin(mView as? Activity, getUDId(mView.getAppContext().contentResolver))

    fun onClickPhoneRegister() = mView.navigateToCreateAccountScreen()
}
