/*
 * Shows the logistics partners in a list. The caller must give it a delegate before any data.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.LogisticPartenerAdapter
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.delegates.PartnerItemDelegate

/** The logistics partners to choose from; set the delegate before the data. */
class LogisticsPartenerSelectionViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Calling setData before setDelegate throws, because this is still unset.
     */
    private lateinit var mAdapter: LogisticPartenerAdapter

    /**
     * Each call builds a new adapter, so rows set earlier are dropped.
     */
    fun setDelegate(delegate: PartnerItemDelegate) {
        mAdapter = LogisticPartenerAdapter(context, delegate)
        findViewById<RecyclerView>(R.id.rvPartners).adapter = mAdapter
    }

    fun setData(data: List<PartnerVO>) {
        mAdapter.setNewData(data)
    }
}
