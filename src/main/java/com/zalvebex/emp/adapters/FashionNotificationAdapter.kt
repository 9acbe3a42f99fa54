package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.NotificationViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared.viewholders.BaseNotificationViewHolder
import com.zalvebex.shared_logic.delegates.NotificationItemDelegate
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO

/**
 * Builds notification rows. It is typed on BaseNotificationViewHolder, so it could hold any
 * subclass; this one always creates NotificationViewHolder with the item delegate.
 */
class FashionNotificationAdapter(context: Context, private val delegate: NotificationItemDelegate) :
    BaseRecyclerAdapter<BaseNotificationViewHolder<BaseNotificationVO.NotificationVO>, BaseNotificationVO.NotificationVO>(context) {

    /**
     * The declared return type is the base holder, while the object created is the concrete
     * NotificationViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseNotificationViewHolder<BaseNotificationVO.NotificationVO> =
        NotificationViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_holder_notification, parent, false),
            delegate
        )
}
