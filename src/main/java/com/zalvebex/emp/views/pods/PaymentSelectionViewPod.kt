/*
 * A radio group of payment methods that reports each selection to a delegate as a fixed name
 * string. The listener is attached in onFinishInflate, so the view must be inflated from XML
 * before any choice is reported. Until setDelegate is called, changes are dropped.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatRadioButton

import com.zalvebex.emp.R
import com.zalvebex.shared_logic.delegates.PaymentSelectionViewPodDelegate
import com.zalvebex.shared_logic.delegates.ViewPodDelegate

class PaymentSelectionViewPod @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):
    RelativeLayout(context,attrs, defStyleAttr),ViewPodDelegate<PaymentSelectionViewPodDelegate>{

    private var mDelegate: PaymentSelectionViewPodDelegate? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpListeners()
    }

    private fun setUpListeners(){

        findViewById<RadioGroup>(R.id.rdoGp).setOnCheckedChangeListener { group, checkedId ->
            val method = getMethod(checkedId)
            mDelegate?.onChooseMethod(method)
        }
    }

    /**
     * Maps the three radio button ids to their method names; any other id throws.
     */
    private fun getMethod(checkedId: Int): String {
        return when(checkedId){
            R.id.rdoCashOnDelivery -> "Cash On Delivery"
            R.id.rdoDirectPay -> "Direct Pay"
            R.id.rdoIndirectPay -> "Indirect Pay"
            else -> throw RuntimeException()
        }
    }

    override fun setDelegate(delegate: PaymentSelectionViewPodDelegate) {
        mDelegate = delegate
    }

    fun setCODLabel(text: String){
        findViewById<AppCompatRadioButton>(R.id.rdoCashOnDelivery).text = text
    }

    /**
     * Hides cash on delivery and checks indirect pay. Checking it fires the checked-change
     * listener, which reports "Indirect Pay" if a delegate is set.
     */
    fun disableCODForDelivery(){
        findViewById<AppCompatRadioButton>(R.id.rdoCashOnDelivery).visibility = View.GONE
        findViewById<AppCompatRadioButton>(R.id.rdoIndirectPay).isChecked = true
    }

}
