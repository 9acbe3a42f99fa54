/*
 * Shows one order loaded by OrderDetailsPresenterImpl: onCreate sets up the toolbar, the steps
 * list and the items pod, then starts the presenter with the order id from the intent, and
 * showOrderDetails fills them once the order arrives. The steps adapter and the items pod both
 * share mPresenter. The isCompleted flag goes only to the items pod, as setHeaderTitle's third
 * argument.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.PurchaseStepsAdapter
import com.zalvebex.emp.views.pods.PaymentStepThreeViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.deliveryStatusName
import com.zalvebex.shared_logic.data.vos.CheckOutRequestVO
import com.zalvebex.shared_logic.data.vos.DELIVERY_STATUS_CANCELLED
import com.zalvebex.shared_logic.data.vos.DELIVERY_STATUS_DELIVERED
import com.zalvebex.shared_logic.data.vos.OrderDetailsVO
import com.zalvebex.shared_logic.data.vos.PurchaseStepsVO
import com.zalvebex.shared_logic.mvp.presenters.OrderDetailsPresenterImpl
import com.zalvebex.shared_logic.mvp.views.OrderDetailsView

/**
 * One order: its steps, its payment and its items with the amounts. isCompleted (a delivered order)
 * shows the items' points and warranties.
 */
class OrderDetailsActivity : BaseActivity<OrderDetailsPresenterImpl>(), OrderDetailsView {

    override val presenterImplClass = OrderDetailsPresenterImpl::class.java

    private lateinit var stepsAdapter: PurchaseStepsAdapter

    companion object {
        private const val EXTRA_ORDER_ID = "order_id"
        private const val EXTRA_IS_COMPLETED = "is_completed"

        /**
         * isCompleted defaults to false, so callers that leave it out get the pod's not-completed
         * form.
         */
        fun getIntent(context: Context, orderId: Int, isCompleted: Boolean = false): Intent =
            Intent(context, OrderDetailsActivity::class.java)
                .putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_IS_COMPLETED, isCompleted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow acts like back and finishes this screen instead of going to a parent
        // activity.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        stepsAdapter = PurchaseStepsAdapter(this, mPresenter)
        findViewById<RecyclerView>(R.id.rvPurchaseSteps).adapter = stepsAdapter
        findViewById<PaymentStepThreeViewPod>(R.id.vpOrderItems)
            .setHeaderTitle(R.string.lbl_order_items, mPresenter, intent.getBooleanExtra(EXTRA_IS_COMPLETED, false))
        // A missing order id reads as 0.
        mPresenter.onUIReady(this, intent.getIntExtra(EXTRA_ORDER_ID, 0))
    }

    override fun showOrderDetails(data: OrderDetailsVO) {
        findViewById<AppCompatTextView>(R.id.tvAppName).text = getString(R.string.format_purchase_id, data.id)
        // A null status counts as 1, the first step.
        stepsAdapter.setNewData(purchaseSteps(data.deliveryStatusId ?: 1))
        // Any payment method other than PAYMENT_INDIRECT shows as cash on delivery.
        findViewById<AppCompatTextView>(R.id.tvPaymentMethod).setText(
            if (data.paymentMethod == CheckOutRequestVO.PAYMENT_INDIRECT) R.string.lbl_bank_transfer else R.string.lbl_cash_on_delivery
        )
        // A missing payment status shows as empty text.
        findViewById<AppCompatTextView>(R.id.tvPaymentStatus).text = data.paymentStatus?.nameEn.orEmpty()
        findViewById<PaymentStepThreeViewPod>(R.id.vpOrderItems).setOrderData(data)
    }

    // The steps up to delivery, done up to the order's own; a cancelled order shows its cancel after the order.
    private fun purchaseSteps(statusId: Int): List<PurchaseStepsVO> {
        fun step(id: Int, done: Boolean, cancelled: Boolean = false) =
            PurchaseStepsVO(id, getString(deliveryStatusName(id)), R.drawable.ic_purchase_step, done, cancelled)
        // A cancelled order shows only step 1 and the cancel step, both done and the latter marked
        // cancelled. Otherwise every step from 1 to DELIVERY_STATUS_DELIVERED is listed and those
        // up to the status are done: status 2 marks steps 1 and 2 and leaves the rest pending, and
        // a status above DELIVERY_STATUS_DELIVERED marks all of them.
        return if (statusId == DELIVERY_STATUS_CANCELLED) listOf(step(1, true), step(DELIVERY_STATUS_CANCELLED, true, true))
        else (1..DELIVERY_STATUS_DELIVERED).map { step(it, it <= statusId) }
    }

    override fun navigateToSaleRegister(serialNo: String) {
        startActivity(SaleRegisterActivityT1.newIntent(this, serialNo))
    }

    override fun navigateToProductDetails(productId: Int) {
        // FashionProductDetailsActivity is a typealias of OfferDetailsActivity, so this is that
        // activity's getNewIntent.
        startActivity(FashionProductDetailsActivity.getNewIntent(this, productId))
    }

    override fun displayLoading() {
        findViewById<ProgressBar>(R.id.progressOrder).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progressOrder).visibility = View.GONE
    }
}
