/*
 * Binds a saved delivery address to a card with edit, set-primary and delete actions, each
 * reported to a DeliveryAddressItemDelegate. The three listeners are attached once in init and
 * read mData on click, so each forwards whichever address was bound last. setData picks the
 * address text format and switches the styling and behaviour of the primary toggle.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.DeliveryAddressItemDelegate
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.getFullAddressTownshipCity
import com.zalvebex.shared_logic.network.responses.getFullAddressWardTownshipCity

class AddressViewholder(itemView: View,delegate: DeliveryAddressItemDelegate) : BaseViewHolder<DeliveryAddress>(itemView) {

    private val tvAddress : AppCompatTextView = itemView.findViewById(R.id.tvAddress)
    private val tvPhone : AppCompatTextView = itemView.findViewById(R.id.tvPhones)
    private val tvPerson : AppCompatTextView = itemView.findViewById(R.id.tvPerson)
    private val tvSetPrimary : AppCompatTextView = itemView.findViewById(R.id.tvSetPrimary)
    private val ivDeleteAddress : ImageView = itemView.findViewById(R.id.ivDeleteAddress)
    private val cardView : MaterialCardView = itemView.findViewById(R.id.cardView)
    private val ivEditAddress : ImageView = itemView.findViewById(R.id.ivEditAddress)
    init{
        // Every action hands the whole bound DeliveryAddress to the delegate, and does nothing
        // while mData is null.
        ivEditAddress.setOnClickListener{
            mData?.let {
                delegate.onDeliveryAddressClicked(it)
            }
        }
        tvSetPrimary.setOnClickListener {
            mData?.let {
                delegate.onDeliveryAddressSetPrimary(it)
            }
        }
        ivDeleteAddress.setOnClickListener {
            mData?.let {
                delegate.onDeliveryAddressRemoved(it)
            }
        }
    }
    override fun setData(data: DeliveryAddress) {
        // Covers both a null ward and a null or empty wardNameMM, so an address without a usable
        // ward name uses the township-and-city text instead.
        if (data.ward?.wardNameMM.isNullOrEmpty()){
            tvAddress.text = data.getFullAddressTownshipCity()
        } else {
            tvAddress.text = data.getFullAddressWardTownshipCity()
        }

        tvPhone.text = data.contactNumber
        tvPerson.text = data.contactName

        // Only a value of exactly 1 counts as primary, and any other value, such as 0, gets the
        // "set as primary" styling.
        if (data.isPrimary() != 1) {
            cardView.strokeColor = ContextCompat.getColor(itemView.context, R.color.white_full);
            tvSetPrimary.text = itemView.context.getString(R.string.set_as_primary)
            // setOnClickListener in init already made the view clickable, so each bind must set
            // isClickable in both branches, or a recycled row would keep the previous address's
            // state.
            tvSetPrimary.isClickable = true
        } else {
            cardView.strokeColor = ContextCompat.getColor(itemView.context, R.color.colorPrimaryAddress);
            tvSetPrimary.text = itemView.context.getString(R.string.primary)
            // The label on a primary address cannot be tapped, so onDeliveryAddressSetPrimary is
            // not called for an address that is already primary.
            tvSetPrimary.isClickable = false;
        }
    }
}
