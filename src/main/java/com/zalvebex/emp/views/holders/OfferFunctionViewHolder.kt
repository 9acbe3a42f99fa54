/*
 * Shows one specification entry as a name, a value and an icon, looking up all three views again
 * on every bind.
 */
package com.zalvebex.emp.views.holders

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import android.widget.ImageView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.SpecificationVO

class OfferFunctionViewHolder(itemView: View) :
    BaseViewHolder<SpecificationVO>(itemView) {
    var mSeparator: View? = itemView.findViewById(R.id.v2)

    /**
     * Key and value are trimmed before display. imageUrl is appended to a fixed host prefix, so it
     * has to be a path rather than a full address.
     */
    override fun setData(data: SpecificationVO) {
        Log.d("Spec", data.toString())

        (itemView.findViewById(R.id.tvCarInfoTypeName) as AppCompatTextView).text =
            data.key.trim()
        (itemView.findViewById(R.id.tvCarInfoTypeValue) as AppCompatTextView).text =
            data.value.trim()
        (itemView.findViewById(R.id.ivCarInfoType) as ImageView).bindImageWithUrl(
            "https://images.example" + data.imageUrl
        )
    }

}
