/*
 * Binds one Product into a list row, showing its first SKU image, brand, name, price, discount
 * badge and stock labels, plus a direct add-to-cart view pod. The card and cart listeners are set
 * once in init and read mData when they fire, so they act on the product most recently bound and
 * do nothing while it is null. setData first sets the pod's quantity and display stock, then
 * applies the out-of-stock and low-stock states.
 */
package com.zalvebex.emp.views.holders

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.invisible
import com.zalvebex.shared.utils.setStrikeThrough
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared.viewpods.DirectAddToCartViewPod
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.isDiscount
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

class ProductListItemViewHolder(
    itemView: View,
    private val delegate: ProductItemDelegate
) : BaseViewHolder<Product>(itemView) {

    private val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
    private val tvBrandName: AppCompatTextView = itemView.findViewById(R.id.tvBrandName)
    private val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
    private val tvPrice: AppCompatTextView = itemView.findViewById(R.id.tvProductPrice)
    private val tvDiscountOldPrice: AppCompatTextView =
        itemView.findViewById(R.id.tvDiscountOldPrice)
    private val tvDiscountPercent: AppCompatTextView = itemView.findViewById(R.id.tvDiscountPercent)
    private val tvDiscount: AppCompatTextView = itemView.findViewById(R.id.tvDiscount)
    private val lnDiscount: LinearLayout = itemView.findViewById(R.id.lnDiscount)
    private val tvOutOfStock: AppCompatTextView = itemView.findViewById(R.id.tvOutOfStock)
    private val tvLowInStock: AppCompatTextView = itemView.findViewById(R.id.tvLowInStock)
    /**
     * Created once in init; every later use goes through a safe call.
     */
    private var viewPodAddToCart: DirectAddToCartViewPod? = null

    init {

        // A tap anywhere on the card hands the currently bound product to the delegate.
        itemView.findViewById<LinearLayout>(R.id.card).setOnClickListener { mData?.let { delegate.onClickItem(it) } }
        viewPodAddToCart = DirectAddToCartViewPod.newInstance(itemView.findViewById(R.id.viewPodDirectClickProductList), delegate)

        viewPodAddToCart?.let {
            it.setThemeColor(
                R.drawable.direct_add_to_cart_btn_bg,
                R.drawable.minus_theme1,
                R.drawable.plus
            )
            // Add and delete both report a quantity of 1. A product without a sku throws
            // NullPointerException inside the handler, and a missing brand name or wholesale flag
            // becomes "" or false.
            it.setOnClickAddToCart {
                mData?.let { data ->
                    delegate.onTapDirectAddToCart(
                        data.sku ?: throw NullPointerException(),
                        data.hasTax,
                        1,
                        data.name,
                        data.brand?.name ?: "",
                        data.category?.sizeType,
                        data.isWholeSale ?: false
                    )
                }
            }
            it.setOnClickDelete {
                mData?.let { data ->
                    delegate.onTapDelete(
                        data.sku ?: throw NullPointerException(),
                        data.hasTax,
                        1,
                        data.name,
                        data.brand?.name ?: "",
                        data.category?.sizeType,
                        data.isWholeSale ?: false
                    )
                }
            }
            // Sends the pair (sku id, new count), using id 0 when the sku or its id is missing.
            it.setOnChangeCount { count ->
                mData?.let{ data ->
                    delegate.onChangeCount(Pair(data.sku?.id ?: 0, count))
                }
            }
            it.setOnCountOverFlow {
                delegate.onCountOverFlow()
            }
        }

    }

    override fun setData(data: Product) {

        // The pod container is made visible on every bind, whatever state the reused row was left
        // in.
        visible(itemView.findViewById(R.id.viewPodDirectClickProductList))

        // When isWholeSale is null, the wholesale icon keeps whatever visibility the reused row
        // last had.
        data.isWholeSale?.let {
            itemView.findViewById<AppCompatImageView>(R.id.ivWholeSaleProductList).visibility =
                if (it) View.VISIBLE else View.INVISIBLE
        }

        // A sku with no images loads "", so Glide shows the placeholder drawable.
        Glide.with(itemView)
            .load(data.sku?.skuImages?.firstOrNull()?.mediumImage ?: "")
            .placeholder(itemView.context.getDrawable(R.drawable.product_placeholder))
            .into(ivProduct)

        tvBrandName.text = data.brand?.name ?: ""
        tvProductName.text = data.name
        // The main price is the discounted price, or 0 when there is no sku.
        tvPrice.text = getLakhsOrKyatsValue(itemView.context, data.sku?.discountNewPrice ?: 0)
        viewPodAddToCart?.setQuantity(data.cartCount ?: 0)
        viewPodAddToCart?.setDisplayStock(data.sku?.displayStock ?: 0)
        // OR-ing the flag is idempotent, so repeated binds keep the strike-through without
        // stacking anything.
        tvDiscountOldPrice.paintFlags = tvDiscountOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // In the discount case the old price is struck through and shown, while lnDiscount stays
        // invisible, so the visible badge is tvDiscountPercent.
        if (isDiscount(data.sku)) {
            tvDiscountOldPrice.visibility = View.VISIBLE
            tvDiscountPercent.visibility = View.VISIBLE
            setStrikeThrough(tvDiscountOldPrice, getLakhsOrKyatsValue(itemView.context, data.sku?.price ?: 0))
            lnDiscount.visibility = View.INVISIBLE
            // A type of 1 means a percentage, and toInt truncates, so 15.7 gives "15% OFF".
            // Otherwise the amount is formatted as money, followed by " OFF".
            if (data.sku != null && data.sku!!.isDiscountTypePercentage == 1) {
                tvDiscount.text = data.sku?.discountAmount?.toInt().toString() + "% OFF"
                tvDiscountPercent.text = data.sku?.discountAmount?.toInt().toString() + "% OFF"
            } else {
                tvDiscount.text = getLakhsOrKyatsValue(itemView.context, data.sku?.discountAmount ?: 0) + " OFF"
                tvDiscountPercent.text = getLakhsOrKyatsValue(itemView.context, data.sku?.discountAmount ?: 0) + " OFF"
            }
        } else {
            // The old price is removed from the layout, while the badge and lnDiscount keep their
            // space as invisible.
            gone(tvDiscountOldPrice)
            invisible(tvDiscountPercent)
            invisible(lnDiscount)
        }

        setUpOutOfStockView(data.sku)
        setLowInStockView(data.sku)
    }

    /**
     * Only switches the pod into its out-of-stock state. Nothing here switches it back when an
     * in-stock product is bound later.
     */
    private fun setUpOutOfStockView(sku: Sku?) {
        sku?.let {
            if (it.isOutOfStock) {
                viewPodAddToCart?.setUpOutOfStock()
            }
        }
    }

    /**
     * The label is filled with displayStock through a format string. When the sku is null or not
     * low in stock, the label is invisible but keeps its space.
     */
    private fun setLowInStockView(sku: Sku?) {
        sku?.let {
            if (it.isInLowStock) {
                tvLowInStock.text = itemView.context.getString(R.string.format_low_in_stock, it.displayStock)
                tvLowInStock.visibility = View.VISIBLE
            } else {
                tvLowInStock.visibility = View.INVISIBLE
            }
        } ?: kotlin.run {
            tvLowInStock.visibility = View.INVISIBLE
        }
    }
}
