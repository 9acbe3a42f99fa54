/*
 * Drives the profile screen's address list through UserModelImpl. Each change to the addresses
 * (load, set primary, remove, add, update) hands a LiveData to showAddresses, which shows the
 * loader, then caches and displays the list it emits. The add and edit forms open only through
 * withTownships, which opens them at once when UserPreference already holds townships and
 * otherwise fetches them first. Model failures go through onError, which hides the loader before
 * showing the message.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.delegates.DeliveryAddressItemDelegate
import com.zalvebex.shared_logic.mvp.views.ProfileView
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * Presenter of the customer's profile: the address book. The address form needs the townships, so
 * they are fetched before it opens.
 */
class ProfilePresenterImpl : BasePresenter<ProfileView>(), DeliveryAddressItemDelegate {

    private var addresses: List<DeliveryAddress> = emptyList()

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        // The customer data is skipped when no user is stored; the addresses still load on every
        // onUIReady.
        UserPreference.user?.let { mView.showCustomerData(it) }
        showAddresses(UserModelImpl.getDeliveryAddress(::onError))
    }

    // The first address becomes the primary one.
    fun onTapAddAddress() = withTownships { mView.navigateToAddDeliveryAddress(addresses.isEmpty()) }

    override fun onDeliveryAddressClicked(address: DeliveryAddress) = withTownships { mView.navigateToUpdateDeliveryAddress(address) }

    override fun onDeliveryAddressSetPrimary(address: DeliveryAddress) =
        showAddresses(UserModelImpl.setPrimaryDeliveryAddress(address.id, ::onError))

    /**
     * Removal only asks for confirmation here; the server call happens in onConfirmRemoveAddress.
     */
    override fun onDeliveryAddressRemoved(address: DeliveryAddress) = mView.showDeliveryAddressRemoveConfirm(address)

    fun onConfirmRemoveAddress(address: DeliveryAddress) = showAddresses(UserModelImpl.removeDeliveryAddress(address.id, ::onError))

    fun onSaveAddress(form: DeliveryAddressFormVO) = showAddresses(UserModelImpl.addNewDeliveryAddress(form, ::onError))

    fun onUpdateAddress(form: DeliveryAddressFormVO) = showAddresses(UserModelImpl.updateDeliveryAddress(form, ::onError))

    private fun showAddresses(data: LiveData<List<DeliveryAddress>>) {
        showLoading()
        observe(data) {
            hideLoading()
            // Cached before display so that the next add tap knows whether the new address will be
            // the first one.
            addresses = it
            mView.showCurrentDeliveryAddresses(it)
        }
    }

    private fun withTownships(then: () -> Unit) {
        // When townships are already stored, the form opens without a loading step.
        if (UserPreference.getAllTownShips().isNotEmpty()) return then()
        showLoading()
        UserModelImpl.fetchAllTownships(UserPreference.getToken() ?: "") {
            hideLoading()
            // The form opens only if the fetch left townships stored; otherwise the tap ends with
            // the loader hidden and nothing opened.
            if (UserPreference.getAllTownShips().isNotEmpty()) then()
        }
    }

    private fun onError(message: String) {
        hideLoading()
        showError(message)
    }
}
