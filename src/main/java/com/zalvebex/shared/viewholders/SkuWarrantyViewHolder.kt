/*
 * Looks up the two text views once per holder, then on each bind writes the entry's name and
 * value, with an empty value when it is null.
 */
package com.zalvebex.shared.viewholders

import android.view.View
import android.widget.TextView
import com.zalvebex.shared.R
import com.zalvebex.shared_logic.data.vos.WarrantyInfoVO

class SkuWarrantyViewHolder(itemView: View) : BaseViewHolder<WarrantyInfoVO>(itemView) {

    private val tvWarrantyName = itemView.findViewById<TextView>(R.id.tvWarrantyName)
    private val tvWarrantyValue = itemView.findViewById<TextView>(R.id.tvWarrantyValue)

    override fun setData(data: WarrantyInfoVO) {
        tvWarrantyName.text = data.name
        tvWarrantyValue.text = data.value.orEmpty()
    }
}
