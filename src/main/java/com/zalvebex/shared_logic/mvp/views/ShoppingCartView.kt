/*
 * Declares every callback the cart screen receives: cart list and total, stock, login and
 * connection checks, address and shop choice, date and time-slot binding, coupon results, guest
 * form errors and the checkout steps. Amounts are Int, the type List<SkuInCart>.getTotalAmount
 * returns after dropping the fraction once.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.CouponVO
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.SkuInCart

/**
 * The cart, native or Flutter. Besides the list it takes the checkout's first steps (address, time
 * slot, shop), the coupon and the payment.
 */
interface ShoppingCartView : BaseView {
    fun showLogginRequired()
    fun showPhoneDialogToCheckout()
    fun showExceedStock(stock: Pair<Int, Int>)
    fun includeExceedStock(isQuantityExceed: Boolean)
    fun showQuickCheckoutDialog()
    fun navigateToDetail(id: Int, skuId: Int)
    fun displayCartList(data: List<SkuInCart>)
    fun showCartItemOutOfStockIncrementError(data: SkuInCart)
    fun showCartItemDeleteConfirm(skuInCart: SkuInCart)
    fun displayUpdatedCartList(data: List<SkuInCart>)
    fun navigateToPickUpOrDelivery()
    fun navigateToDeliveryAddressStepOne()
    /**
     * value is an Int, so a total such as 12,500.75 arrives as 12500.
     */
    fun updateTotalAmount(value: Int)
    fun navigateToLogin()
    fun showConnectionError()
    fun disableBankTransfer()
    fun showDisableDeliveryDialog()
    fun displayAddresses(data: List<DeliveryAddress>)
    fun navigateToAddressBook()
    /**
     * Takes addresses mapped by DeliveryAddress.toAddressVO, which carries over id and isSelected
     * along with address, township, city, name and phones.
     */
    fun handleAddressState(data: List<AddressVO>)
    fun scrollToSelectedAddress(index: Int)
    fun updateSelectedAddress(data: List<SaleCentreVO>)
    /**
     * DeliveryAddress.getFullAddressTownshipCity can format this, e.g. "No. 5, Main Road,
     * Sanchaung, Yangon", leaving out empty parts.
     */
    fun showSelectedAddressWithDeliveryAddressFormat(data: DeliveryAddress)
    /**
     * The total and the delivery fee come as two separate Int amounts.
     */
    fun showRemovePromo(totalAmount: Int, deliveryFees: Int)
    fun showStoreNotSelectedError()
    fun showTimeSlotErrForPickUp()
    fun selectedPickUpTimeSlot(data: List<DeliveryTimeSlotVO>)
    fun displayAddNewAddressForm()
    fun showDefaultDeliveryFee(charge: Int)
    fun hideDefaultDeliveryFee()
    fun displayPickUpTimeSlot(data: List<DeliveryTimeSlotVO>, date: String)
    fun updateHomeTimeSlot(data: List<DeliveryTimeSlotVO>)
    fun displayHomeDeliveryTimeSlot(data: List<DeliveryTimeSlotVO>, date: String)
    fun onClickShopCardView()
    /**
     * Takes the whole notification list, not a number.
     */
    fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>)
    fun onClickHomeCardView()
    fun showToChooseTimeSlotError()
    fun showNoTimeSlotForPickUp(date: String)
    fun showNoTimeSlot(date: String)
    /**
     * time may be null; deliveryAddress is an Int, not a DeliveryAddress.
     */
    fun navigateToCheckOutStepTwo(time: DeliveryTimeSlotVO?, deliveryAddress: Int)
    fun navigateToCheckOutStepTwoByShop(time: DeliveryTimeSlotVO?, selectedStore: SaleCentreVO)
    fun showDeliveryAddressError()
    fun showNameError()
    fun showPhoneError()
    fun showAddressError()
    fun navigateToCheckOutStepThreeByShop()
    fun showCheckOutSuccess()
    fun showRemoveSuccess()
    fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit)
    fun showPaySlipEmptyError()
    fun showPromoCodeWarning(promoCodeWarning: String)
    /**
     * The CouponVO is the type EmpApi.applyCoupon returns.
     */
    fun showPromoCodeApply(coupon: CouponVO)
    /**
     * Each CityOfTownships groups townships by city; a township with isDeliverable 0 is one the
     * shop does not deliver to.
     */
    fun showPrepareForm(townShipList: List<CityOfTownships>)
    fun showOrderRemarkInfoDialog()
    fun bindPickUpDates(data: List<String>)
    fun bindDeliverableDates(data: List<String>)
    /**
     * DeliverableDateAndTimeVO is what both the delivery and the pick-up time-slot endpoints
     * return.
     */
    fun bindDeliveryTimeSlots(data: List<DeliverableDateAndTimeVO>)
    fun displayOrders(data: List<SkuInCart>, deliveryFees: Int)
    fun showPaymentMedia(list: List<PaymentMediaVO>)
    /**
     * SaleCentreVO has a mutable isSelected flag for the chosen shop.
     */
    fun showSaleCentres(list: List<SaleCentreVO>)
}
