/*
 * Shows one colour filter with its name, a filled circle and a checkbox, and reports the user's
 * check changes to the delegate.
 */
package com.zalvebex.emp.views.holders

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.components.CircleView
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.delegates.FilterColorItemDelegate

class FilterColorViewHolder(itemView : View, private val delegate: FilterColorItemDelegate) : BaseViewHolder<ColorsVO>(itemView) {

    private var cbColor : AppCompatCheckBox = itemView.findViewById(R.id.cbColor)
    private var colorName : AppCompatTextView = itemView.findViewById(R.id.tvColor)
    private var colorCircleView : CircleView = itemView.findViewById(R.id.colorCircle)

    init {
        // setData assigns isChecked from the colour itself, so only a change by the user, which
        // differs from it, reaches onCheckColor.
        cbColor.setOnCheckedChangeListener { _, isChecked ->
            mData?.takeIf { it.isSelected != isChecked }?.let { it1 -> delegate.onCheckColor(it1) }
        }
    }


    override fun setData(data: ColorsVO) {
        colorName.text = data.name
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for strings it cannot parse.
        colorCircleView.setCircleColor(Color.parseColor(data.colorCode))
        // onCheckColor receives the item with its old isSelected; the box keeps the user's new
        // state until setData runs again.
        cbColor.isChecked = data.isSelected
    }
}
