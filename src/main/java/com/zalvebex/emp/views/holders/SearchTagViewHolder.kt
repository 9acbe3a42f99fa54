/*
 * Shows a Tag's name in a search list row. The click listener, set once in init, sends the
 * currently bound tag to Theme3SearchDelegate.onTapTag and ignores taps while mData is null.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.Tag

class SearchTagViewHolder(itemView: View, val delegate: Theme3SearchDelegate) :
    BaseViewHolder<Tag>(itemView) {
    init {
        itemView.setOnClickListener {
            mData?.let {
                delegate.onTapTag(it)
            }
        }
    }

    override fun setData(data: Tag) {
        itemView.findViewById<AppCompatTextView>(R.id.tvTagName).text = data.name
    }
}
