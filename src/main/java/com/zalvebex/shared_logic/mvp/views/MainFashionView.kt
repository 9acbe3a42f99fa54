/*
 * Declares the main screen's contract, adding category listing, profile and points display, order
 * status views, logout and edit dialogs and support phones. It also navigates to offers, shops,
 * addresses, FAQs and login.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Point
import com.zalvebex.shared_logic.network.responses.SubCategory

/**
 * Because it extends both MainView and BaseSignUpView, an implementing class must supply every
 * sign-up callback as well as these main-screen ones.
 */
interface MainFashionView : MainView,BaseSignUpView {
    fun navigateToOfferScreen()
    fun navigateToDealerShops()
    fun navigateToMainForWholeSale()
    fun navigateToLoginScreen()
    fun showCategories(categories: List<Category>)
    fun navigateToAllProductsByCategory(data: Category)
    fun navigateToAllProductsBySubCategory(data: SubCategory,category: Category)
    fun navigateToAllProductsByNoSubCategory(data: Category)
    fun navigateToAddressList()
    fun navigateToFAQs()
    fun navigateToAboutUs()
    fun navigateToBuyProduct()
    fun showCustomerData(loginUserVO: LoginUserVO)
    fun navigateToForgetPassword()
    fun navigateToLogin()
    fun showCurrentPoints(point: Point)
    fun showPointUI()
    fun updateProfileImagePic(url: String)
    fun showOrderInProgress()
    fun showDeliveredOrders()
    fun showLogginRequired()
    fun showFilterBottomSheet()
    fun showLogoutConfirm()
    /**
     * Takes a message string, so it is an overload separate from the parameterless
     * navigateToHomeScreen inherited from BaseSignUpView.
     */
    fun navigateToHomeScreen(msg: String)
    fun showFacebookDialog()
    /**
     * Both dialog methods take the LoginUserVO they act on.
     */
    fun showPhoneDialog(userVO: LoginUserVO)
    fun showPasswordDialog(userVO: LoginUserVO)
    fun showNameEditDialog()
    fun showPhoneEditDialog()
    fun showUserProfileView(userVO: LoginUserVO)
    fun showCustomerSupportPhones(data: List<String>)
}
