/*
 * Drives the first checkout step for both carry modes. Delivery keeps the customer's addresses and
 * the delivery dates with their slots; pick-up keeps the sale centres and its own dates and slots.
 * Each tap flips the isSelected flags inside these lists, and the view is redrawn from them.
 * onUIReady must run first, since it loads every list, and the continue handlers read whatever is
 * flagged, check it, and store the chosen address in UserModelImpl before moving to step two.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.delegates.AddressSelectionDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneHomeAddressFormDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneHomeDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneShopDelegate
import com.zalvebex.shared_logic.delegates.DisableDeliveryActionDelegate
import com.zalvebex.shared_logic.delegates.PickUpStoreItemDelegate
import com.zalvebex.shared_logic.delegates.TimeSlotDelegate
import com.zalvebex.shared_logic.mvp.views.CheckOutStepOneView
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.isDeliverable
import com.zalvebex.shared_logic.network.responses.toAddressVO
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.addAllAfterClear

/**
 * Checkout's first step: delivery to one of the customer's addresses (or a new one) or pick-up at
 * a store, each on a date and in a time slot.
 */
class CheckOutStepOnePresenterImpl : BasePresenter<CheckOutStepOneView>(), CheckOutStepOneHomeDelegate,
    CheckOutStepOneShopDelegate, CheckOutStepOneHomeAddressFormDelegate, DisableDeliveryActionDelegate,
    AddressSelectionDelegate, TimeSlotDelegate, PickUpStoreItemDelegate {

    private val mEmpModel = EmpModelImpl
    /**
     * Last address list from the model; its isSelected flags hold the delivery choice that
     * onClickContinue reads.
     */
    private var deliveryAddress: List<DeliveryAddress> = emptyList()
    /**
     * Delivery dates with their slots, set once the model answers; the spinner looks a date up
     * here by its text.
     */
    private var mDateAndTimeSlots = listOf<DeliverableDateAndTimeVO>()
    /**
     * Slots of the delivery date now shown; the one flagged selected is the chosen delivery time.
     */
    private var displayTime = mutableListOf<DeliveryTimeSlotVO>()
    /**
     * Pick-up dates with their slots, looked up the same way by the pick-up spinner.
     */
    private var mPickUpDateAndTime = listOf<DeliverableDateAndTimeVO>()
    /**
     * Slots of the pick-up date now shown; the flagged one is the chosen pick-up time.
     */
    private var mPickUpDisplayTime = mutableListOf<DeliveryTimeSlotVO>()
    /**
     * Sale centres copied from the model and flagged in place by selection, so the same list goes
     * back to the view.
     */
    private val saleCenters: MutableList<SaleCentreVO> = mutableListOf()

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        // True, so the primary address is chosen as soon as the list arrives.
        loadDeliveryAddress(true)
        // A date without text shows as an empty string, so the view still gets one entry per date.
        mEmpModel.getDeliverableDateAndTime({
            mDateAndTimeSlots = it
            mView.bindDeliverableDates(it.map { date -> date.timeSlotDate ?: "" })
        }, { showError(it) })
        mEmpModel.getAvailablePickUpTime({
            mPickUpDateAndTime = it
            mView.bindPickUpDates(it.map { date -> date.timeSlotDate ?: "" })
        }, { showError(it) })
        // doOnChange copies the centres into saleCenters before the observer runs, so later taps
        // and resets work on the same objects.
        observe(doOnChange(mEmpModel.getAllSaleCentres(authError = { showError(it) })) {
            addAllAfterClear(saleCenters, it)
        }) {
            // When there is exactly one centre, it is preselected.
            if (it.size == 1) it[0].isSelected = true
            mView.showSaleCentres(it)
        }
    }

    fun onHomeCardClick() {
        // Records delivery as the carry mode before the view switches to the home card.
        mEmpModel.setCarryMode("delivered")
        mView.onClickHomeCardView()
    }

    fun onShopCardClick() {
        // Records pick-up as the carry mode before the view switches to the shop card.
        mEmpModel.setCarryMode("picked")
        mView.onClickShopCardView()
    }

    /** Townships are fetched only when none are cached. */
    fun prepareTownShip() {
        // A null or empty cache both count as having no townships.
        if (UserPreference.getAllTownShips().isNullOrEmpty()) {
            showLoading()
            // A missing token falls back to an empty string; the form is shown from the cache once
            // the fetch calls back.
            UserModelImpl.fetchAllTownships(UserPreference.getToken() ?: "") {
                hideLoading()
                mView.showPrepareForm(UserPreference.getAllTownShips())
            }
        } else {
            mView.showPrepareForm(UserPreference.getAllTownShips())
        }
    }

    /**
     * Shows the customer's addresses, choosing the primary one (or the first) when asked; a
     * customer without any gets the new address form.
     */
    private fun loadDeliveryAddress(choosePrimary: Boolean) {
        // Each new value from the model replaces the list and, when asked, chooses again.
        observe(UserModelImpl.getDeliveryAddress(authError = { showError(it) })) {
            deliveryAddress = it
            if (it.isEmpty()) {
                mView.displayAddNewAddressForm()
            } else {
                mView.displayAddresses(it)
                // The primary address is the one with isPrimary 1; without one, the first is used.
                // Example: [A, B with isPrimary 1] chooses B and scrolls to index 1.
                val primary = it.firstOrNull { address -> address.isPrimary == 1 } ?: it.first()
                if (choosePrimary) {
                    // Routed through the same handler as a tap, so the flags and the stored
                    // address stay in step.
                    onChooseHomeAddress(primary.toAddressVO())
                    mView.scrollToSelectedAddress(it.indexOf(primary))
                }
            }
        }
    }

    /**
     * The address list and the home card share one handler.
     */
    override fun onChooseAddress(data: AddressVO) = onChooseHomeAddress(data)

    override fun onChooseHomeAddress(data: AddressVO) {
        // Tapping the selected address clears it; any other tap selects that address alone.
        deliveryAddress.forEach { it.isSelected = it.id == data.id && !it.isSelected }
        // Example: flags [false, true] and a tap on the second give [false, false], so null is
        // stored; a tap on the first gives [true, false].
        UserModelImpl.setSelectedDeliveryAddress(deliveryAddress.firstOrNull { it.isSelected })
        mView.handleAddressState(deliveryAddress.map { it.toAddressVO() })
    }

    /**
     * Both time slot callbacks share the delivery handler.
     */
    override fun onChooseTimeSlot(data: DeliveryTimeSlotVO) = onChooseTimeSlotForDelivery(data)

    override fun onClickTimeSlotSpinner(date: String, context: Context) {
        // A date with slots gets its first slot chosen; a date without any leaves none chosen.
        displayTime = mDateAndTimeSlots.firstOrNull { it.timeSlotDate == date }?.timeSlots.orEmpty().toMutableList()
        // Example: slots [s1, s2, s3] end up flagged [true, false, false].
        displayTime.forEachIndexed { index, slot -> slot.isSelected = index == 0 }
        if (displayTime.isNotEmpty()) mView.displayHomeDeliveryTimeSlot(displayTime, date) else mView.showNoTimeSlot(date)
    }

    override fun onChooseTimeSlotForDelivery(data: DeliveryTimeSlotVO) {
        // Only the slot with the tapped id stays flagged.
        displayTime.forEach { it.isSelected = it.id == data.id }
        mView.updateHomeTimeSlot(displayTime)
    }

    override fun onClickContinue() {
        // The time is checked before the address, so with neither chosen only the time error
        // shows.
        val time = displayTime.firstOrNull { it.isSelected }
        val address = deliveryAddress.firstOrNull { it.isSelected }
        when {
            time == null -> mView.showToChooseTimeSlotError()
            address == null -> mView.showDeliveryAddressError()
            else -> {
                // Stored again so the check below reads the address confirmed here.
                UserModelImpl.setSelectedDeliveryAddress(address)
                checkAddressAndTime(time)
            }
        }
    }

    /**
     * The time is checked first, then the form; only a valid form is saved as a new address.
     */
    override fun onClickContinue(formAddressFormVO: DeliveryAddressFormVO) {
        val time = displayTime.firstOrNull { it.isSelected }
        if (time == null) {
            mView.showToChooseTimeSlotError()
        } else if (isFormValid(formAddressFormVO)) {
            showLoading()
            // Loading is hidden on an auth error as well as on success.
            observe(UserModelImpl.addNewDeliveryAddress(formAddressFormVO, authError = { hideLoading(); showError(it) })) {
                hideLoading()
                // The last entry of the returned list is the address just added.
                UserModelImpl.setSelectedDeliveryAddress(it.last())
                checkAddressAndTime(time)
            }
        }
    }

    /**
     * Fields are checked in order and only the first failing one shows its error, so an empty name
     * hides an empty phone.
     */
    private fun isFormValid(form: DeliveryAddressFormVO): Boolean {
        when {
            form.name.isEmpty() -> mView.showNameError()
            form.phone.isEmpty() -> mView.showPhoneError()
            // A missing township fails without any field error being shown.
            form.township.isNullOrEmpty() -> {}
            form.address.isEmpty() -> mView.showAddressError()
            else -> return true
        }
        return false
    }

    /**
     * Reads the stored address rather than a parameter, so it must follow
     * setSelectedDeliveryAddress; no address, or one not deliverable, opens the dialog whose
     * action is onTapChooseAnotherAddress.
     */
    private fun checkAddressAndTime(time: DeliveryTimeSlotVO) {
        val address = UserModelImpl.getSelectedDeliveryAddress()
        if (address != null && address.isDeliverable()) {
            mView.navigateToCheckOutStepTwo(time, address.id)
        } else {
            mView.showDisableDeliveryDialog()
        }
    }

    /** The addresses are shown again, none chosen, so the customer picks another. */
    override fun onTapChooseAnotherAddress() {
        loadDeliveryAddress(false)
    }

    override fun onResetSelectedShop() {
        // Every centre is cleared and the same list is shown again.
        saleCenters.forEach { it.isSelected = false }
        mView.showSaleCentres(saleCenters)
    }

    /**
     * Store taps in the list go through the same handler as choosing a shop address.
     */
    override fun onPickUpStoreItemClicked(data: SaleCentreVO) = onChooseShopAddress(data)

    override fun onChooseShopAddress(data: SaleCentreVO) {
        // Only the centre with the tapped id stays flagged.
        saleCenters.forEach { it.isSelected = it.id == data.id }
        mView.updateSelectedAddress(saleCenters)
    }

    override fun onClickTimeSlotSpinnerForPickUp(date: String, context: Context) {
        // Same lookup as delivery, on the pick-up dates; an unknown date yields no slots.
        mPickUpDisplayTime = mPickUpDateAndTime.firstOrNull { it.timeSlotDate == date }?.timeSlots.orEmpty().toMutableList()
        // The first slot becomes the default pick-up choice.
        mPickUpDisplayTime.forEachIndexed { index, slot -> slot.isSelected = index == 0 }
        if (mPickUpDisplayTime.isNotEmpty()) mView.displayPickUpTimeSlot(mPickUpDisplayTime, date)
        else mView.showNoTimeSlotForPickUp(date)
    }

    override fun onChooseTimeSlotForPickUp(data: DeliveryTimeSlotVO) {
        // Only the slot with the tapped id stays flagged.
        mPickUpDisplayTime.forEach { it.isSelected = it.id == data.id }
        mView.selectedPickUpTimeSlot(mPickUpDisplayTime)
    }

    /**
     * The store is checked before the time; with both chosen, the slot and store go to step two
     * without a server check.
     */
    override fun onContinueButtonClick() {
        val store = saleCenters.firstOrNull { it.isSelected }
        val time = mPickUpDisplayTime.firstOrNull { it.isSelected }
        when {
            store == null -> mView.showStoreNotSelectedError()
            time == null -> mView.showTimeSlotErrForPickUp()
            else -> mView.navigateToCheckOutStepTwoByShop(time, store)
        }
    }
}
