/*
 * Lists what the first checkout step's presenter can ask its screen to do, for home delivery with
 * a saved or new address and for pick-up at a sale centre. Each way has its own dates, time slots,
 * no-slot message and selection error. navigateToCheckOutStepTwo takes a time slot, which may be
 * null, and an Int for the delivery address. navigateToCheckOutStepTwoByShop takes the chosen
 * SaleCentreVO instead.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

interface CheckOutStepOneView : BaseView {
    fun onClickShopCardView()
    fun onClickHomeCardView()
    fun showDisableDeliveryDialog()
    fun displayAddNewAddressForm()
    fun showPrepareForm(townShipList: List<CityOfTownships>)
    fun bindDeliverableDates(data: List<String>)
    fun bindPickUpDates(data: List<String>)
    fun displayHomeDeliveryTimeSlot(data: List<DeliveryTimeSlotVO>, date: String)
    fun displayPickUpTimeSlot(data: List<DeliveryTimeSlotVO>, date: String)
    fun showNoTimeSlot(date: String)
    fun showNoTimeSlotForPickUp(date: String)
    fun showNameError()
    fun showPhoneError()
    fun showAddressError()
    fun displayAddresses(data: List<DeliveryAddress>)
    fun handleAddressState(data: List<AddressVO>)
    fun scrollToSelectedAddress(index: Int)
    fun updateSelectedAddress(data: List<SaleCentreVO>)
    fun updateHomeTimeSlot(data: List<DeliveryTimeSlotVO>)
    fun selectedPickUpTimeSlot(data: List<DeliveryTimeSlotVO>)
    fun navigateToCheckOutStepTwo(time: DeliveryTimeSlotVO?, deliveryAddress: Int)
    fun navigateToCheckOutStepTwoByShop(time: DeliveryTimeSlotVO?, selectedStore: SaleCentreVO)
    fun showSaleCentres(list: List<SaleCentreVO>)
    fun showToChooseTimeSlotError()
    fun showTimeSlotErrForPickUp()
    fun showStoreNotSelectedError()
    fun showDeliveryAddressError()
    fun navigateToAddressBook()
}
