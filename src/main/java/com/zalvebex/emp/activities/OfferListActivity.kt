/*
 * Lists car offers and opens product details for a chosen offer. onCreate sets up the toolbar and
 * list before calling onUIReady, so the adapter exists when the presenter delivers data through
 * showData. A pull on the swipe layout asks the presenter to reload, and displayLoading and
 * hideLoading drive that layout's spinner. The screen reuses the orders layout, with its rvOrders
 * list and swl refresh view.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.OfferListAdapter
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.data.vos.CarOfferVO
import com.zalvebex.shared_logic.mvp.presenters.OfferListPresenterImpl
import com.zalvebex.shared_logic.mvp.views.OfferListView

class OfferListActivity : BaseActivity<OfferListPresenterImpl>(), OfferListView {

    override val presenterImplClass: Class<OfferListPresenterImpl>
        get() = OfferListPresenterImpl::class.java

    /**
     * Set in initRecyclerView, which runs before setupPresenter, so showData always finds it
     * initialised.
     */
    private lateinit var mAdapter : OfferListAdapter

    companion object {
        fun getNewIntent(context: Context): Intent {
            return Intent(context, OfferListActivity::class.java)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders)
        initToolBar()
        initRecyclerView()
        setupPresenter()
        findViewById<SwipeRefreshLayout>(R.id.swl).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The spinner is switched on before asking for a reload; it stays on until
                // hideLoading is called.
                findViewById<SwipeRefreshLayout>(R.id.swl).isRefreshing = true
                mPresenter.onSwipeRefresh(this@OfferListActivity)
            }
        })
    }
    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
    }
    override fun displayLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swl).isRefreshing = true

    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swl).isRefreshing = false

    }
    private fun setupPresenter() {
        mPresenter.onUIReady(this)
    }
    private fun initToolBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The title is a fixed literal rather than a string resource, and tvAppName is a
        // button-typed view in this layout.
        findViewById<AppCompatButton>(R.id.tvAppName).text = "Offer \u1019\u103b\u102c\u1038"
    }

    private fun initRecyclerView() {
        // The presenter goes to the adapter so that taps on offers can reach it and come back
        // through navigateToProductDetails.
        mAdapter = OfferListAdapter(this, mPresenter)
        findViewById<RecyclerView>(R.id.rvOrders).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvOrders).setHasFixedSize(true)

    }

    override fun navigateToProductDetails(data: CarOfferVO) {
        // If the sku, its product or the id is null, the fallback id -1 is passed instead.
        startActivity(ThemeOneProductDetailsActivity.getNewIntent(this, data.sku?.product?.id?:-1))
    }
    override fun showData(vo: List<CarOfferVO>) {
        // There is no empty view here; an empty list simply clears the rows.
        mAdapter.setNewData(vo)
    }



}
