/*
 * Shows a home-screen row of banner images in a ViewPager with dot indicators. The
 * BannerItemPagerAdapter is created once per holder, given the BannerDelegate, and attached in
 * init. Each setData call replaces the adapter's banner list and then reattaches the dots.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.afollestad.viewpagerdots.DotsIndicator
import com.digizaay.osc.R
import com.zalvebex.emp.adapters.BannerItemPagerAdapter
import com.zalvebex.shared.viewholders.BaseHomeViewHolder
import com.zalvebex.shared_logic.delegates.BannerDelegate
import com.zalvebex.shared_logic.network.responses.BannersProductVO

class BannerHomeViewHolder(itemView: View, delegate : BannerDelegate) : BaseHomeViewHolder<BannersProductVO>(itemView) {

    private val viewPager : ViewPager = itemView.findViewById(R.id.viewPager)
    private val pageIndicator : DotsIndicator = itemView.findViewById(R.id.pageIndicator)

    private val pagerAdapter : BannerItemPagerAdapter = BannerItemPagerAdapter(delegate)

    init {
        viewPager.adapter = pagerAdapter
    }


    override fun setData(data: BannersProductVO) {
        // Clearing first makes a rebind replace the pages instead of appending the new images
        // after the old ones.
        pagerAdapter.banners.clear()
        pagerAdapter.banners.addAll(data.images)
        pagerAdapter.notifyDataSetChanged()
        // Runs on every bind, after the adapter has been updated with the new images.
        pageIndicator.attachViewPager(viewPager)
    }

}
