/*
 * Keeps an adapter's rows in mData and binds each one by storing it on the holder before calling
 * setData, so holder click handlers can read the bound item; subclasses supply only
 * onCreateViewHolder.
 */
package com.zalvebex.shared.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.shared.viewholders.BaseViewHolder

abstract class BaseRecyclerAdapter<VH : BaseViewHolder<T>, T>(val context: Context) : RecyclerView.Adapter<VH>() {

    protected val mData: MutableList<T> = mutableListOf()

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.mData = mData[position]
        holder.setData(mData[position])
    }

    override fun getItemCount(): Int = mData.size

    fun setNewData(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun appendNewData(data: List<T>) {
        // start is read before addAll: with 3 rows and 2 new ones, it reports 2 inserts at
        // position 3.
        val start = mData.size
        mData.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }
}
