/*
 * Shows a ProductVO's name and passes the bound product to SubItemDelegate.onClickProduct when it
 * is tapped.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.ProductVO
import com.zalvebex.shared_logic.delegates.SubItemDelegate

class SubItemViewHolder(
    private val delegate: SubItemDelegate,
    itemView: View
) :
    BaseViewHolder<ProductVO>(itemView) {
    init {
        // Only the name text view listens for clicks, so taps elsewhere in the row do nothing. A
        // tap before any product is bound is also ignored.
        itemView.findViewById<AppCompatTextView>(R.id.tvProductName).setOnClickListener {
            mData?.let { data ->
                delegate.onClickProduct(data)
            }
        }
    }

    override fun setData(data: ProductVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tvProductName).text = data.name
    }
}
