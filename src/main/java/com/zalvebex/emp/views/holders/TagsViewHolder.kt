/*
 * Binds a Tag by writing its name into the tvTagName view, which is looked up again on every bind
 * instead of being kept in a field.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.network.responses.Tag

class TagsViewHolder(itemView: View) :
    BaseViewHolder<Tag>(itemView) {

    override fun setData(data: Tag) {
        val tvTag: AppCompatTextView = itemView.findViewById(R.id.tvTagName)
        tvTag.text = data.name
    }
}
