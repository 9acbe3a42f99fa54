/*
 * Drives the shopping cart and checkout screens. It loads cart items, delivery addresses, delivery
 * and pick-up date and time slots, sale centres and payment banks from EmpModelImpl and
 * UserModelImpl, and pushes them to the ShoppingCartView. The total is an observable property, so
 * each assignment redraws the amount on the view. It adds the cart sum to mDeliveryFees, which
 * checkDeliveryAddress sets from the selected address's township charge. Selection state for
 * addresses, time slots and sale centres lives in lists here and is flagged per item with
 * isSelected. onResume must deliver the cart before quantity changes, promo checks or delivery
 * type resets, because those read mCartItemList.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.CheckOutRequestVO
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.mvp.views.ShoppingCartView
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.getTotalAmount
import com.zalvebex.shared_logic.network.responses.isDeliverable
import com.zalvebex.shared_logic.network.responses.toAddressVO
import com.zalvebex.shared_logic.utils.Debounce
import com.zalvebex.shared_logic.utils.FileUtils
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.addAllAfterClear
import com.zalvebex.shared_logic.utils.debugLog
import com.zalvebex.shared_logic.utils.isOnLine
import com.snakydesign.livedataextensions.Lives

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.InputStream

import kotlin.properties.Delegates

class ShoppingCartPresenterImpl : BasePresenter<ShoppingCartView>(), ShoppingCartPresenter {
    /**
     * Assigned from the cart list in onResume. The total, promo and quantity paths read it, and
     * reading a lateinit property before its first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCartItemList: List<SkuInCart>
    private val mEmpModel = EmpModelImpl
    /**
     * Fee for the selected delivery address. checkDeliveryAddress sets it and leaving home
     * delivery resets it to 0. It is added to the cart sum whenever the total is recomputed.
     */
    private var mDeliveryFees : Int = 0
    private val userModel = UserModelImpl
    /**
     * Holds the last exceed-stock pair from onCartExceedStock. postValue hands it to observers on
     * the main thread.
     */
    var stockLiveData = MutableLiveData<Pair<Int, Int>>()
    var productImageUrl = ""

    /**
     * Replaced with a fresh copy on each payment bank emission, in onUIReady and in onResume.
     */
    private var paymentMedia = listOf<PaymentMediaVO>().toMutableList()
    var isCamera = false
        set(value) {
            field = value
        }
    /**
     * Uri of the chosen pay slip image. Non-COD checkout stops with an empty pay slip error while
     * this is null, and retaking the image clears it.
     */
    private var selectedPaySlip: Uri? = null
    /**
     * Set after a new address is saved and cleared by onClickContinue(). While set,
     * onTapChooseAnotherAddress refetches the address list.
     */
    private var isReload = false

    /**
     * Delegates.observable runs the callback on every assignment, even of an unchanged value.
     * Assigning total is therefore how the shown amount is refreshed.
     */
    private var total: Int by Delegates.observable(0) { _, _, newValue ->
        mView.updateTotalAmount(newValue)
    }

    /**
     * One Debounce per cart item id, created on first use in onChangeCount. Quantity changes for
     * different items go through separate instances.
     */
    private val debounce = mutableMapOf<Int, Debounce>()

    /**
     * Emits true for each config entry whose key passes isPickUpKey and whose value is "1", and
     * false for any other matching entry. It emits a single false when no entry matches.
     * publish().refCount(2) shares one upstream subscription and connects only once two
     * subscribers exist.
     */
    private val configPickUp = UserPreference.getAllConfigs()
        .flatMapObservable {
            Observable.fromIterable(it)
        }
        .filter { it.key?.isPickUpKey()!! }
        .map { it.value == "1" }
        .defaultIfEmpty(false)
        .publish().refCount(2)
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Starts the initial loads once the view is ready: addresses, both slot lists, sale centres,
     * bank transfer state, notifications and payment banks. The cart and totals are loaded in
     * onResume instead.
     */
    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)

        mEmpModel.fetchAllConfigs()
        loadingDeliveryAddress()
        loadDeliverableDateAndTimeSlots()
        loadPickUpDateAndTimeSlots()
        getSaleCentres()
        checkBankTransferEnabled()
        getAllNotifications(owner)

        observe(
            doOnChange(mEmpModel.getPaymentBanks(authError = { showError(it) })) {
                paymentMedia = it.toMutableList()
            },
            mView::showPaymentMedia
        )
    }

    /**
     * Any value other than the exact string "Delivery To Home" drops the selected address and fee.
     * For example, choosing pick-up resets the total to the bare cart sum.
     */
    override fun onChooseDeliveryType(deliveryType: String) {
        if (deliveryType != "Delivery To Home") {
            onClearDeliveryTypeAndPickUpInfo()
        }
    }

    override fun onClearDeliveryTypeAndPickUpInfo() {
        userModel.setSelectedDeliveryAddress(null)
        mDeliveryFees = 0
        // With the fee zeroed, this is the cart sum alone.
        total = getTotalAmount(mCartItemList)
    }

    /**
     * Observed with the caller's owner rather than through observe, so updates follow that owner's
     * lifecycle.
     */
    private fun getAllNotifications(lifecycleOwner: LifecycleOwner) {
        userModel.getAllNotifications(authError = { showError(it) })
            .observe(lifecycleOwner, Observer {
                mView.showNotificationCount(it)
            })
    }

    /**
     * Users with no stored phone get the phone dialog. Otherwise the server's checkoutable
     * response gates the order: a code other than 200 shows its message, or an empty one when
     * null, and only 200 continues. storeId is passed on as pickUpAddressId and addressId as
     * searchPlaceId.
     */
    fun onTapCheckout(
        deliveryType: String,
        addressId: Int,
        couponId: String?,
        deliveryDate: DeliverableDateAndTimeVO,
        deliveryTimeSlot: DeliveryTimeSlotVO,
        storeId: Int,
        paymentMethod: String,
        selectedBank: String?
    ) {
        if(UserPreference.getPhone() != null) {
            showLoading()
            observe(mEmpModel.checkoutable(authError = {
                hideLoading()
                mView.displayError(it)
            })) {
                if (it.code != 200) {
                    hideLoading()
                    mView.displayError(it.message ?: "")
                } else {
                    hideLoading()
                    checkoutProcess(
                        deliveryDate,
                        deliveryTimeSlot,
                        paymentMethod,
                        storeId,
                        addressId,
                        couponId,
                        selectedBank
                    )
                }
            }
        } else {
            mView.showPhoneDialogToCheckout()
        }
    }

    /**
     * Builds a CheckOutRequestVO and posts it. COD sends a cash-on-delivery request. Any other
     * method needs a pay slip, which is turned into a File and sent with the chosen bank. A
     * pickUpAddressId of -1 puts the time id and date in the delivery positions; any other id puts
     * them in the pick-up positions and leaves the delivery ones null. The fee comes from
     * UserModelImpl, where checkDeliveryAddress stored it.
     */
    private fun checkoutProcess(
        date: DeliverableDateAndTimeVO,
        time: DeliveryTimeSlotVO,
        paymentMethodType: String,
        pickUpAddressId: Int,
        searchPlaceId: Int,
        couponValue: String?,
        bankSelected: String?
    ) {
        // Removes spaces and keeps the text after the last comma. For example, "A, B C" becomes
        // "BC". A null timeSlotDate gives "".
        val dateParam = date.timeSlotDate?.replace(" ", "")
            ?.split(",")
            ?.lastOrNull() ?: ""

        val timeId = time.id

        // Only the exact string "COD" takes the cash path; every other method is treated as an
        // indirect payment.
        if (paymentMethodType == "COD") {
            var checkOutRequestVO: CheckOutRequestVO
            if (pickUpAddressId == -1) {
                checkOutRequestVO = CheckOutRequestVO.cashOnDelivery(
                    searchPlaceId,
                    couponValue,
                    timeId,
                    dateParam,
                    null,
                    null,
                    null,
                    pickUpAddressId,
                    UserModelImpl.getDeliveryFees()
                )
            } else {
                checkOutRequestVO = CheckOutRequestVO.cashOnDelivery(
                    searchPlaceId,
                    couponValue,
                    null,
                    null,
                    timeId,
                    dateParam,
                    null,
                    pickUpAddressId,
                    UserModelImpl.getDeliveryFees()
                )
            }

            showLoading()
            // On success only showCheckOutSuccess is called; auth errors go to showError.
            observe(mEmpModel.checkOutCashOnDelivery(checkOutRequestVO, authError = { showError(it) })) {
                mView.showCheckOutSuccess()
            }
        } else {
            // A missing pay slip ends checkout with an error, and no request is sent.
            if (selectedPaySlip == null) {
                mView.showPaySlipEmptyError()
                return
            } else {
                var paySlipFile: File? = null
                // Gallery picks are read through the ContentResolver, decoded to a Bitmap and
                // written to a new file named after the current time in milliseconds. Camera picks
                // are turned into a File directly by FileUtils.getFile.
                if (!isCamera) {
                    val inputStream: InputStream? = mView.getAppContext().contentResolver.openInputStream(selectedPaySlip ?: Uri.EMPTY)
                    val bitmap: Bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    val imageFile: File = FileUtils.bitmapToFile(
                        mView.getAppContext(),
                        bitmap,
                        System.currentTimeMillis().toString()
                    )

                    paySlipFile = imageFile

                }else {
                    val imageFile: File? = FileUtils.getFile(mView.getAppContext(), selectedPaySlip)
                    paySlipFile = imageFile
                }

                // When no file is produced, nothing is sent and no error is shown.
                paySlipFile?.let {
                    var checkOutRequestVO: CheckOutRequestVO
                    if (pickUpAddressId == -1) {
                        // The second argument is always null here. A missing bank is sent as an
                        // empty string.
                        checkOutRequestVO = CheckOutRequestVO.indirectPay(
                            searchPlaceId,
                            null,
                            couponValue,
                            timeId,
                            dateParam,
                            null,
                            null,
                            pickUpAddressId,
                            it,
                            bankSelected ?: "",
                            UserModelImpl.getDeliveryFees()
                        )
                    } else {
                        checkOutRequestVO = CheckOutRequestVO.indirectPay(
                            searchPlaceId,
                            null,
                            couponValue,
                            null,
                            null,
                            timeId,
                            dateParam,
                            pickUpAddressId,
                            it,
                            bankSelected ?: "",
                            UserModelImpl.getDeliveryFees()
                        )
                    }

                    showLoading()
                    observe(mEmpModel.checkOutIndirectPay(checkOutRequestVO, authError = { showError(it) })) {
                        mView.showCheckOutSuccess()
                    }

                }
            }
        }
    }

    /**
     * isCamera decides which of the two decoding paths checkoutProcess uses for the pay slip.
     */
    fun onChooseCamera() {
        isCamera = true
    }

    fun onChooseGallery() {
        isCamera = false
    }

    fun onTapRetakePayslipImage() {
        selectedPaySlip = null
    }

    fun onPaySlipSelected(imageUri : Uri) {
        selectedPaySlip = imageUri
    }

    /**
     * Only a stored false disables bank transfer; nothing in this class enables it again.
     */
    private fun checkBankTransferEnabled() {
        if ( !UserPreference.getBankTransferEnable()) {
            mView.disableBankTransfer()
        }
    }

    override fun onLoginConfirmed() {
        mView.navigateToLogin()
    }

    /**
     * Runs only when an address is selected. It combines the township charge with the cart, so a
     * change in either recomputes the result. The fee, 0 when null, is added to the cart sum: a
     * cart of 5000 plus a fee of 1500 gives 6500. The fee and cart are then saved to UserModelImpl
     * for checkout, and the fee row is shown only when the fee is above 0.
     */
    private fun checkDeliveryAddress() {
        val deliveryAddress = UserModelImpl.getSelectedDeliveryAddress()
        if (deliveryAddress != null) {
            observe(
                Lives.combineLatest(
                    mEmpModel.getDeliveryCharge(deliveryAddress.townshipId, authError = { showError(it) }),
                    mEmpModel.getCart(authError = { showError(it) })
                ) { deliveryCharge, cartItems -> Pair(deliveryCharge, cartItems) }
            ) {
                mDeliveryFees = it.first.deliveryFee ?: 0
                val totalAmount = getTotalAmount(it.second)
                // Assigns only when the sum changes, so the observable total does not redraw for
                // an identical value.
                if (totalAmount + mDeliveryFees  != total) {
                    total = totalAmount + mDeliveryFees
                }
                UserModelImpl.setDeliveryFees(mDeliveryFees)
                UserModelImpl.setCheckOutSkus(it.second)
                if (mDeliveryFees > 0) mView.showDefaultDeliveryFee(mDeliveryFees)
                else mView.hideDefaultDeliveryFee()
                mView.displayOrders(it.second, mDeliveryFees)
            }
        }
    }

    /**
     * The coupon is checked against the cart sum without the delivery fee. A cart of 3000 with
     * minimumBasketAmount 5000 is rejected as "Invalid Coupon", and a null minimum counts as 0.
     * Auth errors also go through showCouponError.
     */
    override fun onClickPromoCode(promotionCode: String, carryMode: String, lifecycleOwner: LifecycleOwner) {
        mView.displayLoading()
        val getCoupon = mEmpModel.applyCoupon(promotionCode, carryMode, authError = { showCouponError(it) })
        getCoupon.observe(lifecycleOwner, Observer {

            val totalAmount = getTotalAmount(mCartItemList)
            val minimumBasketAmount = it.minimumBasketAmount ?: 0

            if(totalAmount < minimumBasketAmount) {
                showCouponError("Invalid Coupon")
            } else {
                mView.hideLoading()
                // total is sent unchanged; the coupon itself goes to showPromoCodeApply.
                mView.updateTotalAmount(total)
                mView.showPromoCodeApply(it)
            }

        })
    }

    /**
     * Shared failure path for promo codes: it hides loading and re-sends the current total before
     * the warning.
     */
    private fun showCouponError(couponErrorMessage : String) {
        mView.hideLoading()
        mView.updateTotalAmount(total)
        mView.showPromoCodeWarning(couponErrorMessage)
    }

    override fun onClickRemovePromo() {
        mView.showRemovePromo(total, mDeliveryFees)
    }

    override fun onClickOrderRemarkInfo() {
        mView.showOrderRemarkInfoDialog()
    }

    override fun onClickEmptyPromoCode() {
        mView.showPromoCodeWarning("Enter a Promo Code")
    }

    /**
     * The last sale centre list. The shop pick-up handlers toggle selection flags on these objects
     * and send the list back to the view.
     */
    protected val saleCenters: MutableList<SaleCentreVO> = mutableListOf()

    /**
     * isSilent only skips showLoading; hideLoading is still called on each emission. A list of
     * exactly one centre has that centre preselected before it is shown.
     */
    fun getSaleCentres( isSilent : Boolean = false){
        if (!isSilent) showLoading()

        observe(doOnChange(mEmpModel.getAllSaleCentres(authError = { showError(it) })) {
            addAllAfterClear(saleCenters, it)
        }) {
            if (it.isNotEmpty() && it.size == 1) {
                it[0].isSelected = true
            }
            mView.hideLoading()
            mView.showSaleCentres(it)
        }
    }

