/*
 * Builds read-only image rows over SkuImage items; no delegate is passed, so taps on them reach no
 * outer code.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.OfferImageViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.network.responses.SkuImage

/**
 * The pictures of an offer's SKU, side by side in the offer card.
 */
class OfferImagesAdapter(context: Context) : BaseRecyclerAdapter<OfferImageViewHolder, SkuImage>(context) {

    /**
     * Inflates with the base adapter's context; the holder receives only the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferImageViewHolder =
        OfferImageViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_offer_image, parent, false))
}
