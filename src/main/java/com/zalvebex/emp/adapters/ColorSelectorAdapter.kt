/*
 * Builds color-choice rows over ColorsVO items, passing the selection delegate to each holder; the
 * list and binding come from BaseRecyclerAdapter.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.ColorSelectorViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.delegates.ColorSelectionDelegate

class ColorSelectorAdapter(private val delegate: ColorSelectionDelegate, context: Context) :
    BaseRecyclerAdapter<ColorSelectorViewHolder, ColorsVO>(context) {

    /**
     * This holder takes the delegate first and the view second.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorSelectorViewHolder =
        ColorSelectorViewHolder(delegate, LayoutInflater.from(context).inflate(R.layout.view_holder_color_selector, parent, false))
}
