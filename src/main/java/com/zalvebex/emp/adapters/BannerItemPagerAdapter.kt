/*
 * Pages a ViewPager over the banners list, building a cropped image view for each banner and
 * removing it again when the pager drops the page.
 */
package com.zalvebex.emp.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared_logic.delegates.BannerDelegate
import com.zalvebex.shared_logic.network.responses.BannerImageVO

/**
 * One page per banner image; a tap hands the banner to the delegate.
 */
class BannerItemPagerAdapter(private val delegate: BannerDelegate) : PagerAdapter() {

    /**
     * Public and mutable: callers fill it directly and must then notify the adapter, because
     * getCount reads its size.
     */
    val banners: MutableList<BannerImageVO> = mutableListOf()

    override fun getCount(): Int = banners.size

    /**
     * The object returned by instantiateItem is the page view itself, so an identity check matches
     * them.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The banner is captured here, so a later tap reports this page's banner even if the list
        // has changed since.
        val banner = banners[position]
        val image = AppCompatImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.contentDescription = banner.name
        image.bindImageWithUrl(banner.image, placeHolder = ContextCompat.getDrawable(container.context, R.drawable.banner_placeholder))
        image.setOnClickListener { delegate.onClickBanner(banner) }
        // The page must be added to the container before it is returned, or the pager shows
        // nothing.
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removes the same view that instantiateItem returned as the page object.
        container.removeView(item as View)
    }

    // Pages are rebuilt when the banners change.
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
