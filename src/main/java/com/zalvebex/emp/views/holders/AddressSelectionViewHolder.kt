/*
 * Binds one address entry in a selectable list to a card and reports card taps to an
 * AddressSelectionDelegate. The init block wires the click once, and setData refreshes the text
 * and the selected styling on every bind. The holder decides nothing about selection itself: it
 * only draws the isSelected flag of the AddressVO it is given.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.delegates.AddressSelectionDelegate

class AddressSelectionViewHolder(itemView: View, private val delegate : AddressSelectionDelegate) : BaseViewHolder<AddressVO>(itemView) {

    private var mAddressCard : MaterialCardView = itemView.findViewById(R.id.cardView)
    private var mSelectedState : AppCompatButton = itemView.findViewById(R.id.btnSelected)
    private val tvAddress : AppCompatTextView = itemView.findViewById(R.id.tvAddress)
    private val tvCity : AppCompatTextView = itemView.findViewById(R.id.tvCity)
    private val tvConatctPerson : AppCompatTextView = itemView.findViewById(R.id.tvConatctPerson)
    private val tvPhones : AppCompatTextView = itemView.findViewById(R.id.tvPhones)
    init {
        // The tap passes the currently bound AddressVO to onChooseAddress, and it does nothing
        // while mData is null.
        mAddressCard.setOnClickListener{
            mData?.let { delegate.onChooseAddress(it) }
        }
    }
    override fun setData(data: AddressVO) {
       // Selection is drawn two ways together: the btnSelected view is shown or hidden, and the
       // card border switches between colorPrimary and white_full.
       if (data.isSelected) {
           mSelectedState.setVisibility(View.VISIBLE);
           mAddressCard.setStrokeColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary));
       } else {
           mSelectedState.setVisibility(View.GONE);
           mAddressCard.setStrokeColor(ContextCompat.getColor(itemView.context, R.color.white_full));
       }
        tvAddress.text = data.address;
        // Joined with a bare comma and no space, so township "A" and city "B" display as "A,B".
        tvCity.text = data.township + "," + data.city;
        tvConatctPerson.text = data.name;
        tvPhones.text = data.phones;
    }
}
