/*
 * Shows one TypesVO as a parent row, with its sub-items in a nested two-column grid and a button
 * that shows or hides that grid. The constructor wires the grid and the click handler once for
 * each holder. setData then runs for each bound item and draws visibility from the item's
 * isCollasped flag. The handler reads the item through mData, so a row must be bound before its
 * button is pressed.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.SubItemsGridAdapter
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.TypesVO
import com.zalvebex.shared_logic.delegates.ListTypesDelegate
import com.zalvebex.shared_logic.delegates.SubItemDelegate

class TypesViewHolder(delegate: ListTypesDelegate, itemView : View) : BaseViewHolder<TypesVO>(itemView) {

    /**
     * The delegate passed in must also be a SubItemDelegate, or this cast throws and the holder is
     * never built. One grid adapter is reused for every item this holder shows.
     */
    private val mAdapter = SubItemsGridAdapter(delegate as SubItemDelegate, itemView.context)
    init {
        itemView.findViewById<RecyclerView>(R.id.rvSubProductList).layoutManager = GridLayoutManager(itemView.context, 2)
        itemView.findViewById<RecyclerView>(R.id.rvSubProductList).adapter = mAdapter

        // The handler changes only the views, not the flag. With isCollasped true it shows the
        // grid and the collapse icon, the reverse of what setData draws for that flag, so this
        // look survives a rebind only if the flag is changed elsewhere.
        itemView.findViewById<FrameLayout>(R.id.btnExpandCollaspe).setOnClickListener {
            if (mData!!.isCollasped) {
                itemView.findViewById<ImageView>(R.id.intersction).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.rvSubProductList).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivExpandCollaspe).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivCollaspe).visibility = View.VISIBLE

            } else {
                itemView.findViewById<ImageView>(R.id.intersction).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.rvSubProductList).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivExpandCollaspe).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivCollaspe).visibility = View.GONE
            }
            delegate.onClickExpandCollapse(mData!!)
        }

    }

    override fun setData(data: TypesVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tvParentItemName).text = data.name
        // A recycled row shows this item's own state, as the click above sets it.
        itemView.findViewById<ImageView>(R.id.intersction).visibility = if (data.isCollasped) View.VISIBLE else View.GONE
        itemView.findViewById<RecyclerView>(R.id.rvSubProductList).visibility = if (data.isCollasped) View.GONE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.ivExpandCollaspe).visibility = if (data.isCollasped) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.ivCollaspe).visibility = if (data.isCollasped) View.GONE else View.VISIBLE

        // Replaces the grid's contents with this item's sub-item list on every bind.
        mAdapter.setNewData(data.itemList)

    }
}
