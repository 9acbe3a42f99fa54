/*
 * Builds offer rows over CarOfferVO items, passing the offer delegate to each holder; the list and
 * binding come from BaseRecyclerAdapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.OfferListItemViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.CarOfferVO
import com.zalvebex.shared_logic.delegates.OfferListItemDelegate

class OfferListAdapter(context: Context, private val delegate: OfferListItemDelegate) :
    BaseRecyclerAdapter<OfferListItemViewHolder, CarOfferVO>(context) {

    /**
     * The view comes first and the delegate second in this holder's constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferListItemViewHolder =
        OfferListItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_holder_offer_list_item, parent, false),
            delegate
        )
}
