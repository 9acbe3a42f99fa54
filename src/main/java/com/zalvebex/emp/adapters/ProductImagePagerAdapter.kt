/*
 * Feeds a ViewPager with one image view per SkuImage, built in code rather than inflated. setData
 * swaps the list and notifies the pager. Each page is returned as its own key, so isViewFromObject
 * matches by identity, and destroyItem removes that same view.
 */
package com.zalvebex.emp.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.zalvebex.emp.R
import androidx.viewpager.widget.PagerAdapter
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared_logic.delegates.BannerImageDelegate
import com.zalvebex.shared_logic.network.responses.SkuImage

/**
 * One page per image of the selected SKU; a tap opens the images full screen.
 */
class ProductImagePagerAdapter(private val delegate: BannerImageDelegate) : PagerAdapter() {

    private val images: MutableList<SkuImage> = mutableListOf()

    fun setData(data: List<SkuImage>) {
        images.clear()
        images.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = AppCompatImageView(container.context)
        // FIT_CENTER keeps the whole image visible inside the page without stretching it.
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // The image is loaded from the medium image URL, with the product placeholder drawable
        // passed as the placeholder.
        image.bindImageWithUrl(images[position].mediumImage, placeHolder = ContextCompat.getDrawable(container.context, R.drawable.product_placeholder))
        // The click carries no position, so every page makes the same call to the delegate.
        image.setOnClickListener { delegate.onClickImage() }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    // Pages are rebuilt when another SKU's images are set.
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
