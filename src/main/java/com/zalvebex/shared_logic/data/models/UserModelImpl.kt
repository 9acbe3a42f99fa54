package com.zalvebex.shared_logic.data.models

import android.content.Context
import com.zalvebex.shared_logic.network.ApiClient
import com.zalvebex.shared_logic.network.UserApi

/** The customer's account: login, OTP, profile, addresses and notifications. */
object UserModelImpl {

    lateinit var api: UserApi

    fun init(context: Context, baseUrl: String) {
        api = ApiClient.create(baseUrl, UserApi::class.java)
    }
}
