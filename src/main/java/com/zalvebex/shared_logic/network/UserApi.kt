package com.zalvebex.shared_logic.network

import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** The customer's account endpoints: login, OTP, profile, addresses and notifications. */
interface UserApi {

    @GET("notifications")
    fun getAllNotifications(): Single<List<BaseNotificationVO.NotificationVO>>

    @GET("notifications")
    fun getNotifications(@Query("page") page: Int): Single<List<BaseNotificationVO.NotificationVO>>
}
