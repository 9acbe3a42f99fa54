/*
 * Binds one cart line of the checkout list. It builds a product label from whichever of size and
 * color are present, loads the first image, and shows quantity, line total, a warranty tag and a
 * tax note. Each setData call sets every view again, including the visibility of the optional
 * rows.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.getSizeName
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import com.zalvebex.shared_logic.utils.or0

class CheckOutItemViewHolder(itemView: View) : BaseViewHolder<SkuInCart>(itemView)  {
    private val tvBrandName: AppCompatTextView = itemView.findViewById(R.id.tvBrandName)
    private val tvProduct: AppCompatTextView = itemView.findViewById(R.id.tvProduct)
    private val tvQuantity: AppCompatTextView = itemView.findViewById(R.id.tvQuantity)
    private val tvTotalAmount: AppCompatTextView = itemView.findViewById(R.id.tvTotalAmount)
    private val ivProduct: ImageView = itemView.findViewById(R.id.ivProduct)
    private val tvPoints: AppCompatTextView = itemView.findViewById(R.id.tvPoints)
    private val tvWarranty:  AppCompatTextView = itemView.findViewById(R.id.tvWarranty)
    private val tvItemPriceDiscount: AppCompatTextView = itemView.findViewById(R.id.tvItemPriceDiscount)

    override fun setData(data: SkuInCart) {
        tvBrandName.text = data.brandName
        // There are four cases, chosen by which of size and color are non-null. When both are
        // present, the three-part format is used; size-only and color-only share one two-part
        // format.
        tvProduct.text = if (data.size != null && data.color != null){
            itemView.context.getString(
                R.string.format_cart_sku_name,
                data.productName,
                data.color?.name ?: "",
                getSizeName(data.sizeType ?: "intl", data.size!!)
            )
        } else if (data.size != null) {
            // A null sizeType falls back to "intl" before getSizeName builds the label, as in the
            // first branch.
            itemView.context.getString(
                R.string.format_cart_sku_with_color_or_size,
                data.productName,
                getSizeName(data.sizeType ?: "intl", data.size!!)
            )
        } else if (data.color != null) {
            itemView.context.getString(
                R.string.format_cart_sku_with_color_or_size,
                data.productName,
                data.color?.name ?: "",
            )
        } else {
            data.productName
        }
        // Only the first image is used, and its thumbnail is preferred over the medium image. With
        // no images, Glide receives a null model.
        val image = (data.skuImages.firstOrNull())
        Glide.with(itemView.context)
            .load(image?.thumbnailImage ?: image?.mediumImage)
            .into(ivProduct)
        tvQuantity.text = data.quantity.toString()
        // The line total uses discountNewPrice, while the tax note below uses price.
        tvTotalAmount.text = getLakhsOrKyatsValue(itemView.context, data.discountNewPrice * data.quantity)

        // Only the value 1 shows the tag. Both branches set visibility, so no state lingers from
        // an earlier bind.
        if (data.hasWarranty == 1)
            tvWarranty.visibility = View.VISIBLE
        else
            tvWarranty.visibility = View.GONE

        if (data.hasTax == 1) {
            tvItemPriceDiscount.visibility = View.VISIBLE
            val price = data.price.or0()
            // 5% tax on the unit price, truncated, times the quantity
            val tax = price * 0.05
            // Truncation happens per unit, before multiplying. For example, a price of 1999 gives
            // 99.95, which is cut to 99; with quantity 3 the result is 297.
            val taxAmount = tax.toInt() * data.quantity.or0()
            // The amount is first formatted with format_comma_Ks, and that text is then placed
            // inside format_tax_included.
            tvItemPriceDiscount.text = itemView.context.getString(
                R.string.format_tax_included,
                String.format(
                    itemView.context.getString(R.string.format_comma_Ks),
                    taxAmount
                )
            )
        } else tvItemPriceDiscount.visibility = View.GONE
    }
}
