/*
 * A screen where the user types a password twice and submits it, either as a new password or as a
 * forgotten-password reset, chosen by a boolean intent extra. onCreate reads that extra, shows a
 * toolbar only in reset mode, wires the listeners, and then tells the presenter the UI is ready.
 * Text watchers enable Continue only while both fields are non-empty and equal. A debounced
 * watcher passes the confirmation to the presenter, which answers through the view callbacks for
 * errors, loading and navigation.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.zalvebex.emp.R
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.PasswordSetPresenterImpl
import com.zalvebex.shared_logic.mvp.views.PasswordSetView
import com.zalvebex.shared_logic.utils.Debounce
import com.zalvebex.shared_logic.utils.getUDId
import kotlinx.android.synthetic.main.activity_set_password.*

class PasswordSetActivity : BaseActivity<PasswordSetPresenterImpl>(), PasswordSetView {


    // The confirm-field watcher reuses this single instance, so every keystroke goes through the
    // same debounce state.
    internal val debounce = Debounce(600)
    // True while the field masks its text; the eye icon flips it along with the transformation
    // method.
    private var pwdHide = true
    private var confirmPwdHide = true
    // Copied from the intent in onCreate; it picks which presenter call the Continue button makes.
    private var mIsFromForgetPassword = false

    override var presenterImplClass: Class<PasswordSetPresenterImpl> = PasswordSetPresenterImpl::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        // Defaults to false when the extra is absent, so a plain launch runs the new-password
        // flow.
        val isFromForgetPassword = intent.getBooleanExtra(EXTRA_FROM_FORGET_PASSWORD, false)
        if (isFromForgetPassword) {
            setupToolbar()
        }
        mIsFromForgetPassword = isFromForgetPassword

        lblNote.visibility = View.VISIBLE
        setUpListeners()
        // Called last, so the mode flag and listeners are in place before the presenter drives the
        // view.
        mPresenter.onUIReady(this)
    }


    /**
     * Toolbar for ForgetPassword Screen
     */
    private fun setupToolbar(){
        toolbar.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvAppName.text = resources.getString(R.string.set_new_password_activity)
        // The up arrow behaves the same as the system back button.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }


    override fun showErrorPasswordNotMatch() {
        // Set on the confirm field's layout; the confirm watcher clears it on the next edit.
        textLayoutTwo.error = getString(R.string.error_password_not_match)
    }

    override fun displayLoading() {
        // Dims the container to 0.8 alpha and disables it while a request runs; hideLoading
        // restores both.
        container.isEnabled = false
        container.alpha = 0.8f
    }

    override fun hideLoading() {
        container.isEnabled = true
        container.alpha = 1f
    }

    override fun naviagateToLoginScreen() {
        startActivity(LoginActivity.getNewIntent(this))
        // Finishing removes this screen, so back from login does not return here.
        finish()
    }

    override fun navigateToMain() {
        startActivity(MainActivity.getNewIntent(this))
        // finishAffinity finishes every activity below this one in the task, so back from main
        // cannot reach the password screens.
        finishAffinity()
    }


    /**
     * set Up Listeners for password , confirm password, btnContinue and show or hide password
     */
    private fun setUpListeners() {
        btnContinue.setOnClickListener {
            // Only emptiness is checked here; whether the fields match is enforced through the
            // button's enabled state set by the watchers.
            if (etPassword.text.toString().isNotEmpty() && etConfirmPassword.text.toString().isNotEmpty()) {
                if (mIsFromForgetPassword) {
                    // The device id from getUDId is sent with the password in both branches.
                    mPresenter.setForgetPassword(getUDId(applicationContext.contentResolver), etPassword.text.toString())
                } else {
                    mPresenter.onPasswordSet(getUDId(applicationContext.contentResolver), etPassword.text.toString())
                }
            } else {
                showSweetAlertError("Passwords are empty!")
            }
        }

        etPassword.setTextWatcher {
            textLayoutOne.error = null
            // For example, password "abc" with confirm "abc" enables the button, and typing "abcd"
            // disables it again.
            btnContinue.isEnabled = it.isNotEmpty() && it == etConfirmPassword.text.toString()
            // The error appears only when both fields are empty, not when just this one is.
            if (it.isEmpty() && etConfirmPassword.text.toString().isEmpty()) {
                textLayoutOne.error = "Password is empty!"
            }
        }


        // Mirrors the password watcher so the button state follows whichever field changed.
        etConfirmPassword.setTextWatcher {
            textLayoutTwo.error = null
            btnContinue.isEnabled = it.isNotEmpty() && it == etPassword.text.toString()
        }

        // Let the presenter check the confirmation once typing pauses
        etConfirmPassword.setTextWatcher {
            debounce.attempt(Runnable {
                // `it` is the confirm text from the keystroke, but the password is read when the
                // runnable executes.
                mPresenter.onConfirmPasswordEndTyping(it, etPassword.text.toString())
            })
        }

        ivToggle.setOnClickListener {
            if (pwdHide) {
                pwdHide = false
                ivToggle.setImageResource(R.drawable.ic_visibility_black_24dp)
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                pwdHide = true
                ivToggle.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end after the transformation changes; null text falls
            // back to 0.
            etPassword.setSelection(etPassword.text?.length ?: 0)
        }

        // Same toggle as ivToggle, applied to the confirm field with its own flag.
        ivConfirmPwdToggle.setOnClickListener {
            if (confirmPwdHide) {
                confirmPwdHide = false
                ivConfirmPwdToggle.setImageResource(R.drawable.ic_visibility_black_24dp)
                etConfirmPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                confirmPwdHide = true
                ivConfirmPwdToggle.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                etConfirmPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            etConfirmPassword.setSelection(etConfirmPassword.text?.length ?: 0)
        }
    }

    companion object {
        /**
         * @param fromForgetPassword use for check this activity from ForgetPassword class or not
         */
        const val EXTRA_FROM_FORGET_PASSWORD = "EXTRA_FROM_FORGET_PASSWORD"
        /**
         * The default of false gives the new-password flow; pass true from the forgotten-password
         * path.
         */
        fun getNewIntent(context: Context, fromForgetPassword: Boolean = false): Intent {
            return Intent(context, PasswordSetActivity::class.java).apply {
                putExtra(EXTRA_FROM_FORGET_PASSWORD, fromForgetPassword)
            }
        }
    }
}
