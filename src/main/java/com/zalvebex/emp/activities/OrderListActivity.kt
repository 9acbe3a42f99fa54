/*
 * Shows either delivered or in-progress orders, chosen by a boolean intent extra, and opens order
 * details or the sale register. The flag is read through a delegate and passed to the presenter in
 * onUIReady, to the toolbar title and to the details screen. After onCreate has set up the views
 * and called onUIReady, every onResume calls onRefreshSlilenly, so the list reloads each time the
 * screen comes back into view. Results arrive through showData, and the presenter may also reveal
 * the sale register button.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.OrderListItemAdapter
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.mvp.presenters.PurchaseListPresenterImpl
import com.zalvebex.shared_logic.mvp.views.PurchaseListView
import com.zalvebex.shared_logic.utils.intentBooleanExtra

import org.mmtextview.components.MMTextView

class OrderListActivity : BaseActivity<PurchaseListPresenterImpl>(), PurchaseListView {
    override var presenterImplClass: Class<PurchaseListPresenterImpl> = PurchaseListPresenterImpl::class.java
    private lateinit var mAdapter : OrderListItemAdapter
    /**
     * Read from the launching intent's extras under EXTRA_IS_COMPLETE_PURCHASES, which
     * getNewIntent writes.
     */
    private val isCompletePurchases by intentBooleanExtra(EXTRA_IS_COMPLETE_PURCHASES)

    companion object {
        private const val EXTRA_IS_COMPLETE_PURCHASES = "is_complete_purchases"
        // For example, getNewIntent(context, true) opens the delivered list and false opens the
        // in-progress list.
        fun getNewIntent(context: Context, isCompletePurchases : Boolean): Intent {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra(EXTRA_IS_COMPLETE_PURCHASES, isCompletePurchases)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders)
        initToolBar()
        initRecyclerView()
        setupPresenter()
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
      // This also runs right after the first onCreate, so the first display gets both onUIReady
      // and this refresh call.
      mPresenter.onRefreshSlilenly(this)
    }
    override fun showData(vo: List<OrderVO>) {
        if (vo.isEmpty()) {

            // For an empty list, the empty layout and its message are shown; the adapter gets the
            // empty list too, so no old rows stay.
            findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
            findViewById<MMTextView>(R.id.tvEmpty).text =
                    getString(R.string.lbl_no_product_found_my)
        } else {
            findViewById<View>(R.id.emptyLayout).visibility = View.GONE
        }
        // The adapter always takes the new list, replacing any earlier rows.
        mAdapter.setNewData(vo)
    }
    override fun navigateToPurchaseDetailsScreen(orderId: Int) {
        // The flag is passed on so the details screen knows which kind of order it shows.
        startActivity(OrderDetailsActivity.getIntent(this, orderId, isCompletePurchases))
    }
    private fun setupPresenter() {
        mPresenter.onUIReady(this, isCompletePurchases)

        // The title follows the same flag: true uses the delivered string and false uses the
        // in-progress one.
        findViewById<AppCompatButton>(R.id.tvAppName).text = if (isCompletePurchases) {
            getString(R.string.str_delivered_orders_empty)
        } else {
            getString(R.string.str_order_inprogress_empty)
        }
    }
    private fun initToolBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The title text is set in setupPresenter, so only the up arrow is configured here.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


    }

    private fun initRecyclerView() {
            // The presenter goes to the adapter so that row taps can reach it and come back
            // through navigateToPurchaseDetailsScreen.
            mAdapter = OrderListItemAdapter(this, mPresenter)
        findViewById<RecyclerView>(R.id.rvOrders).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvOrders).setHasFixedSize(true)
    }

    /**
     * Opens the sale register without a serial number: the newest delivered order.
     */
    override fun showSaleRegisterButton() {
        // The button stays in its layout state until the presenter calls this; nothing in this
        // class hides it again once shown.
        with(findViewById<View>(R.id.btnSaleRegister)) {
            visibility = View.VISIBLE
            setOnClickListener { startActivity(SaleRegisterActivityT1.newIntent(this@OrderListActivity)) }
        }
    }

}
