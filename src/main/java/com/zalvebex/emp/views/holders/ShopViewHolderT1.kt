/*
 * Fills a shop card from a SaleCentreVO: image through Glide, name, township with city, phone and
 * full address. The view lookups are held in fields, and two separate calls toggle the separator
 * line.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

class ShopViewHolderT1(itemView: View) : BaseViewHolder<SaleCentreVO>(itemView) {
    override fun setData(data: SaleCentreVO) {
        Glide.with(itemView).load(data.imageUrl).into(ivShop)
        tvShopName.text = data.name
        // Here %1s and %2s are minimum widths, not argument positions. Township "A" and city "B"
        // give "A  B", because the city is padded to two characters.
        tvShopTownship.text =
            String.format("%1s %2s", data.township.name, data.township.city.name)
        tvShopPhone.text = data.phone
        tvShopFullAddress.text = data.address
    }

    private val ivShop = itemView.findViewById<ImageView>(R.id.ivShop)
    private val tvShopName = itemView.findViewById<AppCompatTextView>(R.id.tvShopName)
    private val tvShopTownship = itemView.findViewById<AppCompatTextView>(R.id.tvShopTownship)
    private val tvShopPhone = itemView.findViewById<AppCompatTextView>(R.id.tvShopPhone)
    private val tvShopFullAddress =
        itemView.findViewById<AppCompatTextView>(R.id.tvShopFullAddress)

    /**
     * GONE takes the separator out of the layout, so the card gets shorter, which INVISIBLE would
     * not do.
     */
    fun hideSeparator() {
        itemView.findViewById<View>(R.id.vSeparator).visibility = View.GONE
    }

    fun showSeparator() {
        itemView.findViewById<View>(R.id.vSeparator).visibility = View.VISIBLE
    }
}
