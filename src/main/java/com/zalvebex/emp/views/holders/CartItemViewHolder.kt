/*
 * Binds one cart line and forwards taps, deletes and count changes to a CartItemDelegate. Every
 * listener is set once in init and reads mData when it fires, so a recycled holder always reports
 * the item it shows now. setData fills the views and passes the whole item to the count view.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared.viewpods.IncrementalView
import com.zalvebex.shared_logic.delegates.CartItemDelegate
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

/**
 * One cart row: image, name, the SKU's size and colour, price and count. A count past the stock
 * is reported with the stock and the count asked for.
 */
class CartItemViewHolder(itemView: View, private val delegate: CartItemDelegate) : BaseViewHolder<SkuInCart>(itemView) {

    private val incrementalView = itemView.findViewById<IncrementalView>(R.id.incrementalCount)

    init {
        itemView.setOnClickListener { mData?.let { delegate.onCartItemClicked(it) } }
        itemView.findViewById<ImageView>(R.id.btnDelete).setOnClickListener { mData?.let { delegate.onCartItemDeleteClicked(it) } }
        // The delegate gets the pair (cart item id, new count).
        incrementalView.setCountListener { count -> mData?.let { delegate.onChangeCount(Pair(it.id, count)) } }
        incrementalView.setOverCountListener {
            mData?.let {
                // The second value is the refused count. With stock 3 and quantity 3, it reports
                // (3, 4) plus the first image's medium URL, or an empty string when there is none.
                delegate.onCartExceedStock(Pair(it.displayStock, it.quantity + 1), it.skuImages.firstOrNull()?.mediumImage.orEmpty())
            }
        }
    }

    override fun setData(data: SkuInCart) {
        itemView.findViewById<ImageView>(R.id.ivProduct).bindImageWithUrl(data.skuImages.firstOrNull()?.mediumImage)
        itemView.findViewById<AppCompatTextView>(R.id.tvProductName).text = data.productName
        itemView.findViewById<AppCompatTextView>(R.id.tvSku).text =
            listOfNotNull(data.size?.name, data.color?.name).joinToString(" / ")
        itemView.findViewById<AppCompatTextView>(R.id.tvPrice).text = getLakhsOrKyatsValue(itemView.context, data.discountNewPrice)
        incrementalView.setData(data)
    }
}
