/*
 * Runs the second step of the counter payment flow and leaves all decisions to the presenter.
 * onCreate inflates the layout, wires the view pods, toolbar and Continue button, then calls
 * onUIReady with the store id extra, or -1 when absent. The presenter then drives the screen
 * through the view callbacks: loading and error dialogs, the order summary, the delivery fee row,
 * the COD option, stepper labels and navigation. Every navigate callback starts the next screen
 * and then finishes this one.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible

import cn.pedant.SweetAlert.SweetAlertDialog

import com.zalvebex.emp.R
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.emp.utils.showSweetAlertLoading
import com.zalvebex.emp.views.pods.PaymentSelectionViewPod
import com.zalvebex.emp.views.pods.PaymentStepThreeViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.mvp.presenters.PaymentStepTwoPresenterImpl
import com.zalvebex.shared_logic.mvp.views.PaymentStepTwoView
import com.zalvebex.shared_logic.network.responses.SkuInCart

import org.mmtextview.components.MMTextView

class PaymentCounterStepTwoActivity : BaseActivity<PaymentStepTwoPresenterImpl>(), PaymentStepTwoView {

    /**
     * Keeps the dialog from displayLoading so hideLoading can dismiss it; while null, hideLoading
     * does nothing.
     */
    private var loadingDialog: SweetAlertDialog? = null

    companion object{
        private const val EXTRA_STORE_ID = "store_id"

        /**
         * Intent for the store pickup path; intents from getNewIntent carry no store id, so reads
         * here fall back to -1.
         */
        fun getStorePickUpIntent(context: Context, storeId: Int): Intent {
            val intent = Intent(context, PaymentCounterStepTwoActivity::class.java)
            intent.putExtra(EXTRA_STORE_ID, storeId)
            return intent
        }

        fun getNewIntent(context: Context): Intent {
            return Intent(context, PaymentCounterStepTwoActivity::class.java)
        }
    }

    override fun navigateToDirectPayment() {
        // Forwards the store id this screen was opened with, or -1 if it came from getNewIntent.
        startActivity(PaymentIndirectPayActivity.newStorePickUpIntent(this, intent.getIntExtra(EXTRA_STORE_ID, -1)))
        finish()
    }

    override var presenterImplClass: Class<PaymentStepTwoPresenterImpl> = PaymentStepTwoPresenterImpl::class.java
    private lateinit var mPaymentSelectionViewPod: PaymentSelectionViewPod
    private lateinit var mOrderViewPod: PaymentStepThreeViewPod

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_counter_2)
        // Must follow setContentView because it looks up views, and precede onUIReady because
        // presenter callbacks use the lateinit pods.
        initViewPods()


        initToolBar()

        setupListener()

        // The presenter receives -1 when no store id extra was supplied.
        mPresenter.onUIReady(this, intent.getIntExtra(EXTRA_STORE_ID,-1))
    }

    private fun initToolBar() {

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayShowTitleEnabled(false)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<AppCompatTextView>(R.id.tvAppName).setText(resources.getString(R.string.str_screen_payment_counter))

    }

    private fun initViewPods() {
        mOrderViewPod = findViewById(R.id.vpOrderBrief)
        // Making the presenter the delegate routes payment method selections straight to it, not
        // through this activity.
        mPaymentSelectionViewPod  = findViewById<PaymentSelectionViewPod>(R.id.vpPaymentMethods).apply {
            setDelegate(mPresenter)
        }
    }

    override fun displayError(str: String) {
        showSweetAlertError(str)
    }

    override fun displayLoading() {
        loadingDialog = showSweetAlertLoading()
    }

    override fun hideLoading() {
        loadingDialog?.let {
            it.dismissWithAnimation()
        }
    }

    override fun navigateToIndirectPayment() {
        startActivity(PaymentIndirectPayActivity.newIntent(this))
        finish()
    }

    override fun navigateToIndirectPayment(storeId: Int) {
        startActivity(PaymentIndirectPayActivity.newStorePickUpIntent(this,storeId))
        finish()
    }

    override fun navigateBackToHome() {
        startActivity(PaymentCompleteActivity.newIntent(this, false))
        finish()
    }

    override fun increaseStepperNumbers() {
        // Writes fixed labels 3 and 4, and decreaseStepperNumbers writes 2 and 3, so repeated
        // calls switch between two states rather than counting.
        findViewById<AppCompatTextView>(R.id.tvStep3).text = "3"
        findViewById<MMTextView>(R.id.tvPaymentMethodLabel).text = "4"
    }

    override fun decreaseStepperNumbers() {
        findViewById<AppCompatTextView>(R.id.tvStep3).text = "2"
        findViewById<MMTextView>(R.id.tvPaymentMethodLabel).text = "3"

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun hideDefaultDeliveryFee() {
        // Hides the delivery fee row; showDefaultDeliveryFee makes it visible again.
        findViewById<LinearLayout>(R.id.totaDeliveryll).isVisible = false
    }

    override fun showDefaultDeliveryFee(charge: Int) {
        findViewById<LinearLayout>(R.id.totaDeliveryll).isVisible = true
        // The charge is the single Int argument to the format_comma_Ks pattern.
        findViewById<AppCompatTextView>(R.id.tvDeliveryFees).text = String.format(getString(R.string.format_comma_Ks), charge)
    }

    override fun displayOrders(data: List<SkuInCart>, deliveryFees: Int) {
        mOrderViewPod.setData(data, deliveryFees)
    }

    override fun disableCODOption() {
        mPaymentSelectionViewPod.disableCODForDelivery()
    }

    override fun changeCODLabel() {
        // Relabels the COD option with the cash_on_shop string.
        mPaymentSelectionViewPod.setCODLabel(getString(R.string.cash_on_shop))
    }

    private fun setupListener() {
        // Continue only notifies the presenter; the next screen is chosen by the presenter and
        // arrives through one of the navigate callbacks.
        findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener {mPresenter.onClickContinue() }
    }
}
