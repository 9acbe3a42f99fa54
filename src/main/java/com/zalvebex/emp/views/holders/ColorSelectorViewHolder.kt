/*
 * Draws one colour swatch from its colour code and reports a choice to a ColorSelectionDelegate.
 */
package com.zalvebex.emp.views.holders

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.delegates.ColorSelectionDelegate

/**
 * A colour circle; the chosen one has a ring. Tapping another colour chooses it.
 */
class ColorSelectorViewHolder(private val delegate: ColorSelectionDelegate, itemView: View) :
    BaseViewHolder<ColorsVO>(itemView) {

    init {
        itemView.setOnClickListener {
            // A tap on the colour already chosen sends nothing, so the delegate never gets a
            // repeat choice.
            mData?.let { if (!it.isSelected) delegate.onChooseColor(it) }
        }
    }

    override fun setData(data: ColorsVO) {
        itemView.contentDescription = data.name
        itemView.findViewById<View>(R.id.vColor).backgroundTintList =
            ColorStateList.valueOf(runCatching { Color.parseColor(data.colorCode) }.getOrDefault(Color.GRAY))
        // INVISIBLE keeps the ring's space, so the swatches do not move when the choice changes.
        itemView.findViewById<View>(R.id.vColorRing).visibility = if (data.isSelected) View.VISIBLE else View.INVISIBLE
    }
}
