/*
 * Shows the user's notifications in a paged list and opens the product, order or home screen for
 * them. onCreate builds the toolbar, list and empty view, then hands the activity to the presenter
 * through onUIReady. From then on the presenter drives the screen through the NotificationView
 * callbacks: showData fills the list, displayLoading and hideLoading drive the refresh spinner,
 * and the navigate methods open other screens. Gestures flow back the other way: a pull-down calls
 * onSwipeRefresh and reaching the bottom calls onListEndScrolled.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.FashionNotificationAdapter
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.mvp.presenters.NotificationPresenterImpl
import com.zalvebex.shared_logic.mvp.views.NotificationView
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO

import org.mmtextview.components.MMTextView

class NotificationActivity : BaseActivity<NotificationPresenterImpl>(), NotificationView
{
    override val presenterImplClass = NotificationPresenterImpl::class.java

    // Created in setupViews and read by showData; touching it before setupViews has run throws
    // UninitializedPropertyAccessException.
    private lateinit var notificationAdapter : FashionNotificationAdapter

    companion object
    {
        fun newIntent(context: Context) = Intent(context, NotificationActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        setupToolbar()
        setupViews()
        setupEmptyView()

        // Runs last so that any showData or loading callback from the presenter finds the adapter
        // and views already set up.
        mPresenter.onUIReady(this)
    }

    override fun navigateToProductDetail(data : BaseNotificationVO.NotificationVO)
    {
        startActivity(FashionProductDetailsActivity.getNewIntent(this, data.productId))
    }

    override fun navigateToOrderDetail(data : BaseNotificationVO.NotificationVO)
    {
        startActivity(OrderDetailsActivity.getIntent(this, data.orderId))
    }

    override fun navigateToHome(isAccepted : Boolean)
    {
        // The flag is passed on unchanged to MainActivity's offer intent.
        startActivity(MainActivity.getNewIntentOffer(this, isAccepted))
    }

    override fun showData(vo : List<BaseNotificationVO>)
    {
        // The empty view follows the size of the incoming list, before any filtering.
        if (vo.isEmpty()) {
            findViewById<RelativeLayout>(R.id.containerEmpty).visibility = View.VISIBLE
        }
        else {
            findViewById<RelativeLayout>(R.id.containerEmpty).visibility = View.GONE
        }

        // Only NotificationVO entries reach the adapter: for a list of 3 items of which 2 are
        // NotificationVO, the adapter gets 2 rows.
        notificationAdapter.setNewData(vo.filterIsInstance<BaseNotificationVO.NotificationVO>())
    }


    private fun setupViews()
    {
        // The adapter receives the presenter so that taps on rows can be reported back to it.
        notificationAdapter = FashionNotificationAdapter(this@NotificationActivity, mPresenter)
        findViewById<RecyclerView>(R.id.rvNotification).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvNotification).adapter = notificationAdapter
        findViewById<RecyclerView>(R.id.rvNotification).addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // Request the next page once the last item is fully visible while scrolling down
        findViewById<RecyclerView>(R.id.rvNotification).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls (positive dy) can trigger paging; upward scrolls and
                    // layout passes with dy of 0 are ignored.
                    if (dy > 0) {
                        // The cast throws ClassCastException if the list's layout manager is not a
                        // LinearLayoutManager.
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItemPosition:
                                Int = layoutManager.findLastCompletelyVisibleItemPosition()
                        val itemCount = layoutManager.itemCount
                        // With 20 items, the last index is 19, so the call fires once row 19 is
                        // fully visible; it fires again on every further downward scroll event
                        // while that stays true.
                        if (lastVisibleItemPosition >= itemCount - 1) {
                            mPresenter.onListEndScrolled()
                        }
                    }
                }
            }
        )

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The activity is passed as the context for the reload.
                    mPresenter.onSwipeRefresh(this@NotificationActivity)
                }
            }
        )
    }


    private fun setupEmptyView()
    {
        findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.drawable.empty_purchases)

        findViewById<MMTextView>(R.id.tvEmpty).text =
            this@NotificationActivity.getString(R.string.no_notifications)
    }

    private fun setupToolbar() {
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The built-in title is hidden because tvAppName inside the toolbar shows the screen name,
        // while the up arrow stays visible.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<AppCompatTextView>(R.id.tvAppName).text =
            resources.getString(R.string.notification)

        // The toolbar's arrow behaves the same as the system back button.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
    }

    override fun displayLoading() {
        // Presenter-driven loading uses the same spinner as the user's pull-to-refresh.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

}
