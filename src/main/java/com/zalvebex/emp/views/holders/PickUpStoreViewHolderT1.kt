/*
 * Shows one pick-up sale centre in a selectable card with its image, name, township and city,
 * phone and address. The chosen store is marked by a visible radio button and a primary-coloured
 * stroke. Tapping the row hands the currently bound SaleCentreVO to the delegate, and the row's
 * look changes only when setData runs again with a new isSelected.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.PickUpStoreItemDelegate
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

class PickUpStoreViewHolderT1(itemView: View,delegate: PickUpStoreItemDelegate) : BaseViewHolder<SaleCentreVO>(itemView) {
    private val ivShop:ImageView = itemView.findViewById(R.id.ivShop)
    private val tvShopName:AppCompatTextView = itemView.findViewById(R.id.tvShopName)
    private val tvShopTownship:AppCompatTextView = itemView.findViewById(R.id.tvShopTownship)
    private val tvShopPhone:AppCompatTextView = itemView.findViewById(R.id.tvShopPhone)
    private val tvShopFullAddress:AppCompatTextView = itemView.findViewById(R.id.tvShopFullAddress)
    private val cardStore:MaterialCardView = itemView.findViewById(R.id.cardHomeTimeSlot)
    private val btnSelected:AppCompatRadioButton = itemView.findViewById(R.id.btnSelected)

    init {
        itemView.setOnClickListener {
            // Reads mData at click time, so taps before the first bind do nothing.
            this@PickUpStoreViewHolderT1.mData?.let { it1 -> delegate.onPickUpStoreItemClicked(it1) }
        }
    }

    override fun setData(data: SaleCentreVO) {
        Glide.with(itemView).load(data.imageUrl).into(ivShop)
        tvShopName.text = data.name
        // With township "A" in city "B" this gives "A, B".
        tvShopTownship.text = String.format("%1s, %2s", data.township.name, data.township.city.name)
        tvShopPhone.text = data.phone
        tvShopFullAddress.text = data.address
        // Both branches set visibility and stroke, so a recycled row never keeps the previous
        // store's highlight. INVISIBLE keeps the radio button's space, so the text layout stays
        // put when the selection changes.
        if (data.isSelected) {
            btnSelected.visibility = View.VISIBLE
            cardStore.strokeColor = ContextCompat.getColor(itemView.context, R.color.colorPrimary)
        } else {
            btnSelected.visibility = View.INVISIBLE
            cardStore.strokeColor = ContextCompat.getColor(itemView.context, R.color.white_full)
        }
    }
}
