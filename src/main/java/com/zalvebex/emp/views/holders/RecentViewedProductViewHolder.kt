/*
 * Binds a recently viewed product card with the item's image, brand and name, a wholesale badge
 * and a favourite icon. Taps on the card go to the search delegate and taps on the heart go to the
 * product delegate. Both listeners use the product held in mData at tap time, so the listeners set
 * once in init serve every later bind.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindFavoriteState
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.delegates.RecentSearchDelegate
import com.zalvebex.shared_logic.network.responses.Product

class RecentViewedProductViewHolder(
    itemView: View,
    delegate: RecentSearchDelegate,
    private val productItemDelegate: ProductItemDelegate
) : BaseViewHolder<Product>(itemView) {

    private val tvBrandName: AppCompatTextView = itemView.findViewById(R.id.tvBrandName)
    private val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
    private val ivProduct: ImageView = itemView.findViewById(R.id.ivProduct)

    init {
        itemView.setOnClickListener {
            mData?.let { product ->
                delegate.onTapSearchProduct(product)
            }
        }
        // The icon has its own listener, so a tap on it is handled there and does not also open
        // the product.
        itemView.findViewById<ImageView>(R.id.ivFavourite).setOnClickListener {
            mData?.let { product ->
                productItemDelegate.onClickFavorite(product)
            }
        }
    }

    /**
     * When isWholeSale is null, the badge's visibility is left untouched and keeps what the
     * previous item set. INVISIBLE rather than GONE keeps the badge's space in the layout.
     */
    override fun setData(data: Product) {
        // Get the wholesale status value safely
        data.isWholeSale?.let { isWholeSale ->
            itemView.findViewById<AppCompatImageView>(R.id.ivWholeSaleRecentSearch).visibility =
                if (isWholeSale) View.VISIBLE else View.INVISIBLE
        }
        data.isWholeSale?.let { isWholeSale ->
            itemView.findViewById<AppCompatImageView>(R.id.ivWholeSaleRecentSearch).visibility =
                if (!isWholeSale) View.INVISIBLE else View.VISIBLE
        }

        // Safely access sku image URL without crashing if any property is null
        val imageUrl = data.sku?.skuImages?.firstOrNull()?.mediumImage ?: ""  // Default to an empty string if null or empty list

        // Glide ties the request to the item view. Loading into ivProduct again on the next bind
        // replaces this request, and the placeholder shows until the image arrives.
        Glide.with(itemView)
            .load(imageUrl)
            .placeholder(itemView.context.getDrawable(R.drawable.product_placeholder)) // Set a placeholder image
            .into(ivProduct)

        tvBrandName.text = data.brand?.name ?: ""
        tvProductName.text = data.name

        // Handle favorite state
        val favoriteIcon = itemView.findViewById<ImageView>(R.id.ivFavourite)
        favoriteIcon.bindFavoriteState(data)  // Use extension function
    }
}
