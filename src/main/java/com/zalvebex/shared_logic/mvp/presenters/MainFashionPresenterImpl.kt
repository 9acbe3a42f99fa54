/*
 * Drives the main screen: on UI ready it observes the cached categories, and on each resume it
 * reloads a logged-in customer and, when enabled, their points. Drawer taps become view
 * navigation, and login-gated items send guests to the login prompt instead. The sign-up flows
 * (phone login, OTP send and verify, Facebook login, password set, guest checkout) wrap each model
 * call in showLoading and hideLoading and report failures through view error methods. Facebook
 * login stores mUdId and mQuickCheckout before the external login starts, and onActivityResult and
 * goOnWith read them later, so onClickFacebookLogin has to run first.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.LifecycleOwner
import com.facebook.login.LoginManager
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.mvp.views.MainFashionView
import com.zalvebex.shared_logic.network.responses.AccountResponse
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.SubCategory
import com.zalvebex.shared_logic.network.toLiveData
import com.zalvebex.shared_logic.utils.NavMenuItem
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.getUDId

/**
 * Presenter of the main screen around the home: the drawer (profile, menu, categories), the
 * favourites entry, and the sign-up dialogs over it (quick checkout, phone, password).
 */
open class MainFashionPresenterImpl : BasePresenter<MainFashionView>(), BaseSignUpPresenter {

    companion object {
        // The shop config that holds one customer-support phone.
        const val CONFIG_SUPPORT_PHONE = "customer_support_phone"
    }

