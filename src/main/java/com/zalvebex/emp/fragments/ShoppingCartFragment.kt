/*
 * Shows the shopping cart: cart items go into a vertical RecyclerView, and the fragment also shows
 * the item count, the total and a checkout bar. User actions are handed to
 * ShoppingCartPresenterImpl, which answers through the ShoppingCartView callbacks below. The host
 * activity must implement both QuickCheckoutDelegate and MainFilterDelegate, because onAttach
 * casts the context to each. The presenter gets this view through onUIReady in onViewCreated. Its
 * onResume is called on resume, on unhide, on pull-to-refresh and before checkout. Many callbacks
 * have empty bodies, so presenter calls to them change nothing on this screen.
 */
package com.zalvebex.emp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.pedant.SweetAlert.SweetAlertDialog

import com.zalvebex.emp.R
import com.zalvebex.emp.activities.CheckOutStepOneActivity
import com.zalvebex.emp.activities.LoginActivity
import com.zalvebex.emp.adapters.CartItemListAdapter
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.dailogs.ExceedAvailableStockDialog
import com.zalvebex.emp.delegates.MainFilterDelegate
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.emp.utils.showSweetAlertLoading
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared.fragments.BaseFragment
import com.zalvebex.shared.utils.showLoginConfirm
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.CouponVO
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.mvp.presenters.ShoppingCartPresenterImpl
import com.zalvebex.shared_logic.mvp.views.ShoppingCartView
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

import io.reactivex.disposables.CompositeDisposable

import org.mmtextview.components.MMButton
import org.mmtextview.components.MMTextView

class ShoppingCartFragment : BaseFragment<ShoppingCartPresenterImpl>(), ShoppingCartView {

    /**
     * Holds the most recent loading dialog so that displayLoading and hideLoading can dismiss it
     * later.
     */
    private var loadingDialog: SweetAlertDialog? = null

    /**
     * Set in initRecyclerView during onViewCreated. displayCartList and displayUpdatedCartList use
     * it, so they must not run before the view exists.
     */
    private lateinit var mAdapter: CartItemListAdapter

    /**
     * Assigned in onAttach from the host context and never cleared. Calling it before attach
     * throws because the property is lateinit.
     */
    private lateinit var mDelegate: QuickCheckoutDelegate

    /**
     * Nullable and reset in onDetach, so navigateToDetail does nothing once the fragment is
     * detached.
     */
    private var mMainDelegate: MainFilterDelegate? = null

    /**
     * The presenter class BaseFragment works with for this screen, matching the type argument in
     * the class header.
     */
    override var presenterImplClass: Class<ShoppingCartPresenterImpl> =
        ShoppingCartPresenterImpl::class.java

    /**
     * A single dialog instance is created with the fragment and reused for every exceed-stock
     * notice; while it shows, a new notice reaches it through the presenter's stockLiveData.
     */
    private val exceedAvailableStockDialog = ExceedAvailableStockDialog.newFragment()

    /**
     * Disposed in onDestroy. Under RxJava rules, anything added to it after that point is disposed
     * at once.
     */
    val compositeDisposable = CompositeDisposable()


    /**
     * Implemented by the host activity. Only showQuickCheckoutDialog and hasNotPhone are called
     * from this fragment.
     */
    interface QuickCheckoutDelegate {
        fun onTapContinueShopping()
        fun onTapAppBarLeadingIcon()
        fun showQuickCheckoutDialog()
        fun hasNotPhone()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before onUIReady so it already exists when the presenter pushes
        // the first cart list. requireView works here because the view from onCreateView is
        // already set.
        initRecyclerView(view)
        setupEmptyView()
        mPresenter.onUIReady(this)

        view.findViewById<MMButton>(R.id.btnCheckOut).setOnClickListener {
            mPresenter.onClickCheckout()
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // Pull-to-refresh reuses the presenter's resume path. The spinner is turned off again
            // in displayCartList.
            mPresenter.onResume()
        }
    }

    /**
     * Callable from outside the fragment. It asks the presenter to reload first and then starts
     * the same checkout path as the button.
     */
    fun onClickCheckout(){
        mPresenter.onResume()
        mPresenter.onClickCheckout()
    }

    override fun showLogginRequired() {
        // When the user confirms the login prompt, the presenter decides what comes next, such as
        // navigateToLogin.
        showLoginConfirm {
            mPresenter.onLoginConfirmed()
        }
    }

    override fun showPhoneDialogToCheckout() {
        mDelegate.hasNotPhone()
    }

    // Exceed Available Stock
    override fun showExceedStock(stock: Pair<Int, Int>) {
        // The pair is not read here. The isAdded guard stops show from being called again on the
        // shared instance while it is already attached, which FragmentManager would refuse.
        if (!exceedAvailableStockDialog.isAdded) {
            exceedAvailableStockDialog.show(childFragmentManager, "EXCEED_AVAILABLE_STOCK_DIALOG")
        }
    }

