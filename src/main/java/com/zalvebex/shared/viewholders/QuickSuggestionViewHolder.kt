/*
 * Shows a product's name; the click listener set once in init reads mData at tap time, so it
 * reports the currently bound product, and a tap before the first bind does nothing.
 */
package com.zalvebex.shared.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.shared.R
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product

class QuickSuggestionViewHolder(itemView: View, delegate: ProductItemDelegate) : BaseViewHolder<Product>(itemView) {

    init {
        itemView.setOnClickListener { mData?.let { delegate.onClickItem(it) } }
    }

    override fun setData(data: Product) {
        itemView.findViewById<AppCompatTextView>(R.id.tvSuggestion).text = data.name
    }
}
