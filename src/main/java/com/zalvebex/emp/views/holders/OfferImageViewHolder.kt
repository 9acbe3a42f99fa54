/*
 * Shows one image of an offer, with a placeholder while it loads.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.network.responses.SkuImage

class OfferImageViewHolder(itemView: View) : BaseViewHolder<SkuImage>(itemView) {

    private val ivOfferImage: AppCompatImageView = itemView.findViewById(R.id.ivOfferImage)

    override fun setData(data: SkuImage) {
        ivOfferImage.bindImageWithUrl(
            data.mediumImage ?: data.thumbnailImage,
            placeholder = itemView.context.getDrawable(R.drawable.product_placeholder)
        )
    }
}
