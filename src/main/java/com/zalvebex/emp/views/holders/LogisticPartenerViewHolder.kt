/*
 * Binds one partner into a card showing its image and name, and outlines the card when the
 * partner's isSelected flag is true. A tap hands the bound partner to the delegate. The holder
 * never changes isSelected itself, so the outline only moves when the data is rebound.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.delegates.PartnerItemDelegate

class LogisticPartenerViewHolder(itemView: View, private val delegate: PartnerItemDelegate) : BaseViewHolder<PartnerVO>(itemView) {
    private var mPartnerName: AppCompatTextView = itemView.findViewById(R.id.tvPartnerName)
    private var mPartnerImage: ImageView = itemView.findViewById(R.id.ivPartner)
    private var mCard: MaterialCardView = itemView.findViewById(R.id.cardPartner)

    init {
        // The listener is set once per holder and reads mData at click time, so a reused card
        // reports the partner bound last, and taps while mData is null do nothing.
        mCard.setOnClickListener {
            mData?.let {
                delegate.onChoosePartner(it)
            }
        }
    }

    override fun setData(data: PartnerVO) {
        mPartnerImage.bindImageWithUrl(data.image)
        mPartnerName.text = data.name
        // Both branches set the stroke, so a reused card never keeps another row's outline.
        if (data.isSelected) {
            mCard.setStrokeColor(ContextCompat.getColor(itemView.context, (R.color.colorDiscountPercent)))
        } else {
            mCard.setStrokeColor(ContextCompat.getColor(itemView.context, (R.color.colorTransparent)))
        }
    }


}
