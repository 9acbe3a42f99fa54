/*
 * Shows one size filter as a card whose background and text colour mark selection, and sends taps
 * to the delegate.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.delegates.FilterSizeItemDelegate

class FilterSizeViewHolder(
    itemView: View,
    private val delegate: FilterSizeItemDelegate
) : BaseViewHolder<SizeVO>(itemView) {

    private var btnSize: CardView = itemView.findViewById(R.id.btnSize)
    private var tvSize: AppCompatTextView = itemView.findViewById(R.id.tvSize)

    init {
        // Taps before binding are dropped; the card's colours change only when setData is called
        // again with the updated item.
        btnSize.setOnClickListener {
            mData?.let { it1 -> delegate.onTapSize(it1) }
        }
    }


    override fun setData(data: SizeVO) {
        // Selected sizes get a primary-colour card with white text, and unselected sizes a
        // transparent card with blackgray text. Both branches set both colours, so a reused holder
        // shows no leftover state.
        if (data.isSelected) {
            btnSize.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            tvSize.setTextColor(ContextCompat.getColor(itemView.context, R.color.white_full))
        } else {
            btnSize.setCardBackgroundColor(ContextCompat.getColor(itemView.context, android.R.color.transparent))
            tvSize.setTextColor(ContextCompat.getColor(itemView.context, R.color.blackgray))
        }
        tvSize.text = data.name
    }
}
