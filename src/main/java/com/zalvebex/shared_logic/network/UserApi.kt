package com.zalvebex.shared_logic.network

import com.zalvebex.shared_logic.network.responses.AccountResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The customer's account endpoints: login, OTP, profile, addresses and notifications. */
interface UserApi {

    @FormUrlEncoded
    @POST("login")
    fun login(@Field("phone") phone: String, @Field("password") password: String, @Field("udid") udId: String?): Single<AccountResponse>

    @FormUrlEncoded
    @POST("login/facebook")
    fun loginWithFacebook(
        @Field("facebookId") facebookId: String,
        @Field("name") name: String?,
        @Field("profileImage") profileImage: String?,
        @Field("udid") udId: String?
    ): Single<AccountResponse>

    @FormUrlEncoded
    @POST("otp")
    fun sendOtp(@Field("phone") phone: String, @Field("forgetPassword") forgetPassword: Boolean): Single<AccountResponse>

    @FormUrlEncoded
    @POST("otp/verify")
    fun verifyOtp(@Field("phone") phone: String, @Field("otp") otp: String, @Field("udid") udId: String?): Single<AccountResponse>

    @FormUrlEncoded
    @POST("register")
    fun register(@Field("udid") udId: String?, @Field("password") password: String): Single<AccountResponse>

    @FormUrlEncoded
    @POST("password/reset")
    fun resetPassword(@Field("udid") udId: String?, @Field("password") password: String): Single<AccountResponse>

    @FormUrlEncoded
    @POST("customer/password")
    fun setPassword(@Field("password") password: String): Single<AccountResponse>

    @FormUrlEncoded
    @POST("customer/profile-image")
    fun updateProfileImage(@Field("image") imageBase64: String): Single<AccountResponse>
}
