/*
 * Shows a SubCategory's name in a search list row and passes the bound item to
 * Theme3SearchDelegate.onTapSubCategory when the row is tapped. A tap before any item is bound is
 * ignored.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.SubCategory

class SearchSubCategoryViewHolder(itemView: View, val delegate: Theme3SearchDelegate) :
    BaseViewHolder<SubCategory>(itemView) {
    init {
        itemView.setOnClickListener {
            mData?.let {
                delegate.onTapSubCategory(it)
            }
        }
    }

    override fun setData(data: SubCategory) {
        itemView.findViewById<AppCompatTextView>(R.id.tvSubCategoryName).text = data.name
    }
}
