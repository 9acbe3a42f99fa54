/*
 * Shows one collection name in search results. A tap passes the collection held in mData at that
 * moment to the delegate, or does nothing if none is bound.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.CollectionVO

class SearchCollectionViewHolder(
    itemView: View,
    val delegate: Theme3SearchDelegate,
) : BaseViewHolder<CollectionVO>(itemView) {
    init {
        itemView.setOnClickListener {
            mData?.let { collection ->
                delegate.onTapCollections(collection)
            }
        }
    }

    override fun setData(data: CollectionVO) {
        // The view lookup runs on each bind rather than once at construction.
        itemView.findViewById<AppCompatTextView>(R.id.tvCollectionName).text = data.name
    }

}
