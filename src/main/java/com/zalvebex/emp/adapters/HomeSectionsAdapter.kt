/*
 * Shows a mixed list of home sections and keeps its own list rather than using
 * BaseRecyclerAdapter. getItemViewType picks a type from each section's runtime class, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder then picks the branch from the
 * holder's class and casts the section to what that holder takes. Every holder gets the home
 * presenter as its delegate.
 */
package com.zalvebex.emp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.digizaay.osc.R
import com.zalvebex.emp.views.holders.BannerHomeViewHolder
import com.zalvebex.emp.views.holders.HotItemsListViewHolder
import com.zalvebex.emp.views.holders.TagBasedItemsListViewHolder
import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.mvp.presenters.HomePresenter
import com.zalvebex.shared_logic.network.responses.BannersProductVO
import com.zalvebex.shared_logic.network.responses.HotItems
import com.zalvebex.shared_logic.network.responses.PremiumTag

/**
 * The home sections as HomeView.displayMainScreenData gives them: banners, premium tags and the
 * discount, hot-item and new-arrival lists.
 */
class HomeSectionsAdapter(private val delegate: HomePresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only through setNewData; it is private, so callers cannot change it directly.
     */
    private val sections = mutableListOf<BaseProductVO>()

    /**
     * Replaces the whole list and redraws every row; there is no diffing.
     */
    fun setNewData(data: List<BaseProductVO>) {
        sections.clear()
        sections.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = sections.size

    /**
     * A BannersProductVO maps to 0 and a PremiumTag to 1; anything else maps to 2, so every other
     * section type is treated as hot items.
     */
    override fun getItemViewType(position: Int): Int = when (sections[position]) {
        is BannersProductVO -> VIEW_TYPE_BANNERS
        is PremiumTag -> VIEW_TYPE_PREMIUM_TAG
        else -> VIEW_TYPE_HOT_ITEMS
    }

    /**
     * The premium-tag and hot-item holders inflate the same layout; only the holder class differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_BANNERS -> BannerHomeViewHolder(inflater.inflate(R.layout.view_holder_banner_home, parent, false), delegate)
            VIEW_TYPE_PREMIUM_TAG ->
                TagBasedItemsListViewHolder(inflater.inflate(R.layout.view_holder_tag_based_items_list, parent, false), delegate)
            else -> HotItemsListViewHolder(inflater.inflate(R.layout.view_holder_tag_based_items_list, parent, false), delegate)
        }
    }

    /**
     * Each branch stores the section in the holder's mData before calling setData. A section that
     * falls into the hot-items group must really be a HotItems, or the cast fails.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BannerHomeViewHolder -> (sections[position] as BannersProductVO).let { holder.mData = it; holder.setData(it) }
            is TagBasedItemsListViewHolder -> (sections[position] as PremiumTag).let { holder.mData = it; holder.setData(it) }
            is HotItemsListViewHolder -> (sections[position] as HotItems).let { holder.mData = it; holder.setData(it) }
        }
    }

    /**
     * Used only inside this adapter to pair getItemViewType with onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_BANNERS = 0
        private const val VIEW_TYPE_PREMIUM_TAG = 1
        private const val VIEW_TYPE_HOT_ITEMS = 2
    }
}
