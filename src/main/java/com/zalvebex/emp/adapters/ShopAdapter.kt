/*
 * Lists SaleCentreVO shops in rows of the t1 shop layout, with a separator under every shop but
 * the last.
 */
package com.zalvebex.emp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.emp.views.holders.ShopViewHolderT1
import com.zalvebex.shared.adapters.BaseRecyclerAdapter
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

class ShopAdapter(context: Context) : BaseRecyclerAdapter<ShopViewHolderT1, SaleCentreVO>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolderT1 =
        ShopViewHolderT1(LayoutInflater.from(parent.context).inflate(R.layout.viewholder_shop_t1, parent, false))

    // The last shop needs no separator below it.
    override fun onBindViewHolder(holder: ShopViewHolderT1, position: Int) {
        super.onBindViewHolder(holder, position)
        // Both branches are needed because holders are recycled, so a holder hidden as the last
        // row may be bound again higher up. With 4 shops, position 3 hides the separator and
        // positions 0 to 2 show it.
        if (position == itemCount - 1) holder.hideSeparator() else holder.showSeparator()
    }
}
