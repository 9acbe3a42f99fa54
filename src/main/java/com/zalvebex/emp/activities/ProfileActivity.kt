/*
 * Shows the customer's name as the title and a list of delivery addresses, whose add, edit and
 * remove actions all go through the presenter. Rows report taps to the presenter, which is passed
 * as the adapter's delegate. Add and edit open AddDeliveryAddressBottomSheet, which calls back
 * through DeliveryAddressFormDelegate and is forwarded to the presenter. Removal waits for a
 * confirm dialog. Many ProfileView callbacks are implemented empty, so the presenter's calls about
 * points, purchases, notifications and the like change nothing on this screen.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.DeliveryAddressAdapter
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.fragments.dialogs.bottomsheets.AddDeliveryAddressBottomSheet
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.mvp.presenters.ProfilePresenterImpl
import com.zalvebex.shared_logic.mvp.views.ProfileView
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Point

/**
 * The customer's profile, opened from the drawer: the address book.
 */
class ProfileActivity : BaseActivity<ProfilePresenterImpl>(), ProfileView,
    AddDeliveryAddressBottomSheet.DeliveryAddressFormDelegate {

    override val presenterImplClass = ProfilePresenterImpl::class.java

    /**
     * Built in onCreate before onUIReady, because presenter callbacks such as
     * showCurrentDeliveryAddresses write into it.
     */
    private lateinit var addressAdapter: DeliveryAddressAdapter

    companion object {
        fun newIntent(context: Context) = Intent(context, ProfileActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // The presenter acts as the row delegate, so row actions reach it directly.
        addressAdapter = DeliveryAddressAdapter(this, mPresenter)
        findViewById<RecyclerView>(R.id.rvAddresses).adapter = addressAdapter
        findViewById<View>(R.id.btnAddAddress).setOnClickListener { mPresenter.onTapAddAddress() }
        // Called last, once the adapter is attached, so data the presenter pushes has somewhere to
        // go.
        mPresenter.onUIReady(this)
    }

    override fun displayLoading() {
        // The progress bar is looked up on each call rather than cached.
        findViewById<ProgressBar>(R.id.progressProfile).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progressProfile).visibility = View.GONE
    }

    override fun showCustomerData(loginUserVO: LoginUserVO) {
        // The user's name becomes the activity title.
        title = loginUserVO.name
    }

    override fun showCurrentDeliveryAddresses(list: List<DeliveryAddress>) {
        addressAdapter.setNewData(list)
    }

    override fun navigateToAddDeliveryAddress(isPrimary: Boolean) {
        // Null form data means the sheet starts empty, for a new address;
        // navigateToUpdateDeliveryAddress passes an existing address instead.
        val sheet = AddDeliveryAddressBottomSheet(null)
        // showNow commits synchronously, so the sheet's view exists on the next line; with show()
        // it would not exist yet, and requireView would throw.
        sheet.showNow(supportFragmentManager, AddDeliveryAddressBottomSheet.TAG)
        // The presenter decides whether a new address starts as primary; the checkbox is preset
        // only after the view is built.
        sheet.requireView().findViewById<AppCompatCheckBox>(R.id.cbPrimaryAddress).isChecked = isPrimary
    }

    override fun navigateToUpdateDeliveryAddress(data: DeliveryAddress) {
        // Plain show() is enough here because nothing touches the sheet's view afterwards.
        AddDeliveryAddressBottomSheet(data).show(supportFragmentManager, AddDeliveryAddressBottomSheet.TAG)
    }

    /**
     * The sheet calls back here on save, and the form goes to the presenter unchanged.
     */
    override fun onSaveClicked(data: DeliveryAddressFormVO) = mPresenter.onSaveAddress(data)

    override fun onUpdateClicked(data: DeliveryAddressFormVO) = mPresenter.onUpdateAddress(data)

    override fun showDeliveryAddressRemoveConfirm(address: DeliveryAddress) {
        // The address is captured by the lambda and reaches onConfirmRemoveAddress from the
        // dialog, not from this method.
        ConfirmDialog.newInstance(
            null, null, R.string.label_remove_address, R.string.label_remove_address_confirm,
            R.string.label_cancel_mm, R.string.label_ok_mm
        ) { mPresenter.onConfirmRemoveAddress(address) }.show(supportFragmentManager, ConfirmDialog.TAG)
    }

    /**
     * These ProfileView callbacks are deliberately empty on this screen, through to the end of the
     * class.
     */
    override fun showCurrentPoints(point: Point) {}
    override fun showPointUI() {}
    override fun showCurrentPurchases(data: List<OrderVO>) {}
    override fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>) {}
    override fun navigateHomeScreen(msg: String) {}
    override fun showLogOutConfirm() {}
    override fun updateProfileImagePic(url: String) {}
    override fun showProfileImagePickerView() {}
    override fun showCustomerSupportPhones(data: List<String>) {}
    override fun showSaleRegisterButton() {}
    override fun showUpdateSuccess(hasRetailView: Boolean) {}
    override fun showPurchaseCount(orderedListSize: Int, deliveredListSize: Int) {}
}
