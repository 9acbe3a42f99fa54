/*
 * Shows one wish-list SKU as a row with image, name, brand, price, an optional discount block,
 * stock labels and an embedded cart view pod. Every click listener is attached once in init and
 * reads mData only when it fires, so a reused holder reports whichever SKU it was last bound to.
 * setData copies the SKU's fields into the views and picks the discount and stock states from its
 * flags.
 */
package com.zalvebex.emp.views.holders

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.invisible
import com.zalvebex.shared.utils.setStrikeThrough
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared.viewpods.DirectAddToCartViewPod
import com.zalvebex.shared_logic.delegates.FavouriteItemDelegate
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.responses.getDiscountNewPrice
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

/**
 * Binds one wish-list SKU row. Row taps and removal go to delegate; cart actions from the embedded
 * view pod go to productItemDelegate.
 */
class FavouriteItemViewHolder(private val delegate : FavouriteItemDelegate,
                              private val productItemDelegate: ProductItemDelegate, itemView: View) : BaseViewHolder<SkuInWishList>(itemView) {

    private val tvProductName = itemView.findViewById<AppCompatTextView>(R.id.tvProductName)
    private val tvProductBrand = itemView.findViewById<AppCompatTextView>(R.id.tvProductBrand)
    private val tvPrice = itemView.findViewById<AppCompatTextView>(R.id.tvPrice)
    private val ivProduct = itemView.findViewById<ImageView>(R.id.ivProduct)
    private val btnDelete = itemView.findViewById<ImageView>(R.id.btnDelete)
    private val lblOutOfStock = itemView.findViewById<AppCompatTextView>(R.id.tvOutOfStock)
    private var lblLowInStock = itemView.findViewById<AppCompatTextView>(R.id.tvLowInStock)
    private val tvNormalPrice = itemView.findViewById<AppCompatTextView>(R.id.tvNormalPrice)
    private val tvDiscountValue = itemView.findViewById<AppCompatTextView>(R.id.tvDiscountValue)

    /**
     * Nullable because it is assigned in init, after the field initialisers run; every later use
     * goes through ?.
     */
    private var viewPodAddToCart : DirectAddToCartViewPod? = null
    init {
        itemView.setOnClickListener {
            // Taps that arrive before any SKU is bound are dropped, since mData is still null.
            mData?.let { it1 -> delegate.onFavoriteItemClicked(it1) }
        }

        btnDelete.setOnClickListener {
            mData?.let { it1 -> delegate.onClickFavoriteRemove(it1) }
        }

        // Built once per holder from the included layout and reused on every rebind;
        // productItemDelegate is also handed to the pod itself.
        viewPodAddToCart = DirectAddToCartViewPod.newInstance(
            itemView.findViewById(R.id.viewPodDirectClickFavouriteList),
            productItemDelegate
        )

        viewPodAddToCart?.setOnClickAddToCart {
            mData?.let { it1 -> productItemDelegate.onTapDirectAddToCart(it1) }
        }
        viewPodAddToCart?.setOnClickDelete {
            mData?.let { it1 -> productItemDelegate.onTapDelete(it1) }
        }
        viewPodAddToCart?.setOnChangeCount {
            // The delegate receives the SKU id paired with the count the pod passes in, for
            // example Pair(id, 3).
            mData?.let { skuInWishList -> productItemDelegate.onChangeCount(Pair(skuInWishList.id,it)) }
        }
        // Needs no SKU, so it is forwarded even when nothing is bound.
        viewPodAddToCart?.setOnCountOverFlow {
            productItemDelegate.onCountOverFlow()
        }

    }

    override fun setData(data: SkuInWishList) {
        itemView.findViewById<View>(R.id.viewPodDirectClickFavouriteList).visible()
        // When isWholeSale is null, the icon keeps its visibility from the previous bind;
        // INVISIBLE rather than GONE keeps its space in the layout.
        data.isWholeSale?.let { isWholeSale->
            itemView.findViewById<AppCompatImageView>(R.id.ivWholeSaleFav).visibility = if(isWholeSale) View.VISIBLE else View.INVISIBLE
        }
        // Uses the medium version of the first SKU image; with no images or a null mediumImage,
        // the fallback string is passed along with the product placeholder drawable.
        ivProduct.bindImageWithUrl(
            data.skuImages.firstOrNull()?.mediumImage ?: "",
            placeholder = itemView.context.getDrawable(R.drawable.product_placeholder)
        )
        tvProductName.text = data.productName
        tvProductBrand.text = data.brandName
        tvPrice.text = itemView.context.getLakhsOrKyatsValue(data.getDiscountNewPrice())
        // ORing in the flag adds strike-through without clearing the view's other paint flags.
        tvNormalPrice.paintFlags = tvNormalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        viewPodAddToCart?.setQuantity(data.cartCount)
        viewPodAddToCart?.setDisplayStock(data.displayStock)
        setUpOutOfStockView(data.isOutOfStock)
        setUpLowInStockView(data.isLowInStock)
        // isOnSales is an integer flag. Only 1 shows the discount block with the struck-through
        // list price and the discount text. Any other value hides the block with gone, so it takes
        // no space.
        if(data.isOnSales == 1){
            itemView.findViewById<RelativeLayout>(R.id.discountLayout).visible()
            tvNormalPrice.setStrikeThrough(itemView.context.getLakhsOrKyatsValue(data.price))
            tvDiscountValue.text = data.getCalculatedDiscountValue(itemView.context)
        }else{
            itemView.findViewById<RelativeLayout>(R.id.discountLayout).gone()
        }
    }

    /**
     * Acts only when the SKU is out of stock, handing that state to the cart pod.
     */
    private fun setUpOutOfStockView(isOutOfStock: Boolean) {
        if (isOutOfStock) {
            viewPodAddToCart?.setUpOutOfStock()
        }
    }

    /**
     * Reads displayStock through mData rather than the data argument, so it does nothing while
     * mData is null and the label is left as it was. For a low-stock SKU with displayStock 3, the
     * text is format_low_in_stock filled with 3. Otherwise the label is made invisible but keeps
     * its space.
     */
    private fun setUpLowInStockView(isLowInStock: Boolean) {
        mData?.let {
            if (isLowInStock) {
                lblLowInStock.text =
                    itemView.context.getString(R.string.format_low_in_stock, it.displayStock)
                lblLowInStock.visible()
            } else {
                lblLowInStock.invisible()
            }
        }
    }

}
