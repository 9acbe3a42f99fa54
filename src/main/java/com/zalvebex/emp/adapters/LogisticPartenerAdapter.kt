/*
 * Builds logistics-partner rows over PartnerVO items, passing the partner delegate to each holder.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.LogisticPartenerViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.delegates.PartnerItemDelegate

class LogisticPartenerAdapter(context: Context, private val delegate: PartnerItemDelegate) :
    BaseRecyclerAdapter<LogisticPartenerViewHolder, PartnerVO>(context) {

    /**
     * Inflates with the base adapter's context, without attaching to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogisticPartenerViewHolder =
        LogisticPartenerViewHolder(LayoutInflater.from(context).inflate(R.layout.view_holder_logistic_partner, parent, false), delegate)
}
