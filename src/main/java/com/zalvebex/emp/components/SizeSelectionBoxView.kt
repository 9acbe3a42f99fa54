package com.zalvebex.emp.components

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.adapters.SizeSelectorAdapter
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.delegates.SizeSelectionDelegate

/**
 * The sizes of the product in a row of boxes; setDelegate must run before setSizes.
 */
class SizeSelectionBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private lateinit var mAdapter: SizeSelectorAdapter
    private var mSizes = listOf<SizeVO>()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun setDelegate(delegate: SizeSelectionDelegate) {
        mAdapter = SizeSelectorAdapter(delegate, context)
        adapter = mAdapter
    }

    fun setSizes(data: List<SizeVO>) {
        mSizes = data
        mAdapter.setNewData(data)
    }

    /** Marks only the size with the same id as selected. */
    fun handleChooseSize(data: SizeVO) {
        mSizes.forEach { it.isSelected = it.id == data.id }
        mAdapter.setNewData(mSizes)
    }
}
