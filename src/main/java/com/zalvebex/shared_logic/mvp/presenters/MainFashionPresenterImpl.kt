package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.mvp.views.MainFashionView
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.SubCategory
import com.zalvebex.shared_logic.network.toLiveData
import com.zalvebex.shared_logic.utils.NavMenuItem
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * Presenter of the main screen around the home: the drawer (profile, menu, categories) and the
 * favourites entry.
 */
open class MainFashionPresenterImpl : BasePresenter<MainFashionView>(), MainFashionPresenter {

    companion object {
        // The shop config that holds one customer-support phone.
        const val CONFIG_SUPPORT_PHONE = "customer_support_phone"
    }

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        observe(EmpModelImpl.allCategories) { mView.showCategories(it) }
    }

    override fun onResume() {
        if (UserPreference.isLoginUser()) loadCustomer()
    }

    /** The stored customer at once, then the server's, and the points when the shop has them. */
    fun loadCustomer() {
        UserPreference.user?.let { mView.showCustomerData(it) }
        observe(UserModelImpl.getCustomer { showError(it) }) { mView.showCustomerData(it) }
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
        when (item.id) {
            NavMenuItem.OFFERS -> if (UserPreference.isLoginUser()) mView.navigateToOfferScreen() else mView.showLogginRequired()
            NavMenuItem.ORDERS_IN_PROGRESS -> if (UserPreference.isLoginUser()) mView.showOrderInProgress() else mView.showLogginRequired()
            NavMenuItem.ORDERS_DELIVERED -> if (UserPreference.isLoginUser()) mView.showDeliveredOrders() else mView.showLogginRequired()
            NavMenuItem.NOTIFICATIONS -> mView.navigateToNotifications()
            NavMenuItem.ADDRESS_BOOK -> if (UserPreference.isLoginUser()) mView.navigateToAddressList() else mView.showLogginRequired()
            NavMenuItem.DEALER_SHOPS -> mView.navigateToDealerShops()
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
        UserPreference.user?.let { UserPreference.saveUser(it.copy(hasRetailView = hasRetailView)) }
    }

    fun onUpdateName(name: String) {
        showLoading()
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
        observe(UserModelImpl.logout { showError(it) }) {
            EmpModelImpl.getLocalCart()
            EmpModelImpl.getLocalFavorites()
            mView.navigateToHomeScreen(it.message)
        }
    }
}
