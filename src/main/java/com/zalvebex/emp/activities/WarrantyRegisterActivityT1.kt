/*
 * Lists the items the presenter supplies in WarrantyItemAdapterT1, with the presenter as the row
 * delegate, and sends a register tap to the presenter. When the presenter reports success, a toast
 * appears and the screen closes. Loading is shown by toggling a progress bar's visibility.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.WarrantyItemAdapterT1
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.mvp.presenters.WarrantyRegisterPresenterImpl
import com.zalvebex.shared_logic.mvp.views.WarrantyRegisterView

/**
 * The warranty fields of the sale register's items with a warranty, registered on the server.
 */
class WarrantyRegisterActivityT1 : BaseActivity<WarrantyRegisterPresenterImpl>(), WarrantyRegisterView {

    override val presenterImplClass = WarrantyRegisterPresenterImpl::class.java

    private lateinit var adapter: WarrantyItemAdapterT1

    companion object {
        /** Only the sale register opens it, with its order. */
        fun newIntent(context: Context, isFromSaleRegister: Boolean) = Intent(context, WarrantyRegisterActivityT1::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warranty_register)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's navigation icon behaves like the back button.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // The built-in title is hidden, so the screen title goes in tvAppName.
        findViewById<AppCompatTextView>(R.id.tvAppName).setText(R.string.title_warranty_register)
        adapter = WarrantyItemAdapterT1(this, mPresenter)
        findViewById<RecyclerView>(R.id.rvWarrantyItems).adapter = adapter
        // The button only forwards the tap; the presenter carries out the registration.
        findViewById<View>(R.id.btnRegisterWarranty).setOnClickListener { mPresenter.onTapRegister() }
        // Called after the adapter is attached, so showWarrantyItems has a target.
        mPresenter.onUIReady(this)
    }

    /**
     * Replaces the whole list shown in the adapter.
     */
    override fun showWarrantyItems(items: List<TransactionSkuDetailsItemVO>) = adapter.setNewData(items)

    override fun showWarrantyRegistered() {
        Toast.makeText(this, R.string.msg_warranty_registered, Toast.LENGTH_SHORT).show()
        // The toast stays visible after finish returns the user to the calling screen.
        finish()
    }

    override fun displayLoading() {
        // The progress bar is looked up on each call rather than cached.
        findViewById<ProgressBar>(R.id.progressWarranty).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progressWarranty).visibility = View.GONE
    }
}
