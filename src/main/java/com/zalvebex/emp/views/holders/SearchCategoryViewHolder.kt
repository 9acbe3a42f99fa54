/*
 * Shows one category name in search results and sends the tapped category to the delegate.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.Category

class SearchCategoryViewHolder(
    itemView: View,
    val delegate: Theme3SearchDelegate,
) : BaseViewHolder<Category>(itemView) {
    init {
        itemView.setOnClickListener {
            mData?.let { category ->
                delegate.onTapCategory(category)
            }
        }
    }

    override fun setData(data: Category) {
        // The name view is found again on every bind rather than cached in a field.
        itemView.findViewById<AppCompatTextView>(R.id.tvCategoryName).text = data.name
    }

}
