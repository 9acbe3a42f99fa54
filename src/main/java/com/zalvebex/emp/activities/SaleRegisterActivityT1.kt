/*
 * Screen that shows a finished sale's order details and point total and offers warranty
 * registration. onCreate builds the layout, toolbar, buttons and view pod, then passes the
 * optional serial number to the presenter. The presenter answers through showOrderDetails and the
 * show/hide warranty callbacks.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalvebex.emp.R
import com.zalvebex.emp.views.pods.PaymentStepThreeViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.data.vos.OrderDetailsVO
import com.zalvebex.shared_logic.data.vos.getTotalPoints
import com.zalvebex.shared_logic.mvp.presenters.SaleRegisterPresenterImpl
import com.zalvebex.shared_logic.mvp.views.SaleRegisterView

import kotlinx.android.synthetic.main.activity_theme1_sale_register.*

class SaleRegisterActivityT1 : BaseActivity<SaleRegisterPresenterImpl>(), SaleRegisterView {

    companion object {
        /**
         * Intent key written by the two-argument newIntent and read back in onCreate.
         */
        private const val EXTRA_SERIAL_NO = "serial_number"

        fun newIntent(context: Context): Intent {
            return Intent(context, SaleRegisterActivityT1::class.java)
        }

        /**
         * Without this overload the extra is absent, so onCreate passes null to the presenter.
         */
        fun newIntent(context: Context, serialNo: String): Intent {
            val intent = newIntent(context)
            intent.putExtra(EXTRA_SERIAL_NO, serialNo)
            return intent
        }
    }

    // Assigned in setUpList; a showOrderDetails call before that throws
    // UninitializedPropertyAccessException.
    private lateinit var viewPod: PaymentStepThreeViewPod

    override val presenterImplClass: Class<SaleRegisterPresenterImpl> = SaleRegisterPresenterImpl::class.java


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme1_sale_register)
        setUpActionBar()
        setUpListener()
        setUpList()

        // Called last so that viewPod and the click listeners exist before the presenter can call
        // back.
        mPresenter
            .onUIReady(this, intent.getStringExtra(EXTRA_SERIAL_NO))
    }

    override fun showOrderDetails(data: OrderDetailsVO) {
        viewPod.setOrderData(data)
        bindTotalPoints(data)
    }

    // Exactly one done variant is visible at a time: the secondary done button beside warranty
    // here, and only the primary one in the hide case.
    override fun showWarrantyRegisterButton() {
        btnWarranty.visibility = View.VISIBLE
        btnDone.visibility = View.VISIBLE
        btnDonePrimary.visibility = View.GONE
    }

    override fun hideWarrantyRegisterButton() {
        btnWarranty.visibility = View.GONE
        btnDone.visibility = View.GONE
        btnDonePrimary.visibility = View.VISIBLE
    }

    private fun setUpListener() {
        btnWarranty.setOnClickListener {
            startActivity(WarrantyRegisterActivityT1.newIntent(this, true))
        }
        // Both done buttons share the same handler
        val onDoneClicked: (View) -> Unit = {
            finish()
        }
        btnDone.setOnClickListener(onDoneClicked)
        btnDonePrimary.setOnClickListener(onDoneClicked)
    }

    private fun setUpActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

    }

    private fun setUpList() {
        // Throws ClassCastException if the layout's view with this id is not a
        // PaymentStepThreeViewPod.
        viewPod = findViewById<View>(R.id.viewPodPurchaseCost) as PaymentStepThreeViewPod
        viewPod.hideHeaderStep()
    }

    private fun bindTotalPoints(data: OrderDetailsVO) {
        // Fills the format_points string with getTotalPoints(data).
        tvPoints.text = getString(
            R.string.format_points,
            getTotalPoints(data)
        )
    }
}