//////shop pick up start
    override fun onResetSelectedShop() {
        // Clears every selection and redraws the list.
        saleCenters.forEach { it.isSelected = false }
        mView.showSaleCentres(saleCenters)
    }

    override fun onChooseShopAddress(data: SaleCentreVO) {
        // Every centre whose id equals the tapped id is selected, and all others are cleared.
        saleCenters.forEach { it.isSelected = it.id == data.id }
        mView.updateSelectedAddress(saleCenters)
    }
//////shop pick up end

    private fun checkAddressAndTime(time: DeliveryTimeSlotVO?) {
        // Navigates to step two only when the selected address exists and passes isDeliverable; a
        // null id skips navigation without a message. Any other case shows the disabled delivery
        // dialog.
        val deliveryAddress = UserModelImpl.getSelectedDeliveryAddress()

        if (deliveryAddress != null && deliveryAddress.isDeliverable()) {
            val id = UserModelImpl.getSelectedDeliveryAddress()?.id
                id?.let {
                mView.navigateToCheckOutStepTwo(time, it)
            }
        } else {
            mView.showDisableDeliveryDialog()
        }
    }


    /**
     * The raw address list. onClickContinue finds a position in selectableAddress and uses it to
     * index this list, so both must keep the same order and length. onChooseAddress and
     * onChooseHomeAddress rebuild one from the other.
     */
    private var deliveryAddress: List<DeliveryAddress> = emptyList()
    private var selectableAddress: List<AddressVO> = emptyList()

    /**
     * A null or empty list shows the new address form. Otherwise, when isPrimaryAddressChosen is
     * set, the address with isPrimary == 1 is selected and scrolled to, with the first address as
     * fallback. After a new address is saved this is called with false, so the new selection is
     * not replaced by the primary one.
     */
    private fun loadingDeliveryAddress(isPrimaryAddressChosen: Boolean = true) {
        observe(doOnChange(UserModelImpl.getDeliveryAddress(authError = { showError(it) })) {
            deliveryAddress = it
        }) {
            if (it.isNullOrEmpty()) {
                mView.displayAddNewAddressForm()
            } else {
                mView.displayAddresses(deliveryAddress)
                val primaryAddress = deliveryAddress.firstOrNull { dAdd -> dAdd.isPrimary == 1 }
                if (isPrimaryAddressChosen) {
                    if (primaryAddress != null){
                        onChooseHomeAddress(primaryAddress.toAddressVO())
                        val position = deliveryAddress.indexOf(primaryAddress)
                        mView.scrollToSelectedAddress(position)
                    } else {
                        onChooseHomeAddress(deliveryAddress.first().toAddressVO() )
                    }
                }
            }
        }
    }


    /**
     * Stores the date groups that onClickTimeSlotSpinner searches, and binds their dates to the
     * view, with null dates as empty strings. The first lambda handles success and the second the
     * error message.
     */
    private fun loadDeliverableDateAndTimeSlots() {
        mEmpModel.getDeliverableDateAndTime(
            {
                mDateAndTimeSlots = it.toMutableList()
                val delDates = mDateAndTimeSlots.map { it.timeSlotDate ?: "" }
                mView.bindDeliverableDates(delDates)
                mView.bindDeliveryTimeSlots(it)
            },
            { message -> mView.displayError(message)}
        )
    }

    /**
     * Pick-up counterpart of the delivery loader. It fills mPickUpDateAndTime and also passes the
     * groups to bindDeliveryTimeSlots.
     */
    private fun loadPickUpDateAndTimeSlots() {
        mEmpModel.getAvailablePickUpTime(
            {
                mPickUpDateAndTime = it.toMutableList()
                val pickDates = mPickUpDateAndTime.map { it.timeSlotDate ?: "" }
                mView.bindPickUpDates(pickDates)
                mView.bindDeliveryTimeSlots(it)
            },
            { message -> mView.displayError(message)}
        )
    }

    /**
     * Sets the carry mode to "picked" in the model before switching the view to the shop card.
     */
    override fun onShopCardClick() {
        mEmpModel.setCarryMode("picked")
        mView.onClickShopCardView()
    }

    /**
     * Sets the carry mode to "delivered" before switching to the home card.
     */
    override fun onHomeCardClick() {
        mEmpModel.setCarryMode("delivered")
        mView.onClickHomeCardView()
    }

    /**
     * apply changes each existing DeliveryAddress and returns that same object, so the flags are
     * set on the stored instances themselves. The picked address is then stored in UserModelImpl
     * and shown.
     */
    override fun onChooseAddress(data: AddressVO) {
        selectableAddress = deliveryAddress.map { it.toAddressVO() }
            .map {
                it.apply {
                    // The tapped id is selected, also when it already was. Every other id is
                    // cleared.
                    isSelected = it.id == data.id
                }
            }

        mView.handleAddressState(selectableAddress)
        deliveryAddress = deliveryAddress
            .map {
                it.apply {
                    isSelected = it.id == data.id
                }
            }.toList()
        mView.displayAddresses(deliveryAddress)
        // The tapped address is always the selected one here.
        val selectedDeliverableAddress = deliveryAddress.first { it.isSelected }
        UserModelImpl.setSelectedDeliveryAddress(selectedDeliverableAddress)
        mView.showSelectedAddressWithDeliveryAddressFormat(selectedDeliverableAddress)
    }

    fun onConfirmChooseAddress() {
        // first throws NoSuchElementException if no address is flagged, so an address must be
        // chosen before this runs. checkDeliveryAddress then recomputes the fee and total.
        val selectedDeliverableAddress = deliveryAddress.first { it.isSelected }
        mView.showSelectedAddressWithDeliveryAddressFormat(selectedDeliverableAddress)
        checkDeliveryAddress()
    }

    /**
     * Same flagging as onChooseAddress, but handleAddressState is called last.
     * loadingDeliveryAddress uses this to preselect the primary or first address.
     */
    override fun onChooseHomeAddress(data: AddressVO) {
        selectableAddress = deliveryAddress.map { it.toAddressVO() }
            .map {
                it.apply {
                    isSelected = it.id == data.id
                }
            }

        deliveryAddress = deliveryAddress
            .map {
                it.apply {
                    isSelected = it.id == data.id
                }
            }.toList()

        mView.displayAddresses(deliveryAddress)

        val selectedDeliverableAddress = deliveryAddress.first { it.isSelected }
        UserModelImpl.setSelectedDeliveryAddress(selectedDeliverableAddress)
        mView.showSelectedAddressWithDeliveryAddressFormat(selectedDeliverableAddress)
        mView.handleAddressState(selectableAddress)
    }




    override fun onChooseTimeSlot(data: DeliveryTimeSlotVO) {

    }

    override fun onClickContinue() {
        // Needs a selected slot in displayTime, which is filled only after a date is picked in
        // onClickTimeSlotSpinner.
        val selectedDeliverableDateTime = displayTime.firstOrNull { it.isSelected }

        // -1 when no address is flagged; otherwise the same index points at the matching entry in
        // deliveryAddress.
        val position = selectableAddress.indexOfFirst { it.isSelected }

        isReload = false


        if (selectedDeliverableDateTime == null) {
            mView.showToChooseTimeSlotError()
        } else if (position != -1) {
            UserModelImpl.setSelectedDeliveryAddress(deliveryAddress[position])
            checkAddressAndTime(selectedDeliverableDateTime)
        } else {
            mView.showDeliveryAddressError()
        }

    }

    override fun onContinueButtonClick() {

    }

    override fun onClickContinue(formAddressFormVO: DeliveryAddressFormVO) {
        // Read before saving, so the slot chosen at this moment is passed on.
        val selectedDeliverableDateTime = displayTime.firstOrNull { it.isSelected }

        // On an invalid form nothing is saved and no loading is shown.
        if (isFormValid(formAddressFormVO)) {
            showLoading()
            observe(UserModelImpl.addNewDeliveryAddress(formAddressFormVO, authError = { hideLoading(); showError(it) })) {
                hideLoading()
                isReload = true
                // The last entry of the returned list is taken as the newly added address.
                UserModelImpl.setSelectedDeliveryAddress(it.last())
                checkAddressAndTime(selectedDeliverableDateTime)
                loadingDeliveryAddress(false)
            }
        }
    }


    /**
     * Checks name, phone, township and address in that order and stops at the first failure. A
     * missing township returns false without a view message.
     */
    private fun isFormValid(form: DeliveryAddressFormVO) : Boolean {
        val name = form.name
        val phoneNumber = form.phone
        val townshipId = form.township
        val address = form.address
        if (name.isEmpty()) {
            mView.showNameError()
            return false
        }
        if (phoneNumber.isEmpty()) {
            mView.showPhoneError()
            return false
        }
        if (townshipId.isNullOrEmpty()) {
            return false
        }
        if (address.isEmpty()) {
            mView.showAddressError()
            return false
        }

        return true
    }

    override fun onClickTimeSlotSpinnerForPickUp(date: String, context: Context) {
        // Matches the exact date string. With slots, it copies them, marks the first as selected
        // and shows them. A missing date or an empty slot list shows the no-slot message.
        val getTimeSlotVo = mPickUpDateAndTime.firstOrNull { it.timeSlotDate == date }

        if (getTimeSlotVo != null && !getTimeSlotVo.timeSlots.isNullOrEmpty()) {
            mPickUpDisplayTime = getTimeSlotVo.timeSlots.toMutableList()
            mPickUpDisplayTime[0].isSelected = true

            mView.displayPickUpTimeSlot(mPickUpDisplayTime, date)
        } else {
            mView.showNoTimeSlotForPickUp(date)
        }

    }

    override fun onClickTimeSlotSpinner(date: String, context: Context) {
        // Same lookup for home delivery. The copied list becomes displayTime, which
        // onClickContinue reads.
        val getTimeSlotVo = mDateAndTimeSlots.firstOrNull { it.timeSlotDate == date }

        if (getTimeSlotVo != null && !getTimeSlotVo.timeSlots.isNullOrEmpty()) {
            displayTime = getTimeSlotVo.timeSlots.toMutableList()
            displayTime[0].isSelected = true

            mView.displayHomeDeliveryTimeSlot(displayTime, date)
        } else {
            mView.showNoTimeSlot(date)
        }
    }

    override fun onChooseTimeSlotForDelivery(data: DeliveryTimeSlotVO) {
        // The mapped list is discarded; apply sets isSelected on each slot already in displayTime.
        // Only slots whose id equals data.id stay selected.
        displayTime.map {
            it.apply {
                isSelected = id == data.id
            }
        }
        mView.updateHomeTimeSlot(displayTime)
    }

    override fun onChooseTimeSlotForPickUp(data: DeliveryTimeSlotVO) {
        // Same in-place selection for the pick-up slot list.
        mPickUpDisplayTime.map {
            it.apply {
                isSelected = id == data.id
            }
        }
        mView.selectedPickUpTimeSlot(mPickUpDisplayTime)
    }

    /**
     * Slots for the chosen delivery date; empty until a date is picked.
     */
    private var displayTime = listOf<DeliveryTimeSlotVO>().toMutableList()
    /**
     * Delivery date groups, searched by exact date string.
     */
    private var mDateAndTimeSlots = listOf<DeliverableDateAndTimeVO>().toMutableList()

    private var mPickUpDisplayTime = listOf<DeliveryTimeSlotVO>().toMutableList()

    /**
     * Pick-up date groups, searched by onClickTimeSlotSpinnerForPickUp.
     */
    private var mPickUpDateAndTime = listOf<DeliverableDateAndTimeVO>().toMutableList()

    fun getDeliveryTimeSlots() {
        loadDeliverableDateAndTimeSlots()
    }

    fun getPickUpTimeSlots() {
            loadPickUpDateAndTimeSlots()
    }

    override fun onTapChooseAnotherAddress() {
        // Refetches only if an address was saved since the last onClickContinue().
        if (isReload) {
            showLoading()
            loadDeliveryAddress()
        }
    }

    /**
     * Refreshes the list and scrolls to the primary address without changing the selection, unlike
     * loadingDeliveryAddress. It also hides the loading shown by onTapChooseAnotherAddress.
     */
    fun loadDeliveryAddress() {
        observe(doOnChange(UserModelImpl.getDeliveryAddress(authError = { showError(it) })) {
            deliveryAddress = it
        }) {
            hideLoading()
            if (!it.isNullOrEmpty()) {
                mView.displayAddresses(deliveryAddress)
                val primaryAddress = deliveryAddress.firstOrNull { it.isPrimary == 1 }
                if (primaryAddress != null){
                    val position = deliveryAddress.indexOf(primaryAddress)
                    mView.scrollToSelectedAddress(position)
                }
            } else {
                mView.displayAddNewAddressForm()
            }
        }
    }

    /**
     * Reloads configs, both slot lists, sale centres and banks, then the cart, then the delivery
     * fee. For each cart list the steps set total with the current fee and store mCartItemList.
     * They also reset the exceed-stock flag, then raise it if any item is over stock, and the list
     * goes to displayCartList.
     */
    override fun onResume() {
        mEmpModel.fetchAllConfigs()
        loadDeliverableDateAndTimeSlots()
        loadPickUpDateAndTimeSlots()
        getSaleCentres()
        observe(
            doOnChange(mEmpModel.getPaymentBanks(authError = { showError(it) })) {
                paymentMedia = it.toMutableList()
            },
            mView::showPaymentMedia
        )

        observe(
            doOnChange(
                doOnChange(
                    doOnChange(
                        doOnChange(mEmpModel.getCart(authError = { showError(it) })) {
                            total = getTotalAmount(it) + mDeliveryFees
                        }
                    ) { mCartItemList = it.toMutableList() }
                ) { mView.includeExceedStock(false) }
            ) {
                for (cartItem in it) {
                    // For example, quantity 5 against displayStock 3 raises the flag; equal counts
                    // do not. break stops at the first such item.
                    if (cartItem.quantity > cartItem.displayStock) {
                        mView.includeExceedStock(true)
                        break
                    }
                }
            },
            mView::displayCartList
        )

        // Recomputes the fee for the selected address and corrects total if the sum differs.
        checkDeliveryAddress()
    }

    /**
     * data.first is the item id and data.second the new count. When offline, nothing changes
     * locally. Otherwise the count is applied in place, and the total and list redraw at once. The
     * server update is sent through the item's Debounce as a copy of the item carrying the new
     * quantity.
     */
    override fun onChangeCount(data: Pair<Int, Int>) {
        if (!isOnLine(mView.getAppContext())) {
            mView.showConnectionError()
            return
        }

        mCartItemList.forEach {
            if (it.id == data.first) {
                it.quantity = data.second
            }
        }

        total = getTotalAmount(mCartItemList) + mDeliveryFees
        mView.displayUpdatedCartList(mCartItemList)

        debounce.getOrPut(data.first) { Debounce(900) }.attempt(Runnable {
            var cartItem = mCartItemList.first { it.id == data.first  }
            cartItem = cartItem.copy(quantity = data.second)
            observe(mEmpModel.updateQuantityToCart(cartItem, authError = { showError(it) })) {
            }
        })
    }

    override fun onCartItemClicked(cartItem: SkuInCart) {
        mView.navigateToDetail(cartItem.productId, cartItem.id)
    }

    /**
     * Shows the pair, remembers the image URL for later use and also posts the pair to
     * stockLiveData.
     */
    override fun onCartExceedStock(stock: Pair<Int, Int>, imageUrl: String) {
        mView.showExceedStock(stock)
        productImageUrl = imageUrl
        stockLiveData.postValue(stock)
    }

    override fun onCartItemOverCount(data: SkuInCart, message: String) {
        mView.showCartItemOutOfStockIncrementError(data)
    }

    override fun onCartItemDeleteClicked(skuInCart: SkuInCart) {
        mView.showCartItemDeleteConfirm(skuInCart)
    }

    /**
     * When offline, the connection error is shown and no removal request is sent.
     */
    override fun onCartItemDeleteConfirmed(skuInCart: SkuInCart) {
        if (!isOnLine(mView.getAppContext())) {
            mView.showConnectionError()
            return
        }
        observe(mEmpModel.removeCartItem(skuInCart, authError = { showError(it) })) {
            mView.showRemoveSuccess()
            debugLog("Remove Success", "Cart")
        }
    }

    /**
     * Returns a new LiveData holding only this pair; it is separate from stockLiveData.
     */
    fun showStockData(pair: Pair<Int, Int>): LiveData<Pair<Int, Int>> {
        val dataSet = MutableLiveData<Pair<Int, Int>>()
        dataSet.postValue(pair)
        return dataSet
    }

    /**
     * Uses the cached townships when present. Otherwise it fetches them with the stored token and
     * builds the form from the cache after the fetch.
     */
    override fun prepareTownShip() {
        if (UserPreference.getAllTownShips().isNullOrEmpty()) {
            showLoading()
            val token = UserPreference.getToken() ?: ""
            UserModelImpl.fetchAllTownships(token){
                hideLoading()
                mView.showPrepareForm(UserPreference.getAllTownShips())
            }
        }else {
            mView.showPrepareForm(UserPreference.getAllTownShips())
        }
    }

    /**
     * Gates run in order. Guests get the quick checkout dialog, users without a phone get the
     * phone dialog, and a non-200 checkoutable response shows its message. Only a 200 goes on to
     * the pick-up or delivery choice.
     */
    override fun onClickCheckout() {

        if (UserPreference.isLoginUser()) {

            if(UserPreference.getPhone() != null) {
                showLoading()
                observe(mEmpModel.checkoutable(authError = {
                    hideLoading()
                    mView.displayError(it)
                })) {
                    if (it.code != 200) {
                        hideLoading()
                        mView.displayError(it.message ?: "")
                    } else {
                        hideLoading()
                        checkDeliveryOrPickUpByConfig()
                    }
                }
            } else {
                mView.showPhoneDialogToCheckout()
            }
        } else {
            mView.showQuickCheckoutDialog()
        }
    }

    private fun checkDeliveryOrPickUpByConfig() {
        // When pick-up is enabled, the user chooses between pick-up and delivery; otherwise the
        // flow goes straight to delivery address step one.
        if (UserPreference.isPickUpEnable()) {
            mView.navigateToPickUpOrDelivery()
        } else {
            mView.navigateToDeliveryAddressStepOne()
        }
    }

}
