/*
 * Backs a ViewPager with one inflated page per Detail, using each title as the tab label. setData
 * replaces the whole list and notifies the pager. Because every page reports POSITION_NONE, the
 * pager then destroys and rebuilds all pages from the new list.
 */
package com.zalvebex.emp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import com.zalvebex.emp.R
import com.zalvebex.shared_logic.network.responses.Detail

/**
 * One tab per product detail: its title on the tab, its description on the page.
 */
class ProductDetailPagerAdapter : PagerAdapter() {

    /**
     * This is a private copy of the data, so later additions to or removals from the caller's list
     * are not seen until setData runs again.
     */
    private val details: MutableList<Detail> = mutableListOf()

    fun setData(data: List<Detail>) {
        details.clear()
        details.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = details.size

    /**
     * A null title becomes an empty tab label. For example, three details give three tabs.
     */
    override fun getPageTitle(position: Int): CharSequence = details[position].title ?: ""

    /**
     * Each page is its own key, because instantiateItem returns the inflated view itself.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(R.layout.view_pager_product_detail, container, false)
        page.findViewById<AppCompatTextView>(R.id.tvDetailDescription).text = details[position].description ?: ""
        // The adapter must add the page to the container here and remove it in destroyItem,
        // because the pager does neither.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
