/*
 * Row base: BaseRecyclerAdapter fills mData, then calls setData; getString resolves resources
 * through the row's context.
 */
package com.zalvebex.shared.viewholders

import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mData: T? = null

    abstract fun setData(data: T)

    fun getString(@StringRes id: Int): String = itemView.context.getString(id)
}