    // Enable & Disable Button
    override fun includeExceedStock(isQuantityExceed: Boolean) {
        // For example, true disables the button and tints it gray, and false enables it with the
        // primary tint. Both branches set the tint, so the button always matches its enabled
        // state.
        val checkoutButton = requireView().findViewById<MMButton>(R.id.btnCheckOut)
        checkoutButton.isEnabled = !isQuantityExceed
        if (isQuantityExceed)
            checkoutButton.backgroundTintList = ContextCompat.getColorStateList(
                requireContext(),
                R.color.gray
            )
        else
            checkoutButton.backgroundTintList = ContextCompat.getColorStateList(
                requireContext(),
                R.color.colorPrimary
            )

    }


    override fun showQuickCheckoutDialog() {
        mDelegate.showQuickCheckoutDialog()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the cart each time the fragment resumes.
        mPresenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // A fragment shown again through hide/show transactions gets no onResume, so the cart is
        // refreshed here instead.
        if (!hidden)
            mPresenter.onResume()
    }

    /**
     * Gives the cart list a vertical, non-reversed layout.
     */
    private fun initRecyclerView(view: View) {
        val context = view.context
        mAdapter = CartItemListAdapter(mPresenter, context)
        view.findViewById<RecyclerView>(R.id.rvCartList).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rvCartList).adapter = mAdapter
    }

    override fun navigateToDetail(position: Int, skuId: Int) {
        // Only the position is passed to the host. skuId is ignored.
        mMainDelegate?.showProductDetail(position)
    }

    override fun displayCartList(data: List<SkuInCart>) {
        // The refresh spinner is stopped first, whatever the list holds.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // For example, three items give the count text for 3, a visible checkout bar and a hidden
        // empty container. An empty list hides the bar and shows the empty container.
        if (data.isNullOrEmpty()) {
            requireView().findViewById<MMTextView>(R.id.tvProductsInCart)
                .text = getString(R.string.msg_empty_items)
            requireView().findViewById<RelativeLayout>(R.id.rlCheckOut).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.containerEmpty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MMTextView>(R.id.tvProductsInCart)
                .text = getString(R.string.format_products_count, data.size)
            requireView().findViewById<RelativeLayout>(R.id.rlCheckOut).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.containerEmpty).visibility = View.GONE
        }
        // Runs in both branches, so an empty list also clears the rows.
        mAdapter.setNewData(data)
    }

    override fun showCartItemOutOfStockIncrementError(data: SkuInCart) {
        // A fresh dialog with fixed texts is built on every call. The item argument is not used in
        // the message.
        val dialog = WarningDialog(
            R.drawable.img_warning,
            getString(R.string.label_exceed_available_stock_mm),
            getString(R.string.label_order_quantity_exceed)
        )
        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "WARNING_DIALOG")
        }
    }

    override fun showCartItemDeleteConfirm(skuInCart: SkuInCart) {
        // Shows the medium image of the first SKU image, or an empty string if there are none. OK
        // asks the presenter to delete this item.
        val dialog = ConfirmDialog.newInstance(
            null,
            skuInCart.skuImages.firstOrNull()?.mediumImage.orEmpty(),
            R.string.label_sure_to_delete,
            R.string.label_remove_cart_item,
            R.string.label_cancel_mm,
            R.string.label_ok_mm,
            {
                mPresenter.onCartItemDeleteConfirmed(skuInCart)
            }
        )
        if (!dialog.isAdded) {
            // Uses the same tag as showDeleteDialog.
            dialog.show(childFragmentManager, "ADD_TO_CART_DIALOG")
        }
    }

    override fun displayUpdatedCartList(data: List<SkuInCart>) {
        // Unlike displayCartList, this replaces only the rows. The count text, checkout bar, empty
        // view and refresh spinner stay as they are.
        mAdapter.setNewData(data)
    }

    override fun navigateToPickUpOrDelivery() {
        // Both checkout-step-one routes open the same activity and differ only in the boolean:
        // true here, false in navigateToDeliveryAddressStepOne.
        startActivity(
            CheckOutStepOneActivity.newIntent(
                requireContext(), true
            )
        )
    }

    override fun navigateToDeliveryAddressStepOne() {
        startActivity(
            CheckOutStepOneActivity.newIntent(
                requireContext(), false
            )
        )
    }

    override fun updateTotalAmount(value: Int) {
        // The formatting of the integer amount is left entirely to getLakhsOrKyatsValue.
        requireView().findViewById<MMTextView>(R.id.tvTotal).text =
            getLakhsOrKyatsValue(requireContext(), value)
    }

    private fun setupEmptyView() {
        // Fills the empty-state image and text once; displayCartList only switches the container's
        // visibility.
        requireView().findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.drawable.empty_cart)
        requireView().findViewById<MMTextView>(R.id.tvEmpty).text = getString(R.string.empty_cart)
    }

    override fun navigateToLogin() {
        startActivity(LoginActivity.getNewIntent(requireContext()))
    }

    override fun showConnectionError() {
        // displayError comes from BaseFragment and receives the icon, title and message resources.
        displayError(
            R.drawable.ic_wifi,
            R.string.label_no_internet_connection_title,
            R.string.label_no_internet_connection_msg
        )
    }

    /**
     * Empty body: this screen ignores the call.
     */
    override fun disableBankTransfer() {

    }

    override fun showDisableDeliveryDialog() {

    }

    override fun displayLoading() {
        // The previous dialog is dismissed before its reference is replaced, so a second call does
        // not leave an earlier dialog on screen.
        loadingDialog?.dismissWithAnimation()
        loadingDialog = showSweetAlertLoading()
    }

    override fun hideLoading() {
        loadingDialog?.dismissWithAnimation()
        loadingDialog?.dismissWithAnimation()
    }

    override fun displayAddresses(data: List<DeliveryAddress>) {

    }

    override fun navigateToAddressBook() {

    }

    override fun handleAddressState(data: List<AddressVO>) {

    }

    override fun scrollToSelectedAddress(index: Int) {

    }

    override fun updateSelectedAddress(data: List<SaleCentreVO>) {

    }

    override fun showSelectedAddressWithDeliveryAddressFormat(data: DeliveryAddress) {

    }

    override fun showRemovePromo(totalAmount: Int, deliveryFees: Int) {

    }

    override fun showStoreNotSelectedError() {

    }

    override fun showTimeSlotErrForPickUp() {

    }

    override fun selectedPickUpTimeSlot(data: List<DeliveryTimeSlotVO>) {

    }

    override fun displayAddNewAddressForm() {

    }

    override fun showDefaultDeliveryFee(charge: Int) {

    }

    override fun hideDefaultDeliveryFee() {

    }

    override fun displayPickUpTimeSlot(data: List<DeliveryTimeSlotVO>, date: String) {

    }

    override fun updateHomeTimeSlot(data: List<DeliveryTimeSlotVO>) {

    }

    override fun displayHomeDeliveryTimeSlot(data: List<DeliveryTimeSlotVO>, date: String) {

    }

    override fun onClickShopCardView() {

    }

    override fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>) {

    }

    override fun onClickHomeCardView() {

    }

    override fun showToChooseTimeSlotError() {

    }

    override fun showNoTimeSlotForPickUp(date: String) {

    }

    override fun showNoTimeSlot(date: String) {

    }

    override fun navigateToCheckOutStepTwo(time: DeliveryTimeSlotVO?, deliveryAddress: Int) {

    }

    override fun navigateToCheckOutStepTwoByShop(
        time: DeliveryTimeSlotVO?,
        selectedStore: SaleCentreVO
    ) {
    }

    override fun showDeliveryAddressError() {
    }

    override fun showNameError() {

    }

    override fun showPhoneError() {

    }

    override fun showAddressError() {

    }

    override fun navigateToCheckOutStepThreeByShop() {

    }

    override fun showCheckOutSuccess() {

    }

    /**
     * Each cast throws ClassCastException if the host activity does not implement that interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mDelegate = context as QuickCheckoutDelegate
        mMainDelegate = context as MainFilterDelegate
    }

    override fun onDetach() {
        super.onDetach()
        // Only the nullable delegate is cleared; mDelegate keeps pointing at the old host.
        mMainDelegate = null
    }

    override fun showRemoveSuccess() {
        // Shows the cart-removal toast with both the Myanmar and English labels.
        showCustomToast(
            Toast(getAppContext()),
            R.color.colorBackgroundNotifier,
            R.drawable.ic_remove_cart,
            getString(R.string.label_remove_from_cart_mm),
            getString(R.string.label_remove_from_cart_en),
            requireActivity()
        )
    }

    /**
     * Builds the same confirm dialog as showCartItemDeleteConfirm, but OK runs the lambda supplied
     * by the caller instead of calling the presenter directly.
     */
    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {
        val dialog = ConfirmDialog.newInstance(
            null,
            skuInCart.skuImages.firstOrNull()?.mediumImage.orEmpty(),
            R.string.label_sure_to_delete,
            R.string.label_remove_cart_item,
            R.string.label_cancel_mm,
            R.string.label_ok_mm,
            onTapDelete
        )
        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "ADD_TO_CART_DIALOG")
        }
    }

    override fun showPaySlipEmptyError() {

    }

    override fun showPromoCodeWarning(
        promoCodeWarning: String
    ) {
    }

    override fun showPromoCodeApply(
        coupon: CouponVO
    ) {
    }

    override fun showPrepareForm(
        townShipList: List<CityOfTownships>
    ) {
    }

    override fun showOrderRemarkInfoDialog() {
    }

    override fun bindPickUpDates(data: List<String>) {
    }

    override fun bindDeliverableDates(data: List<String>) {
    }

    override fun bindDeliveryTimeSlots(data: List<DeliverableDateAndTimeVO>) {
    }

    /**
     * Empty body; cart rows on this screen are drawn only through displayCartList and
     * displayUpdatedCartList.
     */
    override fun displayOrders(
        data: List<SkuInCart>,
        deliveryFees: Int
    ) {
    }

    /**
     * Payment media and sale centres are not shown on this screen, so both calls are ignored.
     */
    override fun showPaymentMedia(list: List<PaymentMediaVO>) {
    }

    override fun showSaleCentres(list: List<SaleCentreVO>) {
    }

}
