package com.zalvebex.shared_logic.data.models

import android.content.Context
import androidx.lifecycle.LiveData
import com.zalvebex.shared_logic.network.ApiClient
import com.zalvebex.shared_logic.network.UserApi
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.toLiveData

/** The customer's account: login, OTP, profile, addresses and notifications. */
object UserModelImpl {

    lateinit var api: UserApi

    fun init(context: Context, baseUrl: String) {
        api = ApiClient.create(baseUrl, UserApi::class.java)
    }

    /** The shop's notifications, and the customer's own when logged in. */
    fun getAllNotifications(authError: (String) -> Unit): LiveData<List<BaseNotificationVO.NotificationVO>> =
        api.getAllNotifications().toLiveData(authError)

    /** One page of the notifications; a page past the last one is empty. */
    fun getNotifications(page: Int, authError: (String) -> Unit): LiveData<List<BaseNotificationVO.NotificationVO>> =
        api.getNotifications(page).toLiveData(authError)
}
