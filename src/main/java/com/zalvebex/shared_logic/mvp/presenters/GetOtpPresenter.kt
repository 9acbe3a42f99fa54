/*
 * Asks for an OTP to be sent to the given phone number.
 */
package com.zalvebex.shared_logic.mvp.presenters

interface GetOtpPresenter {
    fun onClickSendOtp(phone: String)
}
