/*
 * Builds drawer menu rows over NavMenuItem items, giving each holder the delegate that handles
 * menu actions.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.DrawerMenuViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.delegates.DrawerMenuActionDelegate
import com.zalvebex.shared_logic.utils.NavMenuItem

class DrawerMenuAdapter(context: Context, private val delegate: DrawerMenuActionDelegate) :
    BaseRecyclerAdapter<DrawerMenuViewHolder, NavMenuItem>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerMenuViewHolder =
        DrawerMenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.viewholder_drawer_menu, parent, false), delegate)
}
