package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalvebex.emp.R
import kotlinx.android.synthetic.main.activity_payment_complete.*

class PaymentCompleteActivity : AppCompatActivity() {

    private var isFromBankTransfer = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_complete)

        // A missing extra reads as false, so the proof-of-payment label stays hidden.
        isFromBankTransfer = intent.getBooleanExtra(IE_FROM_BANK_TRANSFER, false)

        if (isFromBankTransfer) {
            tvProofOfPaymentUploadedLabel.visibility = View.VISIBLE
        } else {
            tvProofOfPaymentUploadedLabel.visibility = View.GONE
        }

        setupToolbar()
        setupListeners()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvAppName.text = resources.getString(R.string.str_screen_payment_counter)
    }

    private fun setupListeners() {
        btnNext.setOnClickListener {
            startActivity(MainActivity.getNewIntent(this).apply {
                // NEW_TASK with CLEAR_TASK empties the task, so back from MainActivity cannot
                // return to the payment screens.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            // Also finishes every activity below this one in the task that shares its affinity.
            finishAffinity()
        }

        btnShowAllOrderList.setOnClickListener {
            // joined when OrderListActivity lands
            // startActivity(OrderListActivity.getNewIntent(this,false))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        /**
         * The same key is used by newIntent and onCreate; changing it in one place breaks the
         * flag.
         */
        const val IE_FROM_BANK_TRANSFER = "From Bank Transfer"
        fun newIntent(context: Context, fromBankTransfer: Boolean): Intent {
            return Intent(context, PaymentCompleteActivity::class.java).apply {
                putExtra(IE_FROM_BANK_TRANSFER, fromBankTransfer)
            }
        }
    }
}
