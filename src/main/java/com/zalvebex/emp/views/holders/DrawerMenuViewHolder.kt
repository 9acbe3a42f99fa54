/*
 * Draws one navigation drawer entry with its name and a Glide-loaded icon. A tap hands the held
 * NavMenuItem to the delegate's onTapMenuItem. Both views are looked up once, at construction.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.DrawerMenuActionDelegate
import com.zalvebex.shared_logic.utils.NavMenuItem

class DrawerMenuViewHolder(itemView: View, val delegate: DrawerMenuActionDelegate) : BaseViewHolder<NavMenuItem>(itemView) {

    private val menuTitle: AppCompatTextView = itemView.findViewById(R.id.tvMenuTitle)
    private val menuIcon: AppCompatImageView = itemView.findViewById(R.id.ivMenu)
    init {
        itemView.setOnClickListener {
            // A tap before any item is held is ignored.
            mData?.let {
                delegate.onTapMenuItem(it)
            }
        }
    }
    override fun setData(data: NavMenuItem) {
        menuTitle.text = data.name
        Glide.with(itemView.context)
            .load(data.icon)
            .into(menuIcon)
    }
}
