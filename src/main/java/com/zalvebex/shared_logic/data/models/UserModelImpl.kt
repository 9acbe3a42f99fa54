package com.zalvebex.shared_logic.data.models

import android.content.Context
import androidx.lifecycle.LiveData
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.network.ApiClient
import com.zalvebex.shared_logic.network.PhoneNumChangeResult
import com.zalvebex.shared_logic.network.UserApi
import com.zalvebex.shared_logic.network.fetch
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.ConfirmPhonePasswordResult
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.MessageResponse
import com.zalvebex.shared_logic.network.responses.PhoneChangeResult
import com.zalvebex.shared_logic.network.responses.Point
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.toLiveData
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.network.responses.AccountResponse
import io.reactivex.Single

/** The customer's account: login, OTP, profile, addresses and notifications. */
object UserModelImpl {

    lateinit var api: UserApi

    fun init(context: Context, baseUrl: String) {
        api = ApiClient.create(baseUrl, UserApi::class.java, context.contentResolver)
    }

    /** The shop's notifications, and the customer's own when logged in. */
    fun getAllNotifications(authError: (String) -> Unit): LiveData<List<BaseNotificationVO.NotificationVO>> =
        api.getAllNotifications().toLiveData(authError)

    /** The logged-in customer as the server has it now; kept as the stored user. */
    fun getCustomer(authError: (String) -> Unit): LiveData<LoginUserVO> =
        api.getCustomer().doOnSuccess { UserPreference.saveUser(it) }.toLiveData(authError)

    fun updateName(name: String, authError: (String) -> Unit): LiveData<LoginUserVO> =
        api.updateName(name).doOnSuccess { UserPreference.saveUser(it) }.toLiveData(authError)

    fun getPoints(authError: (String) -> Unit): LiveData<Point> = api.getPoints().toLiveData(authError)

    /** The first step of a phone change: the customer's password. */
    fun confirmOldPhoneAndPwd(password: String, authError: (String) -> Unit): LiveData<ConfirmPhonePasswordResult> =
        api.confirmOldPhoneAndPwd(password).toLiveData(authError)

    /** Sends an OTP to the new phone, unless another account has it. */
    fun otpForPhoneChange(phone: String, authError: (String) -> Unit): LiveData<PhoneNumChangeResult> =
        api.otpForPhoneChange(phone).toLiveData(authError)

    fun changePhoneOtp(phone: String, otp: String, authError: (String) -> Unit): LiveData<PhoneChangeResult> =
        api.changePhoneOtp(phone, otp).doOnSuccess { result ->
            if (result == PhoneChangeResult.SUCCESS) UserPreference.user?.let { UserPreference.saveUser(it.copy(phone = phone)) }
        }.toLiveData(authError)

    /** Ends the session on the server; the app forgets the customer and their checkout even when the server can't be reached. */
    fun logout(authError: (String) -> Unit): LiveData<MessageResponse> =
        api.logout().onErrorReturn { MessageResponse() }.doOnSuccess {
            UserPreference.logout()
            selectedDeliveryAddress = null
            selectedPartner = null
            deliveryFees = 0
            checkOutSkus = emptyList()
        }.toLiveData(authError)

    fun getDeliveryAddress(authError: (String) -> Unit): LiveData<List<DeliveryAddress>> =
        api.getDeliveryAddress().toLiveData(authError)

    fun addNewDeliveryAddress(form: DeliveryAddressFormVO, authError: (String) -> Unit): LiveData<List<DeliveryAddress>> =
        api.addNewDeliveryAddress(form).toLiveData(authError)

    fun updateDeliveryAddress(form: DeliveryAddressFormVO, authError: (String) -> Unit): LiveData<List<DeliveryAddress>> =
        api.updateDeliveryAddress(form.id ?: 0, form).toLiveData(authError)

    fun removeDeliveryAddress(id: Int, authError: (String) -> Unit): LiveData<List<DeliveryAddress>> =
        api.removeDeliveryAddress(id).toLiveData(authError)

    fun setPrimaryDeliveryAddress(id: Int, authError: (String) -> Unit): LiveData<List<DeliveryAddress>> =
        api.setPrimaryDeliveryAddress(id).toLiveData(authError)

    // The checkout in progress: the address chosen, its delivery fee and the SKUs ordered.
    private var selectedDeliveryAddress: DeliveryAddress? = null
    private var selectedPartner: PartnerVO? = null
    private var deliveryFees = 0
    private var checkOutSkus: List<SkuInCart> = emptyList()

    fun getSelectedDeliveryAddress(): DeliveryAddress? = selectedDeliveryAddress

    fun setSelectedDeliveryAddress(address: DeliveryAddress?) {
        selectedDeliveryAddress = address
    }

    fun getSelectedPartner(): PartnerVO? = selectedPartner

    fun setSelectedPartner(partner: PartnerVO?) {
        selectedPartner = partner
    }

    fun getDeliveryFees(): Int = deliveryFees

    fun setDeliveryFees(fees: Int) {
        deliveryFees = fees
    }

    fun getCheckOutSkus(): List<SkuInCart> = checkOutSkus

    fun setCheckOutSkus(skus: List<SkuInCart>) {
        checkOutSkus = skus
    }

    /** Fills UserPreference.getAllTownShips(); onDone runs whether or not the fetch worked. */
    fun fetchAllTownships(token: String, onDone: () -> Unit) =
        api.getAllTownships().fetch({ onDone() }) {
            UserPreference.saveTownShips(it)
            onDone()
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

    /** A logged-in customer (from Facebook) sets a password; otherwise the phone verified on this device is registered. */
    fun setPasswordOrRegister(udId: String?, password: String, authError: (String) -> Unit): LiveData<AccountResponse> =
        if (UserPreference.isLoginUser()) setPassword(password, authError) else register(udId, password, authError)

    /** A guest's quick checkout with the phone verified on this device; logs in with a one-time password. */
    fun checkoutAsGuest(udId: String?, name: String?, phone: String?, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.checkoutAsGuest(udId, name, phone).account(authError)

    fun updateProfileImage(imageBase64: String, authError: (String) -> Unit): LiveData<AccountResponse> =
        api.updateProfileImage(imageBase64).account(authError)

    // A token or a customer in the answer is kept as the logged-in session.
    private fun Single<AccountResponse>.account(authError: (String) -> Unit): LiveData<AccountResponse> =
        doOnSuccess { answer ->
            answer.token?.let { UserPreference.saveToken(it) }
            answer.user?.let { UserPreference.saveUser(it) }
        }.toLiveData(authError)

    /** One page of the notifications; a page past the last one is empty. */
    fun getNotifications(page: Int, authError: (String) -> Unit): LiveData<List<BaseNotificationVO.NotificationVO>> =
        api.getNotifications(page).toLiveData(authError)
}
