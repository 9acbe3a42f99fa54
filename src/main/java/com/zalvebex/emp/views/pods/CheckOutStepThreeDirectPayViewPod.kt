/*
 * Confirms a direct-pay order by handing the delegate the order values captured when setUpListener
 * ran.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zalvebex.emp.R
import com.zalvebex.shared_logic.delegates.CheckOutStepThreeDelegate

/** Direct pay: the order is paid on delivery or at the store; Confirm places it. */
class CheckOutStepThreeDirectPayViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mDelegate: CheckOutStepThreeDelegate? = null

    fun setDelegate(delegate: CheckOutStepThreeDelegate) {
        mDelegate = delegate
    }

    /**
     * The values are fixed now, so call this again if they change. Before setDelegate, Confirm
     * does nothing.
     */
    fun setUpListener(couponId: String?, remark: String?, slotTime: String?, date: String?) {
        findViewById<View>(R.id.btnConfirmDirectPay).setOnClickListener {
            mDelegate?.onConfirmDirectPay(couponId, remark, slotTime, date)
        }
    }
}