    /**
     * Device id saved by onClickFacebookLogin and sent with the Facebook login request in
     * onActivityResult; it is null until a Facebook login starts.
     */
    private var mUdId: String? = null
    /**
     * Set only in onClickFacebookLogin and read in goOnWith to pick the quick-checkout screens
     * over the regular dialogs; onPasswordSet also reaches goOnWith, so it sees whatever the last
     * Facebook login set.
     */
    private var mQuickCheckout = false

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        observe(EmpModelImpl.allCategories) { mView.showCategories(it) }
    }

    override fun onResume() {
        // Guests have no customer to load; a logged-in customer is reloaded on every resume, so
        // changes made on other screens appear on return.
        if (UserPreference.isLoginUser()) loadCustomer()
    }

    /** The stored customer at once, then the server's, and the points when the shop has them. */
    fun loadCustomer() {
        // The stored user is shown first so the drawer has data while the server request runs; the
        // server's answer then replaces it.
        UserPreference.user?.let { mView.showCustomerData(it) }
        observe(UserModelImpl.getCustomer { showError(it) }) { mView.showCustomerData(it) }
        // The points UI is shown and points are requested only when the shop has points enabled;
        // otherwise neither call happens.
        if (UserPreference.isPointEnable()) {
            mView.showPointUI()
            observe(UserModelImpl.getPoints { showError(it) }) { mView.showCurrentPoints(it) }
        }
    }

    override fun onTapCategory(category: Category) {
        mView.navigateToAllProductsByCategory(category)
    }

    override fun onTapSubCategory(subCategory: SubCategory, category: Category) {
        mView.navigateToAllProductsBySubCategory(subCategory, category)
    }

    // Favourites belong to a customer, so a guest is asked to log in first.
    override fun onClickFavorites() {
        if (UserPreference.isLoginUser()) mView.navigateToFavourites() else mView.showLogginRequired()
    }

    override fun onTapMenuItem(item: NavMenuItem) {
        // Offers, both order lists and the address book need a logged-in customer; notifications,
        // dealer shops and customer support also open for guests. Any other id does nothing.
        when (item.id) {
            NavMenuItem.OFFERS -> if (UserPreference.isLoginUser()) mView.navigateToOfferScreen() else mView.showLogginRequired()
            NavMenuItem.ORDERS_IN_PROGRESS -> if (UserPreference.isLoginUser()) mView.showOrderInProgress() else mView.showLogginRequired()
            NavMenuItem.ORDERS_DELIVERED -> if (UserPreference.isLoginUser()) mView.showDeliveredOrders() else mView.showLogginRequired()
            NavMenuItem.NOTIFICATIONS -> mView.navigateToNotifications()
            NavMenuItem.ADDRESS_BOOK -> if (UserPreference.isLoginUser()) mView.navigateToAddressList() else mView.showLogginRequired()
            NavMenuItem.DEALER_SHOPS -> mView.navigateToDealerShops()
            // The phones are the values of every config whose key is CONFIG_SUPPORT_PHONE, in
            // config order: configs [(customer_support_phone, A), (other, B),
            // (customer_support_phone, C)] give [A, C], and no match gives an empty list.
            NavMenuItem.CUSTOMER_SUPPORT -> observe(UserPreference.getAllConfigs().toLiveData { showError(it) }) { configs ->
                mView.showCustomerSupportPhones(configs.filter { it.key == CONFIG_SUPPORT_PHONE }.map { it.value })
            }
        }
    }

    override fun onTapNameEdit() = mView.showNameEditDialog()

    override fun onTapPhoneEdit() = mView.showPhoneEditDialog()

    override fun onTapLogout() = mView.showLogoutConfirm()

    override fun onClickProfile() {
        UserPreference.user?.let { mView.showUserProfileView(it) }
    }

    override fun onTapLogin() = mView.navigateToLogin()

    override fun updateRetailView(hasRetailView: Boolean) {
        // Saves a copy of the stored user with only the flag changed; with no stored user nothing
        // is saved.
        UserPreference.user?.let { UserPreference.saveUser(it.copy(hasRetailView = hasRetailView)) }
    }

    fun onUpdateName(name: String) {
        showLoading()
        // Both paths hide the loader; on success the customer returned by the server is shown.
        observe(UserModelImpl.updateName(name) {
            hideLoading()
            showError(it)
        }) {
            hideLoading()
            mView.showCustomerData(it)
        }
    }

    /** Logged out, the app is back in the guest state: no customer, cart or favourites. */
    fun onConfirmLogout() {
        // An error keeps the user on the current screen; on success the view goes home with the
        // message from the server's response.
        observe(UserModelImpl.logout { showError(it) }) {
            EmpModelImpl.getLocalCart()
            EmpModelImpl.getLocalFavorites()
            mView.navigateToHomeScreen(it.message)
        }
    }

    override fun onClickLoginWithPhoneNumber(phoneNumber: String?, password: String?, udId: String?) {
        // Checks run in order, so an empty phone is reported before an empty password; the login
        // request goes out only when both have text.
        when {
            phoneNumber.isNullOrEmpty() -> mView.showEmptyPhoneError()
            password.isNullOrEmpty() -> mView.showEmptyPasswordError()
            else -> {
                showLoading()
                observe(UserModelImpl.login(phoneNumber, password, udId) {
                    hideLoading()
                    // Every login failure message is shown as an invalid name-or-password error.
                    mView.showErrorInvalidNameOrPassword(it)
                }) {
                    hideLoading()
                    // A successful phone login here always continues to the quick-checkout home.
                    mView.navigateToHomeQuickCheckout()
                }
            }
        }
    }

    override fun onClickCreateAccount() = mView.displayRegisterDialog()

    override fun onClickForgetPassword() = mView.navigateToForgetPassword()

    override fun onClickRegisterNewAccount() = onClickCreateAccount()

    override fun onClickPhoneNumberLogin() = mView.navigateToLoginScreen()

    /**
     * The view is cast to Activity; when it is not one, null is passed and no login starts. The
     * quick-checkout flag takes the interface's default value.
     */
    override fun onClickFacebookRegister() =
        onClickFacebookLogin(mView as? Activity, getUDId(mView.getAppContext().contentResolver))

    override fun onClickPhoneRegister() = mView.navigateToCreateAccountScreen()

    override fun onNameChanged(name: String?) {
        // A null or blank name is ignored without an error; any other name is sent through
        // onUpdateName.
        name?.takeIf { it.isNotBlank() }?.let { onUpdateName(it) }
    }

    override fun onPhoneChanged(phone: String?) {
        // Only checks for empty input; a non-empty phone sends no request here.
        if (phone.isNullOrEmpty()) mView.showEmptyPhoneError()
    }

    // The logged-in customer (from Facebook) sets the password to log in with the phone.
    override fun onPasswordSet(password: String?) {
        // Returning the Unit view call ends the method early on empty input.
        if (password.isNullOrEmpty()) return mView.showEmptyPasswordError()
        showLoading()
        // A failure goes to onError, which also hides the loader.
        observe(UserModelImpl.setPassword(password, ::onError)) {
            hideLoading()
            mView.savePassword()
            // The stored user decides the next step, so a customer who still lacks a phone or
            // photo is asked for it.
            goOnWith(UserPreference.user)
        }
    }

    override fun onConfirmPasswordEndTyping(confirm: String?, pwd: String?) {
        // No error while confirm is still empty; a non-empty confirm against a null pwd counts as
        // a mismatch.
        if (!confirm.isNullOrEmpty() && confirm != pwd) mView.showErrorPasswordNotMatch()
    }

    // The Facebook answer comes back through onActivityResult.
    override fun onClickFacebookLogin(activity: Activity?, udId: String?, quickCheckout: Boolean) {
        // Both values are stored before the login starts because the answer arrives later in
        // onActivityResult, which sends the device id and, through goOnWith, uses the flag.
        mUdId = udId
        mQuickCheckout = quickCheckout
        // Without an activity the stored values are still overwritten, but no login starts.
        activity?.let { LoginManager.logIn(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The lambda gets the Facebook account; its id, name and photo URL go to the server
        // together with the device id saved earlier.
        LoginManager.onActivityResult(requestCode, resultCode, data) { account ->
            showLoading()
            observe(UserModelImpl.loginWithFacebook(account.id, account.name, account.photoUrl, mUdId, ::onError)) {
                hideLoading()
                goOnWith(it.user)
            }
        }
    }

    // A Facebook customer still needs a phone, then a photo; the quick checkout asks for them in its own steps.
    private fun goOnWith(user: LoginUserVO?) = when {
        // Checks run in order, so a missing phone wins over a missing photo. For example, a user
        // with a phone but no profile image and mQuickCheckout false goes to the profile request
        // screen; with both set and false, to home. A null user does nothing.
        user == null -> Unit
        user.phone.isNullOrEmpty() -> if (mQuickCheckout) mView.showQuickCheckoutViaFacebookLogin() else mView.showPhoneDialog(user)
        user.profileImage.isNullOrEmpty() -> if (mQuickCheckout) mView.navigateToProfileQuickCheckout() else mView.navigateToProfileRequestScreen()
        mQuickCheckout -> mView.navigateToHomeQuickCheckout()
        else -> mView.navigateToHomeScreen()
    }

    override fun onUpdateProfile(imageUri: Uri?) {
        // Reads the whole image into memory; a null uri or a stream that cannot be opened returns
        // before any loader or request.
        val bytes = imageUri?.let { mView.getAppContext().contentResolver.openInputStream(it)?.use { input -> input.readBytes() } } ?: return
        showLoading()
        // The image is sent as Base64 with NO_WRAP, so the string has no line breaks.
        observe(UserModelImpl.updateProfileImage(Base64.encodeToString(bytes, Base64.NO_WRAP), ::onError)) {
            hideLoading()
            // The view image changes only when the response holds a non-null profile image URL.
            it.user?.profileImage?.let { url -> mView.updateProfileImagePic(url) }
        }
    }

    override fun onClickSendOtp(phone: String?) {
        if (phone.isNullOrEmpty()) return mView.showEmptyPhoneError()
        showLoading()
        // The second argument is the same flag that PhoneOtpPresenterImpl passes for a forgotten
        // password; here it is false, and any failure is shown as the account already existing.
        observe(UserModelImpl.sendOtp(phone, false) {
            hideLoading()
            mView.showAccountAlreadyExist(it)
        }) {
            hideLoading()
            mView.showOtpView(phone)
        }
    }

    // The verified phone becomes the logged-in customer's, who then sets a password for it.
    override fun onClickVerifyOtp(phone: String?, otp: String?, userId: Int) {
        // The user from the verify response is preferred, with the stored user as fallback; with
        // neither, only the success message appears.
        verifyOtp(phone, otp) {
            mView.showConnectSuccess()
            (it.user ?: UserPreference.user)?.let { user -> mView.navigateToPasswordSetScreen(user) }
        }
    }

    /**
     * Goes through onPasswordSet, so the same empty check and goOnWith routing apply.
     */
    override fun savePassword(customerId: Int, password: String?) = onPasswordSet(password)

    override fun checkoutAsGuest(udId: String?, name: String?, phone: String?) {
        showLoading()
        observe(UserModelImpl.checkoutAsGuest(udId, name, phone) {
            hideLoading()
            mView.showCheckoutError(it)
        }) {
            hideLoading()
            // A missing one-time password is passed on as an empty string.
            mView.showCheckoutSuccess(it.oneTimePassword.orEmpty())
            // After the checkout the customer data and points are reloaded the same way
            // loadCustomer does on resume.
            loadCustomer()
        }
    }

    override fun onClickSendOtpQuickCheckout(phone: String?) {
        if (phone.isNullOrEmpty()) return mView.showEmptyPhoneError()
        showLoading()
        // Same OTP request as onClickSendOtp; only the views for error and success are the
        // quick-checkout ones.
        observe(UserModelImpl.sendOtp(phone, false) {
            hideLoading()
            mView.showAccountAlreadyExistInQuickCheckout(it)
        }) {
            hideLoading()
            mView.showOtpSuccess()
        }
    }

    override fun onClickVerifyOtpQuickCheckout(phone: String?, otp: String?, userId: Int?) {
        // Same verification as onClickVerifyOtp, but success only signals the quick-checkout view.
        verifyOtp(phone, otp) { mView.showVerifyOtpSuccess() }
    }

    override fun onClickQuickCheckoutGuest() = mView.showQuickCheckoutStepDialog()

    /**
     * Shared by both verify paths: a null phone or OTP is sent as an empty string, the device id
     * is read from the content resolver, and any failure is shown as an invalid OTP code.
     */
    private fun verifyOtp(phone: String?, otp: String?, onVerified: (AccountResponse) -> Unit) {
        showLoading()
        observe(UserModelImpl.verifyOtp(phone.orEmpty(), otp.orEmpty(), getUDId(mView.getAppContext().contentResolver)) {
            hideLoading()
            mView.showErrorInvalidOtpCode(it)
        }) {
            hideLoading()
            onVerified(it)
        }
    }

    /**
     * Error callback for requests whose failure only needs the loader hidden and the message
     * shown.
     */
    private fun onError(message: String) {
        hideLoading()
        showError(message)
    }
}
