package com.zalvebex.shared_logic.data.models

import android.content.Context
import androidx.lifecycle.LiveData
import com.zalvebex.shared_logic.network.ApiClient
import com.zalvebex.shared_logic.network.UserApi
import com.zalvebex.shared_logic.network.responses.AccountResponse
import com.zalvebex.shared_logic.network.toLiveData
import com.zalvebex.shared_logic.utils.UserPreference
import io.reactivex.Single

/** The customer's account: login, OTP, profile, addresses and notifications. */
object UserModelImpl {

    lateinit var api: UserApi

    fun init(context: Context, baseUrl: String) {
        api = ApiClient.create(baseUrl, UserApi::class.java)
    }

    fun login(phone: String, password: String, udId: String?, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.login(phone, password, udId).account(authError)

    /** Logs in with the Facebook account; the first login registers it. */
    fun loginWithFacebook(
        facebookId: String, name: String?, profileImage: String?, udId: String?,
        authError: (String) -> Unit
    ): LiveData<AccountResponse> = api.loginWithFacebook(facebookId, name, profileImage, udId).account(authError)

    /** For a reset the phone must be registered, else it must be free. */
    fun sendOtp(phone: String, forgetPassword: Boolean, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.sendOtp(phone, forgetPassword).account(authError)

    fun verifyOtp(phone: String, otp: String, udId: String?, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.verifyOtp(phone, otp, udId).account(authError)

    /** Registers the phone last verified on this device, with the password, and logs in. */
    fun register(udId: String?, password: String, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.register(udId, password).account(authError)

    /** Sets a new password on the account of the phone last verified on this device. */
    fun resetPassword(udId: String?, password: String, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.resetPassword(udId, password).account(authError)

    /** Sets the logged-in customer's password. */
    fun setPassword(password: String, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.setPassword(password).account(authError)

    fun updateProfileImage(imageBase64: String, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.updateProfileImage(imageBase64).account(authError)

    // A token or a customer in the answer is kept as the logged-in session.
    private fun Single<AccountResponse>.account(authError: (String) -> Unit): LiveData<AccountResponse> =
        doOnSuccess { answer ->
            answer.token?.let { UserPreference.saveToken(it) }
            answer.user?.let { UserPreference.saveUser(it) }
        }.toLiveData(authError)
}
