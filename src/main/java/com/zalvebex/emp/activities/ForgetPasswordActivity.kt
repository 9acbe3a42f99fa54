package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent

/** The registered phone and its OTP, then the new password in PasswordSetActivity. */
class ForgetPasswordActivity : PhoneOtpActivity() {

    override val forgetPassword = true

    override fun showVerifyOtpSuccess() {
        startActivity(PasswordSetActivity.getNewIntent(this, true))
        finish()
    }

    companion object {
        fun getNewIntent(context: Context) = Intent(context, ForgetPasswordActivity::class.java)
    }
}
