/*
 * Declares the profile screen contract. It covers points, delivery addresses, purchases and their
 * counts, customer data, the notification count, profile image picking and update, support phones
 * and logout confirmation. It also navigates to add or edit an address.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Point

interface ProfileView : BaseView {
    fun showCurrentPoints(point: Point)
    fun showPointUI()
    fun showCurrentDeliveryAddresses(list: List<DeliveryAddress>)
    fun showCurrentPurchases(data: List<OrderVO>)
    fun showCustomerData(loginUserVO: LoginUserVO)
    fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>)
    fun navigateHomeScreen(msg: String)
    fun showLogOutConfirm()
    /**
     * isPrimary is passed on to the add-address screen.
     */
    fun navigateToAddDeliveryAddress(isPrimary: Boolean)
    fun navigateToUpdateDeliveryAddress(data: DeliveryAddress)
    fun updateProfileImagePic(url: String)
    fun showProfileImagePickerView()
    fun showCustomerSupportPhones(data: List<String>)
    fun showSaleRegisterButton()
    fun showUpdateSuccess(hasRetailView:Boolean)

    fun showDeliveryAddressRemoveConfirm(
        address: DeliveryAddress
    )
    /**
     * Takes the ordered and delivered list sizes together in one call.
     */
    fun showPurchaseCount(orderedListSize: Int, deliveredListSize: Int)

}
