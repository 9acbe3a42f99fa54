/*
 * Shows one recent search term and reports taps on it to the delegate.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.RecentSearchDelegate

class RecentSearchViewHolder(
    itemView: View,
    val delegate: RecentSearchDelegate,
) : BaseViewHolder<String>(itemView) {

    init {
        itemView.setOnClickListener {
            // mData is read at tap time, so the single listener set in init follows whichever term
            // was last bound; while mData is null, a tap does nothing.
            mData?.let { recentKey ->
                delegate.onTapKeySearch(recentKey)
            }
        }
    }

    private var tvRecentSearch = itemView.findViewById<AppCompatTextView>(R.id.tvRecentSearch)

    override fun setData(data: String) {
        tvRecentSearch.text = data
    }

}
