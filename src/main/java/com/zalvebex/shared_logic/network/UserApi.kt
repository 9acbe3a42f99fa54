/*
 * Retrofit declarations for the account endpoints, built by ApiClient.create like EmpApi. Most
 * writes send form fields; address changes send a DeliveryAddressFormVO body, and all five address
 * calls answer with the whole updated list. Login, OTP, register and password calls answer with
 * AccountResponse, and several take the device udid, which may be null.
 */
package com.zalvebex.shared_logic.network

import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.ConfirmPhonePasswordResult
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.MessageResponse
import com.zalvebex.shared_logic.network.responses.PhoneChangeResult
import com.zalvebex.shared_logic.network.responses.Point
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import com.zalvebex.shared_logic.network.responses.AccountResponse
import retrofit2.http.Query

/** The customer's account endpoints: login, OTP, profile, addresses and notifications. */
interface UserApi {

    /**
     * Same path as getNotifications but without the page parameter.
     */
    @GET("notifications")
    fun getAllNotifications(): Single<List<BaseNotificationVO.NotificationVO>>

    @GET("customer")
    fun getCustomer(): Single<LoginUserVO>

    @FormUrlEncoded
    @POST("customer/name")
    fun updateName(@Field("name") name: String): Single<LoginUserVO>

    @GET("customer/points")
    fun getPoints(): Single<Point>

    /**
     * Sends only the password; the customer is known from the Bearer token.
     */
    @FormUrlEncoded
    @POST("customer/phone/confirm")
    fun confirmOldPhoneAndPwd(@Field("password") password: String): Single<ConfirmPhonePasswordResult>

    /**
     * Answers with a PhoneNumChangeResult: SUCCESS, PHONE_NUMBER_ALREADY_EXIST or FAILED.
     */
    @FormUrlEncoded
    @POST("customer/phone/otp")
    fun otpForPhoneChange(@Field("phone") phone: String): Single<PhoneNumChangeResult>

    /**
     * Sends the new phone together with the OTP sent to it.
     */
    @FormUrlEncoded
    @POST("customer/phone")
    fun changePhoneOtp(@Field("phone") phone: String, @Field("otp") otp: String): Single<PhoneChangeResult>

    @POST("logout")
    fun logout(): Single<MessageResponse>

    @GET("addresses")
    fun getDeliveryAddress(): Single<List<DeliveryAddress>>

    @POST("addresses")
    fun addNewDeliveryAddress(@Body form: DeliveryAddressFormVO): Single<List<DeliveryAddress>>

    @PUT("addresses/{id}")
    fun updateDeliveryAddress(@Path("id") id: Int, @Body form: DeliveryAddressFormVO): Single<List<DeliveryAddress>>

    @DELETE("addresses/{id}")
    fun removeDeliveryAddress(@Path("id") id: Int): Single<List<DeliveryAddress>>

    /**
     * In the returned list, isPrimary 1 marks the new primary address.
     */
    @POST("addresses/{id}/primary")
    fun setPrimaryDeliveryAddress(@Path("id") id: Int): Single<List<DeliveryAddress>>

    /**
     * Townships come grouped by city; isDeliverable 0 marks ones the shop does not serve.
     */
    @GET("townships")
    fun getAllTownships(): Single<List<CityOfTownships>>
    /**
     * Retrofit leaves out a form field whose value is null, so a missing udid sends only phone and
     * password.
     */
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

    /**
     * The Boolean goes out as the text true or false.
     */
    @FormUrlEncoded
    @POST("otp")
    fun sendOtp(@Field("phone") phone: String, @Field("forgetPassword") forgetPassword: Boolean): Single<AccountResponse>

    @FormUrlEncoded
    @POST("otp/verify")
    fun verifyOtp(@Field("phone") phone: String, @Field("otp") otp: String, @Field("udid") udId: String?): Single<AccountResponse>

    /**
     * Sends no phone, only the udid and the password.
     */
    @FormUrlEncoded
    @POST("register")
    fun register(@Field("udid") udId: String?, @Field("password") password: String): Single<AccountResponse>

    @FormUrlEncoded
    @POST("password/reset")
    fun resetPassword(@Field("udid") udId: String?, @Field("password") password: String): Single<AccountResponse>

    @FormUrlEncoded
    @POST("customer/password")
    fun setPassword(@Field("password") password: String): Single<AccountResponse>

    /**
     * A null name or phone is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("checkout/guest")
    fun checkoutAsGuest(@Field("udid") udId: String?, @Field("name") name: String?, @Field("phone") phone: String?): Single<AccountResponse>

    /**
     * Form encoding URL-escapes the Base64 text, so its plus and slash characters arrive escaped.
     */
    @FormUrlEncoded
    @POST("customer/profile-image")
    fun updateProfileImage(@Field("image") imageBase64: String): Single<AccountResponse>

    @GET("notifications")
    fun getNotifications(@Query("page") page: Int): Single<List<BaseNotificationVO.NotificationVO>>
}
