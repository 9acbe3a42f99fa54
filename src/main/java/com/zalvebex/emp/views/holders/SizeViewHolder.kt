/*
 * Draws one size choice as a box with its name, styled by its state, and turns a tap into a size
 * choice for SizeSelectionDelegate. Both the click rule and the styling read the same isSelected
 * and isInStock flags of the bound SizeVO. A changed style therefore only shows once the item is
 * bound again after a choice.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.delegates.SizeSelectionDelegate

class SizeViewHolder(
    private val delegate: SizeSelectionDelegate,
    itemView: View
) : BaseViewHolder<SizeVO>(itemView) {
    init {
        itemView.setOnClickListener {
            mData?.let { data ->
                if (data.isInStock && !data.isSelected) {
                    delegate.onChooseSize(data)
                }
            }
        }
    }


    override fun setData(data: SizeVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tvSizeText).text = data.name
        // Branches are checked in order, so selection wins over stock. A selected size that is out
        // of stock still gets the selected background and white text.
        when {
            data.isSelected -> {
                itemView.findViewById<FrameLayout>(R.id.box).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.selected_size)
                itemView.findViewById<AppCompatTextView>(R.id.tvSizeText)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white_full
                        )
                    )
            }
            // Reached only when the size is not selected. An in-stock size gets the bordered box
            // and the primary text colour.
            data.isInStock -> {
                itemView.findViewById<FrameLayout>(R.id.box).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.border_size_box)
                itemView.findViewById<AppCompatTextView>(R.id.tvSizeText)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.primary_text
                        )
                    )
            }
            // Unselected and out of stock: the disabled drawable and a dimmed text colour, which
            // match the taps that init ignores.
            !data.isInStock -> {
                itemView.findViewById<FrameLayout>(R.id.box).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_disabled)
                itemView.findViewById<AppCompatTextView>(R.id.tvSizeText)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.disabledTextColor
                        )
                    )
            }
            else -> {
                itemView.findViewById<FrameLayout>(R.id.box).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.border_size_box)
                itemView.findViewById<AppCompatTextView>(R.id.tvSizeText)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.primaryTextColor
                        )
                    )
            }
        }
    }

}
