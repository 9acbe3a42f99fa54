/*
 * Shows one gender filter as a text chip and passes taps back to the delegate with the bound item.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.utils.setRightDrawable
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.GenderFilterOV
import com.zalvebex.shared_logic.delegates.FilterCategoryItemActionDelegate

class FilterCategoryViewHolder(itemView: View,private val delegate: FilterCategoryItemActionDelegate) : BaseViewHolder<GenderFilterOV>(itemView) {

    private var mChip: AppCompatTextView = itemView.findViewById(R.id.tvCategory)

    init {
        mChip.setOnClickListener {
            // Ignored until an item is bound; the tick changes only when setData runs again.
            mData?.let { it1 -> delegate.onTapGender(it1) }
        }
    }

    override fun setData(data: GenderFilterOV) {
        mChip.text = data.name
        // Selected items show ic_select on the right; passing null clears it, so a reused chip
        // loses an old tick.
        if (data.isSelected) {
            mChip.setRightDrawable(R.drawable.ic_select)
        } else {
            mChip.setRightDrawable(null)
        }
    }

}
