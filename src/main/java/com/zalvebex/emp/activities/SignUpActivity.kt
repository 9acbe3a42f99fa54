package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent

/** A new account by phone: the phone, OTP and password steps of PhoneOtpActivity. */
class SignUpActivity : PhoneOtpActivity() {

    companion object {
        fun getNewIntent(context: Context) = Intent(context, SignUpActivity::class.java)
    }
}
