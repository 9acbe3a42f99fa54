/*
 * Binds one warranty field as a name and an editable value, and reports each typed value through a
 * callback.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.WarrantyInfoVO

/**
 * The callback gets a new WarrantyInfoVO with the name and the typed text; the bound object is not
 * changed.
 */
class WarrantyInputViewHolderT1(itemView: View, onValueEntered: (WarrantyInfoVO) -> Unit) : BaseViewHolder<WarrantyInfoVO>(itemView) {

    private val tvWarrantyName = itemView.findViewById<AppCompatTextView>(R.id.tvWarrantyName)
    private val etWarrantyValue = itemView.findViewById<AppCompatEditText>(R.id.etWarrantyValue)

    // Only typing counts: binding a field's own value enters nothing.
    init {
        etWarrantyValue.setTextWatcher { value ->
            mData?.takeIf { value != it.value.orEmpty() }?.let { onValueEntered(WarrantyInfoVO(it.name, value)) }
        }
    }

    override fun setData(data: WarrantyInfoVO) {
        tvWarrantyName.text = data.name
        // orEmpty matches the comparison in the watcher, so a null value and an empty field count
        // as the same.
        etWarrantyValue.setText(data.value.orEmpty())
    }
}
