/*
 * Holds the bank-transfer step of checkout. The pod lists banks as radio buttons, shows the chosen
 * bank's account number, previews the pay slip and confirms. Every button only forwards to the
 * delegate, which then calls setBankAccountInformation, setImage or clearImage back. Taps before
 * setDelegate do nothing, and the order values are fixed when setOnClickListener runs.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared_logic.delegates.CheckOutStepThreeDelegate
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

/**
 * Bank transfer: the banks to choose from, the chosen bank's account number (a tap copies it), the
 * pay slip from the camera or the gallery, and Confirm.
 */
class CheckOutStepThreeBankTransferPayViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is nullable, so clicks before setDelegate are ignored.
     */
    private var mDelegate: CheckOutStepThreeDelegate? = null

    private val rgBanks: RadioGroup get() = findViewById(R.id.rgBanks)
    private val tvAccountNo: AppCompatTextView get() = findViewById(R.id.tvAccountNo)
    private val flPaySlip: View get() = findViewById(R.id.flPaySlip)
    private val ivPaySlip: AppCompatImageView get() = findViewById(R.id.ivPaySlip)

    fun setDelegate(delegate: CheckOutStepThreeDelegate) {
        mDelegate = delegate
    }

    /**
     * The four values are captured now. If they change, this must be called again, or Confirm
     * sends the old ones.
     */
    fun setOnClickListener(couponId: String?, remark: String?, slotTime: String?, date: String?) {
        tvAccountNo.setOnClickListener { mDelegate?.onClickAccountNumber(tvAccountNo.text.toString()) }
        findViewById<View>(R.id.btnPickCamera).setOnClickListener { mDelegate?.onClickCamera() }
        findViewById<View>(R.id.btnPickGallery).setOnClickListener { mDelegate?.onClickGallery() }
        findViewById<View>(R.id.ivClearPaySlip).setOnClickListener { mDelegate?.onClearPaySlip() }
        findViewById<View>(R.id.btnConfirmBankTransfer).setOnClickListener {
            mDelegate?.onConfirmBankTransfer(couponId, remark, slotTime, date)
        }
    }

    fun setData(banks: List<PaymentMediaVO>) {
        // The old buttons are cleared, so calling this again does not stack a second set.
        rgBanks.removeAllViews()
        banks.forEach { bank ->
            rgBanks.addView(AppCompatRadioButton(context).apply {
                text = bank.name
                // Each button holds its own bank, so the tap reports it without a position lookup.
                setOnClickListener { mDelegate?.onChooseBank(bank) }
            })
        }
    }

    fun setBankAccountInformation(vo: PaymentMediaVO) {
        // The account number is shown only once the delegate passes a chosen bank back.
        tvAccountNo.text = vo.account_number
        tvAccountNo.visibility = View.VISIBLE
    }

    fun setImage(uri: Uri) {
        // Glide ties the load to this view, and the preview frame is shown at once.
        Glide.with(this).load(uri).into(ivPaySlip)
        flPaySlip.visibility = View.VISIBLE
    }

    fun clearImage() {
        // Clearing cancels the load and frees the image before the frame is hidden.
        Glide.with(this).clear(ivPaySlip)
        flPaySlip.visibility = View.GONE
    }
}
