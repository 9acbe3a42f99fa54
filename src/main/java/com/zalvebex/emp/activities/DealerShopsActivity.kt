/*
 * Lists sale centres through ShopAdapter: EmpModelImpl.getAllSaleCentres returns data this
 * activity observes, and every change replaces the adapter's list, while any error message it
 * reports is shown in a dialog.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.ShopAdapter
import com.zalvebex.shared_logic.data.models.EmpModelImpl

/**
 * The shop's dealer shops, opened from the drawer.
 */
class DealerShopsActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, DealerShopsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dealer_shops)
        val adapter = ShopAdapter(this)
        findViewById<RecyclerView>(R.id.rvShops).adapter = adapter
        // The lambda gets the error text and shows it with a plain OK button; the observer uses
        // this activity as lifecycle owner, so updates stop once the activity is destroyed.
        EmpModelImpl.getAllSaleCentres {
            AlertDialog.Builder(this).setMessage(it).setPositiveButton(android.R.string.ok, null).show()
        }.observe(this) { adapter.setNewData(it) }
    }
}
