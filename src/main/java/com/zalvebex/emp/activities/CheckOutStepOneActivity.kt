/*
 * Runs the first checkout step, where the user chooses between home delivery and picking up at a
 * shop, then picks a date, a time slot and an address or a store. Card taps and view pod events go
 * to the presenter. The presenter answers through the CheckOutStepOneView callbacks, which switch
 * panes, fill the home and shop view pods, show errors or start step two. The fields carryMode,
 * dateData and pickUpDate hold the latest choices. The navigation methods read them, open
 * CheckOutStepTwoActivity and finish this screen.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.zalvebex.emp.R
import com.zalvebex.emp.fragments.dialogs.DisableDeliveryDialogFragment
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.emp.views.pods.CheckOutStepOneHomeViewPod
import com.zalvebex.emp.views.pods.CheckOutStepOneShopViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.mvp.presenters.CheckOutStepOnePresenterImpl
import com.zalvebex.shared_logic.mvp.views.CheckOutStepOneView
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.toAddressVO
import com.zalvebex.shared_logic.utils.convertToDisplayableText
import kotlinx.android.synthetic.main.activity_check_out_step_one.*

class CheckOutStepOneActivity : BaseActivity<CheckOutStepOnePresenterImpl>(), CheckOutStepOneView {

    companion object {
         /**
          * Key for the boolean read in getIntentData. A missing extra reads as false, which means
          * home delivery only.
          */
         const val EXTRA_PICK_UP = "EXTRA PICK UP"
        /**
         * Passing pickUp as true keeps the delivery/pick-up choice row visible. Passing false
         * hides it and selects home delivery at once.
         */
        fun newIntent(context: Context,pickUp:Boolean): Intent {
            return Intent(context, CheckOutStepOneActivity::class.java).apply {
                putExtra(EXTRA_PICK_UP, pickUp)
            }
        }
    }
    //ViewPods
    private lateinit var mCheckOutStepOneShopViewPod: CheckOutStepOneShopViewPod
    private lateinit var mCheckOutStepOneHomeViewPod: CheckOutStepOneHomeViewPod

    override val presenterImplClass: Class<CheckOutStepOnePresenterImpl> = CheckOutStepOnePresenterImpl::class.java

    // Date text shown with the latest home time slots. It stays null until
    // displayHomeDeliveryTimeSlot runs, and navigateToCheckOutStepTwo then sends an empty date.
    private  var dateData: String? = null
    // Pick-up counterpart of dateData, set by displayPickUpTimeSlot and read by
    // navigateToCheckOutStepTwoByShop.
    private  var pickUpDate: String? = null
    var isPickUp = false
    // Holds either "delivered" or "picked" and is passed to step two as the carry mode. It stays
    // "delivered" unless the shop card path runs.
    var carryMode: String = ""

    // The order matters. getIntentData reads llChoice, so the layout must be set first, and it
    // may choose home delivery through the presenter, so the pods and the presenter must be ready.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_out_step_one)
        setUpActionBar()
        setUpListener()
        initViewPods()
        mPresenter.onUIReady(this)
        getIntentData()


    }

    // Without the pick-up option the user cannot choose, so home delivery is requested through the
    // same presenter call a home card tap makes.
    private fun getIntentData() {
        isPickUp = intent.getBooleanExtra(EXTRA_PICK_UP,false)
        if (isPickUp){
            llChoice.visibility = View.VISIBLE
        }else{
            llChoice.visibility = View.GONE
            mPresenter.onHomeCardClick()
        }
    }

    private fun setUpActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }
    // The initial highlight and carryMode both match home delivery, so the screen starts
    // consistent with the default choice before any card is tapped.
    private fun setUpListener() {
        rlChoiceHome.setBackgroundResource(R.drawable.check_out_step_one_stroke)
        rlChoiceShop.setBackgroundColor(resources.getColor(R.color.colorThemeBackground))
        carryMode ="delivered"
        cvChoiceShop.setOnClickListener {
            mPresenter.onShopCardClick()
        }
        cvChoiceHome.setOnClickListener {
            mPresenter.onHomeCardClick()
        }
    }

    // Highlights the shop card, dims the home card, shows only the shop pod and switches carryMode
    // to "picked".
    override fun onClickShopCardView() {
        rlChoiceShop.setBackgroundResource(R.drawable.check_out_step_one_stroke)
        rlChoiceHome.setBackgroundColor(resources.getColor(R.color.colorThemeBackground))
        vpCheckOutStepOneShop.visibility = View.VISIBLE
        vpCheckOutStepOneHome.visibility = View.GONE
        carryMode ="picked"
    }

    // Mirror of onClickShopCardView: only the home pod is shown and carryMode goes back to
    // "delivered".
    override fun onClickHomeCardView() {
        rlChoiceHome.setBackgroundResource(R.drawable.check_out_step_one_stroke)
        rlChoiceShop.setBackgroundColor(resources.getColor(R.color.colorThemeBackground))
        vpCheckOutStepOneHome.visibility = View.VISIBLE
        vpCheckOutStepOneShop.visibility = View.GONE
        carryMode ="delivered"
        Log.d("carryMode",carryMode.toString())

    }
    // The dialog gets the presenter, so its actions are handled there rather than by this
    // activity.
    override fun showDisableDeliveryDialog() {
        DisableDeliveryDialogFragment.newInstance(mPresenter).show(supportFragmentManager,"DisableDeliveryDialogFragment")
    }

    // Opens the form and then asks the presenter for township data. showPrepareForm is the
    // callback that hands such a list to the home pod.
    override fun displayAddNewAddressForm() {
        mCheckOutStepOneHomeViewPod.displayAddNewAddressForm()
        mPresenter.prepareTownShip()
    }
    override fun showPrepareForm(townShipList: List<CityOfTownships>) {
           mCheckOutStepOneHomeViewPod.setCityOfTownshipPrepareForm(townShipList)
    }
    override fun bindDeliverableDates(data: List<String>) {
        mCheckOutStepOneHomeViewPod.setDates(data)
    }
    override fun bindPickUpDates(data: List<String>) {
        mCheckOutStepOneShopViewPod.setDates(data)
    }

    // The date is kept because the slot list alone does not carry it, and step two needs it.
    // updateHomeTimeSlot refreshes the slots without touching this date.
    override fun  displayHomeDeliveryTimeSlot(data: List<DeliveryTimeSlotVO>,date:String) {
        mCheckOutStepOneHomeViewPod.setData(data)
        dateData =date
    }
    override fun displayPickUpTimeSlot(data: List<DeliveryTimeSlotVO>,date:String) {
        mCheckOutStepOneShopViewPod.setTimeSlotData(data)
        pickUpDate = date
    }

    override fun showNoTimeSlot(date: String) {
        mCheckOutStepOneHomeViewPod.showNoTimeSlot(date)
    }
    override fun showNoTimeSlotForPickUp(date: String) {
        mCheckOutStepOneShopViewPod.showNoTimeSlot(date)
    }
    // Each field error scrolls the page first: up for name and phone, down for address.
    override fun showNameError() {
        nestedScrollView.pageScroll(View.FOCUS_UP)
        mCheckOutStepOneHomeViewPod.setNameError()
    }

    override fun showPhoneError() {
        nestedScrollView.pageScroll(View.FOCUS_UP)
        mCheckOutStepOneHomeViewPod.setPhoneError()
    }
    override fun showAddressError() {
        nestedScrollView.pageScroll(View.FOCUS_DOWN)
        mCheckOutStepOneHomeViewPod.setAddressError()
    }
    // Converts the network addresses into AddressVO items for the home pod, then also requests
    // townships so the add-address form has data ready.
    override fun displayAddresses(data: List<DeliveryAddress>) {
        val addressVoList = data.map { it.toAddressVO() }

        mCheckOutStepOneHomeViewPod.setHomeAddressData(addressVoList)
        mPresenter.prepareTownShip()
    }

    override fun handleAddressState(data: List<AddressVO>) {
        mCheckOutStepOneHomeViewPod.setHomeAddressData(data)
    }

    // Index refers to a position in the address list last given to the home pod.
    override fun scrollToSelectedAddress(index: Int) {
        mCheckOutStepOneHomeViewPod.scrollToSelectedAddress(index)
    }
    // The synthetic views are cast to their pod types. Both pods get the presenter as delegate, so
    // their selections go straight to it.
    private fun initViewPods() {
        mCheckOutStepOneShopViewPod = vpCheckOutStepOneShop as CheckOutStepOneShopViewPod
        mCheckOutStepOneShopViewPod.setDelegate(mPresenter)

        mCheckOutStepOneHomeViewPod = vpCheckOutStepOneHome as CheckOutStepOneHomeViewPod
        mCheckOutStepOneHomeViewPod.setDelegate(mPresenter)
    }
    // Same effect as showSaleCentres: the shop pod's store list is replaced.
    override fun updateSelectedAddress(data: List<SaleCentreVO>) {
        mCheckOutStepOneShopViewPod.setData(data)
    }
    override fun updateHomeTimeSlot(data: List<DeliveryTimeSlotVO>) {
        mCheckOutStepOneHomeViewPod.setData(data)
    }
    override fun selectedPickUpTimeSlot(data: List<DeliveryTimeSlotVO>) {
        mCheckOutStepOneShopViewPod.setTimeSlotData(data)
    }
    // Worked example: a dateData of "a, b c" loses its spaces to become "a,bc", splits into
    // ["a","bc"], and "bc" is sent. Spaces inside the kept part vanish too.
    override fun navigateToCheckOutStepTwo(time: DeliveryTimeSlotVO?,deliveryAddress: Int) {
        // The date text is comma separated; only its last part is passed on
        val date = dateData?.replace(" ", "")?.split(",")?.lastOrNull() ?: ""

        startActivity(CheckOutStepTwoActivity.getNewIntent(this@CheckOutStepOneActivity,deliveryAddress,
                time?.id,date,carryMode.toString()))
        finish()
    }
    // The local pickUpDate shadows the field and uses the same trimming as
    // navigateToCheckOutStepTwo. The store is passed by its id.
    override fun navigateToCheckOutStepTwoByShop(time: DeliveryTimeSlotVO?, selectedStore: SaleCentreVO) {
        val pickUpDate = pickUpDate?.replace(" ", "")?.split(",")?.lastOrNull() ?: ""

        startActivity(CheckOutStepTwoActivity.getStoreCheckOutStepOneIntent(this,
                selectedStore.id,
                time?.id,pickUpDate,carryMode.toString(),))
        finish()
    }
    override fun showSaleCentres(list: List<SaleCentreVO>) {
        mCheckOutStepOneShopViewPod.setData(list)
    }
    // Both time slot errors show an alert with resource text run through convertToDisplayableText.
    override fun showToChooseTimeSlotError() {
        showSweetAlertError(this@CheckOutStepOneActivity, convertToDisplayableText(applicationContext,getString(R.string.err_to_select_time_slot)))
    }
    override fun showTimeSlotErrForPickUp() {
        showSweetAlertError(this@CheckOutStepOneActivity, convertToDisplayableText(applicationContext,getString(R.string.err_to_pick_up_time_slot)))

    }
    override fun showStoreNotSelectedError() {

    }
    // Unlike the alerts above, this uses BaseActivity's displayError with a warning image, a title
    // and a message.
    override fun showDeliveryAddressError() {
       displayError(
               drawableId = R.drawable.img_warning,
               titleId = R.string.label_delivery_address_missing_title,
               messageId = R.string.label_delivery_address_missing_msg)

    }
    override fun navigateToAddressBook() {

    }
}
