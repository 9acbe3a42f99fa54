/*
 * Lists the sale centres the presenter supplies, and hands the order on to payment step two with
 * the chosen store. The presenter is the adapter's delegate, so any selection made in a row goes
 * to it. On Continue the presenter either reports that no store is chosen or calls
 * navigateToStepTwo. This activity then finishes, so Back from step two skips it. Loading shows as
 * a SweetAlert dialog whose reference is kept in loadingDialog.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.pedant.SweetAlert.SweetAlertDialog
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.PickUpStoreAdapter
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.emp.utils.showSweetAlertLoading
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.mvp.presenters.StoresPickUpPresenterImpl
import com.zalvebex.shared_logic.mvp.views.StoresPickUpView
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import kotlinx.android.synthetic.main.activity_stores_pick_up_t1.*

/** The counter checkout's pick-up: the store to pick the order up from. */
class StoresPickUpActivityT1 : BaseActivity<StoresPickUpPresenterImpl>(), StoresPickUpView {

    companion object {
        fun newIntent(context: Context) = Intent(context, StoresPickUpActivityT1::class.java)
    }

    override val presenterImplClass = StoresPickUpPresenterImpl::class.java

    private lateinit var mAdapter: PickUpStoreAdapter
    // Null until the first displayLoading; each call replaces the reference, so hideLoading
    // dismisses only the most recent dialog.
    private var loadingDialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stores_pick_up_t1)
        setSupportActionBar(toolbar)
        // The built-in title is hidden, and tvAppName carries the screen name instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvAppName.text = getString(R.string.str_screen_payment_counter)
        mAdapter = PickUpStoreAdapter(this, mPresenter)
        rvStores.adapter = mAdapter
        // The tap carries no store; the presenter decides from the selection it was given.
        btnContinue.setOnClickListener { mPresenter.onClickContinue() }
        // Called after the adapter is attached, so showStores can fill it.
        mPresenter.onUIReady(this)
    }

    // Makes the toolbar's up arrow act like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun showStores(data: List<SaleCentreVO>) {
        mAdapter.setNewData(data)
    }

    override fun showStoreNotSelectedError() {
        showSweetAlertError(getString(R.string.error_choose_store))
    }

    override fun navigateToStepTwo(storeId: Int) {
        startActivity(PaymentCounterStepTwoActivity.getStorePickUpIntent(this, storeId))
        // Finishing removes this picker from the back stack once step two starts.
        finish()
    }

    override fun displayLoading() {
        loadingDialog = showSweetAlertLoading()
    }

    override fun hideLoading() {
        // The safe call does nothing if no loading dialog was ever shown.
        loadingDialog?.dismissWithAnimation()
    }

    override fun displayError(message: String) {
        showSweetAlertError(message)
    }
}
