/*
 * Shows the login screen, where phone-and-password or Facebook sign-in and the links to register
 * or recover a password are wired to the login presenter. The presenter drives the screen back
 * through the LoginView callbacks here: it dims the form while a request runs, marks empty fields,
 * shows error dialogs and picks the next screen. The layout must be set before the listeners are
 * attached, and the presenter is told the UI is ready only after that.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalvebex.emp.R
import com.zalvebex.emp.dailogs.LoginDialog
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.requestError
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.LoginPresenterImpl
import com.zalvebex.shared_logic.mvp.views.LoginView
import com.zalvebex.shared_logic.utils.ScreenUtils
import com.zalvebex.shared_logic.utils.getUDId
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<LoginPresenterImpl>(), LoginView {


    // Left as a no-op, so this presenter callback has no visible effect.
    override fun navigateToSignUpWithPhoneNumber() {
    }

    // Created once per activity and reused each time the register dialog is shown.
    private val loginDialog = LoginDialog.newFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The synthetic view references used here resolve only after setContentView has inflated
        // the layout.
        setUpListener();
        mPresenter.onUIReady(this)

    }


    private fun setUpListener() {
        // Reads the phone and password text at click time and sends the device id from getUDId
        // with them.
        btnContinue.setOnClickListener {
            mPresenter.onClickLoginWithPhoneNumber(
                etPhone.text.toString(),
                etPassword.text.toString(),
                getUDId(applicationContext.contentResolver)
            )
        }
        btnFacebookLogin.setOnClickListener {
            mPresenter.onClickFacebookLogin(this,getUDId(applicationContext.contentResolver))
        }
        // Typing clears an error shown by showEmptyPasswordError, and the phone watcher below does
        // the same for showEmptyPhoneError.
        etPassword.setTextWatcher {
            if (etPassword.error != null)
                etPassword.error = null
        }
        etPhone.setTextWatcher {
            if (etPhone.error != null)
                etPhone.error = null
        }
        btnRegister.setOnClickListener {
            mPresenter.onClickCreateAccount()
        }
        rlBackLogin.setOnClickListener {
            finish()
        }
        btnForgetPassword.setOnClickListener {
            mPresenter.onClickForgetPassword()
        }
    }


    override fun displayLoading() {
        // Closes the keyboard for both fields so it does not cover the dimmed form.
        ScreenUtils.hideSoftKeyboard(this, etPassword, etPhone)

        // hideLoading reverses both of these settings.
        container.isEnabled = false
        container.alpha = 0.5f
    }

    override fun hideLoading() {
        container.isEnabled = true
        container.alpha = 1.0f
    }

    override fun navigateToHomeScreen() {
        startActivity(MainActivity.getNewIntent(this))
        // Clears this activity and those beneath it in the task, so Back from home does not return
        // to login.
        finishAffinity()
    }

    override fun displayregisterDialog() {

        // The listeners are set again on each call, replacing any set on the same dialog instance
        // before.
        loginDialog.setMOnClickFacebookRegisterListner {
            mPresenter.onClickFacebookRegister()
        }
        loginDialog.setMOnClickPhoneRegisterListener {
            mPresenter.onClickPhoneRegister()
        }
        // The tag names the dialog's fragment in the support fragment manager.
        loginDialog.show(supportFragmentManager, "LoginDialogFragment")
    }

    override fun navigateToPhoneRequestScreen() {
        startActivity(PhoneOtpActivity.getNewIntent(this))
    }

    override fun navigateToProfileRequestScreen() {
        startActivity(FacebookPhotoReselectionActivity.getNewIntent(this, false))

    }
    override fun showEmptyPhoneError() {
        etPhone.requestError(getString(R.string.error_empty_phone))
    }

    override fun showEmptyPasswordError() {
        etPassword.requestError(getString(R.string.error_empty_pwd))
    }

    // Shows a fixed warning icon, title and message from resources, not the passed message text.
    override fun showErrorInvalidNameOrPassword(message: String) {
         displayError(
            R.drawable.img_warning,
            R.string.label_invalid_password_title,
            R.string.label_invalid_password_msg
        )

    }



    override fun navigateToForgetPassword() {
        startActivity(ForgetPasswordActivity.getNewIntent(this))
    }


    companion object {
        /**
         * Gives other screens a single way to build the intent for this activity.
         */
        fun getNewIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }

    // Tells BaseActivity which presenter class backs mPresenter.
    override var presenterImplClass: Class<LoginPresenterImpl> = LoginPresenterImpl::class.java

    ///navigateToCreateAccount
    override fun navigateToCreateAccountScreen() {
        startActivity(SignUpActivity.getNewIntent(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the presenter after the base class has handled it.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }
}
