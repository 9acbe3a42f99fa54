/*
 * Binds one search-result Product into a row. A tap on the row goes to the search delegate and a
 * tap on the favourite icon goes to the product delegate. setData fills in the wholesale badge,
 * image, brand line, name and favourite state. Both listeners are set once in init and read mData
 * at click time, so they act on whichever product was bound last.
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
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.network.responses.Product

class SearchProductViewHolder(
    itemView: View,
    val delegate: Theme3SearchDelegate,
    val productItemDelegate: ProductItemDelegate
) :
    BaseViewHolder<Product>(itemView) {

    init {
        itemView.setOnClickListener {
            // Does nothing while no product is held.
            mData?.let { product ->
                delegate.onTapProduct(product)
            }

        }
        itemView.findViewById<ImageView>(R.id.ivFavouriteProductSearch).setOnClickListener {
            mData?.let {
                productItemDelegate.onClickFavorite(it)
            }
        }
    }

    override fun setData(data: Product) {
        (data.isWholeSale == true).let {
            // A null isWholeSale counts as false, so the badge becomes INVISIBLE and still keeps
            // its space in the layout.
            itemView.findViewById<AppCompatImageView>(R.id.ivWholeSaleSearchProduct).visibility =
                if (it) View.VISIBLE else View.INVISIBLE
        }
        data.isWholeSale?.let {
            itemView.findViewById<AppCompatImageView>(R.id.ivWholeSaleSearchProduct).visibility =
                if (!it) View.INVISIBLE else View.VISIBLE
        }

        // With no SKU or no images the model is an empty string, and the placeholder drawable is
        // shown while loading.
        Glide.with(itemView)
            .load(data.sku?.skuImages?.firstOrNull()?.mediumImage ?: "")
            .placeholder(itemView.context.getDrawable(R.drawable.product_placeholder))
            .into(itemView.findViewById<ImageView>(R.id.ivProduct))
        // A missing brand sets the text to empty, so a recycled row does not keep the previous
        // product's brand.
        itemView.findViewById<AppCompatTextView>(R.id.tvCategoryName).text =
            data.brand?.name ?: ""
        itemView.findViewById<AppCompatTextView>(R.id.tvProductName).text = data.name
        itemView.findViewById<ImageView>(R.id.ivFavouriteProductSearch).bindFavoriteState(data)
    }
}
