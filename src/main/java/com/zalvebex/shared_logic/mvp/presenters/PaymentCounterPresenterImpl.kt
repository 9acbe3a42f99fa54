/*
 * Sets the carry mode to delivered, then loads the address book and the logistics partners. The
 * selection lives in the isSelected flags of the two lists held here: loadAddresses,
 * onChooseAddress and onChoosePartner set the flags, and goToStepTwo reads them to store the
 * chosen address and partner in UserModelImpl before step two. With an empty address book,
 * onClickContinue first saves the form, then reloads with the new address chosen and continues.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.delegates.AddressSelectionDelegate
import com.zalvebex.shared_logic.delegates.DisableDeliveryActionDelegate
import com.zalvebex.shared_logic.delegates.PartnerItemDelegate
import com.zalvebex.shared_logic.mvp.views.PaymentCouterView
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.isDeliverable
import com.zalvebex.shared_logic.network.responses.toAddressVO
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * Delivery at the counter checkout: the address (chosen, or added when there is none) and the
 * logistics partner, then step two.
 */
class PaymentCounterPresenterImpl : BasePresenter<PaymentCouterView>(), AddressSelectionDelegate,
    PartnerItemDelegate, DisableDeliveryActionDelegate {

    private val model = EmpModelImpl
    private val userModel = UserModelImpl

    /**
     * Last list from the server; after each non-empty load exactly one address is marked selected.
     */
    private var addresses: List<DeliveryAddress> = emptyList()
    /**
     * An empty list means the shop has no partners, and then no partner is required to continue.
     */
    private var partners: List<PartnerVO> = emptyList()

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        model.setCarryMode("delivered")
        loadAddresses()
        observe(model.getLogisticsPartners(::showError)) {
            partners = it
            // No partners hides the partner section entirely.
            if (it.isEmpty()) mView.hideLogisticPartnerView() else mView.displayPartners(it)
        }
    }

    /**
     * Shows the address book with the address of chosenId, the primary or the first chosen, or the
     * form when it is empty; then goes on to step two if andContinue.
     */
    private fun loadAddresses(chosenId: Int? = null, andContinue: Boolean = false) {
        observe(userModel.getDeliveryAddress(::showError)) {
            addresses = it
            if (it.isEmpty()) {
                mView.displayAddNewAddressForm()
            } else {
                // The choice falls back from chosenId to isPrimary == 1 to the first address. With
                // ids [4, 7, 9] and 7 primary: chosenId null picks 7, chosenId 9 picks 9, and
                // chosenId 5, no longer in the list, picks 7.
                val chosen = it.firstOrNull { address -> address.id == chosenId }
                    ?: it.firstOrNull { address -> address.isPrimary == 1 } ?: it.first()
                addresses.forEach { address -> address.isSelected = address.id == chosen.id }
                mView.displayAddresses(addresses)
                mView.scrollToSelectedAddress(addresses.indexOf(chosen))
                if (andContinue) goToStepTwo()
            }
        }
    }

    override fun onChooseAddress(data: AddressVO) {
        addresses.forEach { it.isSelected = it.id == data.id }
        // The view gets the flags as AddressVO copies of the whole list.
        mView.handleAddressState(addresses.map { it.toAddressVO() })
    }

    override fun onChoosePartner(data: PartnerVO) {
        partners.forEach { it.isSelected = it.id == data.id }
        mView.handlePartnerChosenState(partners)
    }

    override fun onTapChooseAnotherAddress() {
        // Reloads the list, keeping the current selection when that address is still present.
        loadAddresses(addresses.firstOrNull { it.isSelected }?.id)
    }

    fun prepareTownShip() {
        // Townships are fetched only when none are stored; after the fetch, the form opens with
        // whatever is stored at that point.
        if (UserPreference.getAllTownShips().isNullOrEmpty()) {
            showLoading()
            // A missing token is sent as an empty string.
            UserModelImpl.fetchAllTownships(UserPreference.getToken() ?: "") {
                hideLoading()
                mView.showPrepareForm(UserPreference.getAllTownShips())
            }
        } else {
            mView.showPrepareForm(UserPreference.getAllTownShips())
        }
    }

    /** form is what the new-address form holds; it is saved first when the address book is empty. */
    fun onClickContinue(form: DeliveryAddressFormVO) {
        // With saved addresses, the form's contents are ignored.
        if (addresses.isNotEmpty()) {
            goToStepTwo()
        } else if (isFormValid(form)) {
            showLoading()
            observe(userModel.addNewDeliveryAddress(form) { hideLoading(); showError(it) }) { list ->
                hideLoading()
                // The address just added is the one with the highest id.
                loadAddresses(list.maxOfOrNull { it.id }, andContinue = true)
            }
        }
    }

    private fun isFormValid(form: DeliveryAddressFormVO): Boolean {
        // Only the first blank field is reported, checked in the order name, phone, address.
        when {
            form.name.isBlank() -> mView.showEmptyNameError()
            form.phone.isBlank() -> mView.showEmptyPhoneError()
            form.address.isBlank() -> mView.showEmptyAddressError()
            else -> return true
        }
        return false
    }

    private fun goToStepTwo() {
        // Relies on an address being selected, which loadAddresses sets whenever it stores a
        // non-empty list.
        val address = addresses.first { it.isSelected }
        val partner = partners.firstOrNull { it.isSelected }
        when {
            // An address that cannot be delivered to is reported before a missing partner; a
            // partner is required only when partners exist.
            !address.isDeliverable() -> mView.showDisableDeliveryDialog()
            partners.isNotEmpty() && partner == null -> showError("Please choose a logistics partner.")
            else -> {
                userModel.setSelectedDeliveryAddress(address)
                // The partner stored may be null when the shop has no partners.
                userModel.setSelectedPartner(partner)
                mView.navigateToStep2()
            }
        }
    }
}
