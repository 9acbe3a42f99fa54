/*
 * Shows one SKU choice with its thumbnail and "colour / size" label, and reports taps with the
 * holder's position to a SkuSelectorDelegate.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.SkuSelectorDelegate
import com.zalvebex.shared_logic.network.responses.SkuInDetail

/**
 * One SKU: its first image with its colour and size. Tapping it chooses the SKU.
 */
class DifferentSkuViewHolder(private val delegate: SkuSelectorDelegate, itemView: View) :
    BaseViewHolder<SkuInDetail>(itemView) {

    /**
     * This is set from outside before binding, and setData reads it to draw the chosen state.
     */
    var isChosen = false

    init {
        // The position is read at tap time, so it matches where the row sits now.
        itemView.setOnClickListener { mData?.let { delegate.onChooseSku(adapterPosition, it) } }
    }

    override fun setData(data: SkuInDetail) {
        itemView.findViewById<ImageView>(R.id.ivSku).bindImageWithUrl(
            data.skuImages.firstOrNull()?.thumbnailImage,
            placeHolder = ContextCompat.getDrawable(itemView.context, R.drawable.product_placeholder)
        )
        itemView.findViewById<AppCompatTextView>(R.id.tvSkuName).text =
            listOfNotNull(data.color?.name, data.size?.name).joinToString(" / ")
        itemView.isSelected = isChosen
        // Setting null clears a border left from an earlier binding when the holder is reused.
        itemView.background = if (isChosen) ContextCompat.getDrawable(itemView.context, R.drawable.border_size_box) else null
    }
}
