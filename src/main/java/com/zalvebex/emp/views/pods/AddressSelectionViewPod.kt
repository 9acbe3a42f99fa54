/*
 * Shows the delivery addresses in a list. The caller must give it a delegate before any data.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.AddressSelectionAdapter
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.delegates.AddressSelectionDelegate

/** The delivery addresses to choose from; set the delegate before the data. */
class AddressSelectionViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Calling setData before setDelegate throws, because this is still unset.
     */
    private lateinit var mAdapter: AddressSelectionAdapter

    /**
     * Each call builds a new adapter, so rows set earlier are dropped.
     */
    fun setDelegate(delegate: AddressSelectionDelegate) {
        mAdapter = AddressSelectionAdapter(context, delegate)
        findViewById<RecyclerView>(R.id.rvAddresses).adapter = mAdapter
    }

    fun setData(data: List<AddressVO>) {
        mAdapter.setNewData(data)
    }
}
