/*
 * Lists SizeVO entries as size boxes, and each holder gets the selection delegate so that choosing
 * a size is reported through it.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.SizeViewHolder
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.delegates.SizeSelectionDelegate

/**
 * In this constructor the delegate comes before the context, and the holder likewise takes the
 * delegate first.
 */
class SizeSelectorAdapter(private val delegate: SizeSelectionDelegate, context: Context) :
    BaseRecyclerAdapter<SizeViewHolder, SizeVO>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder =
        SizeViewHolder(delegate, LayoutInflater.from(context).inflate(R.layout.view_holder_size, parent, false))
}
