/*
 * Row holder that keeps its bound item in mData; subclasses render it in setData.
 */
package com.zalvebex.shared.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHomeViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mData: T? = null

    abstract fun setData(data: T)
}
