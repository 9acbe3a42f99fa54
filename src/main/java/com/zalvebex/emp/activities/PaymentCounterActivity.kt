/*
 * Collects the delivery details for a counter payment: either a saved address or a filled-in
 * new-address form, plus a logistics partner. The activity only displays what it is given.
 * onCreate sets the presenter as the delegate of both view pods and then calls onUIReady, after
 * which the presenter calls the view methods here to show addresses, the form, partners, loading
 * and errors. Continue packs the form fields into a DeliveryAddressFormVO for the presenter, which
 * answers with navigateToStep2 or one of the empty-field errors. The city and township spinners
 * share the townships list, which keeps each township position matched to its id.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import cn.pedant.SweetAlert.SweetAlertDialog
import com.zalvebex.emp.R
import com.zalvebex.emp.fragments.dialogs.DisableDeliveryDialogFragment
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.emp.utils.showSweetAlertLoading
import com.zalvebex.emp.views.pods.AddressSelectionViewPod
import com.zalvebex.emp.views.pods.LogisticsPartenerSelectionViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.requestError
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.mvp.presenters.PaymentCounterPresenterImpl
import com.zalvebex.shared_logic.mvp.views.PaymentCouterView
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.Township
import com.zalvebex.shared_logic.network.responses.toAddressVO
import com.zalvebex.shared_logic.utils.convertToDisplayableText
import kotlinx.android.synthetic.main.activity_payment_counter.*

class PaymentCounterActivity : BaseActivity<PaymentCounterPresenterImpl>(),
    PaymentCouterView {

    companion object {
        fun getNewIntent(context: Context) =
            Intent(context, PaymentCounterActivity::class.java)
    }

    override var presenterImplClass: Class<PaymentCounterPresenterImpl> =
        PaymentCounterPresenterImpl::class.java

    // This is set only in showPrepareForm, and because it is lateinit, reading it before then
    // throws.
    private lateinit var selectedCity :CityOfTownships
    private var cities = emptyList<CityOfTownships>()
    private var townships = emptyList<Township>()
    private var firstTime = true
    private lateinit var mPartnerSelectionViewPod: LogisticsPartenerSelectionViewPod
    private lateinit var mAddressSelectionViewPod: AddressSelectionViewPod
    private var loadingDialog: SweetAlertDialog? = null

    // A checked box becomes 1 and an unchecked box becomes 0, which is the numeric flag the form
    // object carries.
    private val primaryAddressCode: Int
        get() = if (cbPrimaryAddress.isChecked) 1 else 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_counter)
        // This runs before onUIReady, so the lateinit pod fields are already set when any
        // presenter callback reads them.
        initViewPods()
        initToolBar()
        mPresenter.onUIReady(this)
        btnContinue.setOnClickListener {
            // The township id comes from the sorted townships list at the spinner's position. If
            // that position has no entry, as with an empty list or no selection (-1), getOrNull
            // gives null and the id falls back to 0.
            mPresenter.onClickContinue(DeliveryAddressFormVO(etAddress.text.toString(), primaryAddressCode,
                etPhone.text.toString(), etContactName.text.toString(),
                townshipId = townships.getOrNull(spTownship.selectedItemPosition)?.id ?: 0))
        }
    }

    private fun initViewPods() {
        mAddressSelectionViewPod = vpSelectAddress as AddressSelectionViewPod
        mAddressSelectionViewPod.setDelegate(mPresenter)
        mPartnerSelectionViewPod = vpLogisticsPartner as LogisticsPartenerSelectionViewPod
        mPartnerSelectionViewPod.setDelegate(mPresenter)
        btnClose.visibility = View.GONE
        btnSave.visibility = View.GONE
    }


    private fun initToolBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        tvAppName.text = resources.getString(R.string.str_screen_payment_counter)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun handlePartnerChosenState(data: List<PartnerVO>) {
        mPartnerSelectionViewPod.setData(data)
    }

    override fun handleAddressState(data: List<AddressVO>) {
        mAddressSelectionViewPod.setData(data)
    }

    override fun displayPartners(data: List<PartnerVO>) {
        mPartnerSelectionViewPod.setData(data)
    }

    override fun displayLoading() {
        loadingDialog = showSweetAlertLoading()
    }

    override fun hideLoading() {
        loadingDialog?.dismissWithAnimation()
    }

    override fun navigateToStep2() {
        startActivity(PaymentCounterStepTwoActivity.getNewIntent(this))
        finish()
    }

    override fun showDisableDeliveryDialog() {
        DisableDeliveryDialogFragment.newInstance(mPresenter)
            .show(supportFragmentManager, "DisableDeliveryDialogFragment")
    }

    override fun displayError(str: String) {
        showSweetAlertError(str)
    }

    override fun displayAddresses(data: List<DeliveryAddress>) {
        // Saved addresses replace the new-address form here: the form and its separator are hidden
        // and the list separator is shown, and displayAddNewAddressForm does the reverse.
        tvChooseAddressRed.text = getString(R.string.str_choose_address)
        mAddressSelectionViewPod.setData(data.map { it.toAddressVO() })
        vpDeliveryForm.visibility = View.GONE
        vSeparatorDelivery.visibility = View.GONE
        vSeparator.visibility = View.VISIBLE
    }

    override fun displayAddNewAddressForm() {
        tvChooseAddressRed.text = getString(R.string.str_add_address)
        vpDeliveryForm.visibility = View.VISIBLE
        vSeparatorDelivery.visibility = View.VISIBLE
        vSeparator.visibility = View.GONE
        // Township data is requested from the presenter only once the form is shown.
        mPresenter.prepareTownShip()
    }

    override fun showPrepareForm(cities: List<CityOfTownships>) {
        // The list must not be empty, because first() throws NoSuchElementException on an empty
        // list. The first city starts out selected, and its townships are sorted by name so that
        // spinner positions line up with indices in townships.
        selectedCity = cities.first()
        townships = selectedCity.townships.sortedBy { it.name }

        val cityItems = cities.map { convertToDisplayableText(it.name) }
        val townshipItems = townships.map { convertToDisplayableText(it.name) }

        val cityAdapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_dropdown_item,
            cityItems)
        spCity.adapter = cityAdapter

        var townshipAdapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_dropdown_item,
            townshipItems)
        spTownship.adapter = townshipAdapter

        // selectedCity is the first element, so this selects position 0.
        spCity.setSelection(cities.indexOf(selectedCity))
        spCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The first call comes from the initial setSelection and is skipped
                if (firstTime) {
                    firstTime = false
                    return
                }
                // Here, cities is this method's parameter, not the field of the same name. For
                // example, choosing the third city sorts that city's townships and sets a new
                // adapter, so the township spinner and the townships list read by Continue change
                // together.
                townships = cities[position].townships.sortedBy { it.name }
                townshipAdapter = ArrayAdapter(this@PaymentCounterActivity,
                    android.R.layout.simple_spinner_dropdown_item,
                    townships.map { convertToDisplayableText(it.name) })
                spTownship.adapter = townshipAdapter
            }
        }
    }

    override fun scrollToSelectedAddress(index: Int) {
        // The scroll runs 500 ms later on the list's message queue instead of right away.
        rvAddresses.postDelayed({
            rvAddresses.smoothScrollToPosition(index)
        }, 500)
    }

    override fun showEmptyAddressError() {
        // Each empty-field error is attached to its own input through requestError.
        etAddress.requestError(getString(R.string.error_empty_address))
    }

    override fun showEmptyNameError() {
        etContactName.requestError(getString(R.string.error_empty_name))
    }

    override fun showEmptyPhoneError() {
        etPhone.requestError(getString(R.string.error_empty_phone))
    }

    override fun hideLogisticPartnerView() {
        // This hides the whole partner pod, not just its contents.
        mPartnerSelectionViewPod.visibility = View.GONE
    }
}
