/*
 * Shows one Product as a list cell with its image, name, price, discount badge, stock labels and a
 * quantity control, and passes user actions to a ProductItemDelegate. The init block builds the
 * add-to-cart view pod and attaches every listener once. Each listener reads mData when it fires,
 * so it acts on the product bound at that moment. setData refreshes all views for a new product
 * and sets the discount and low-stock views on both branches, so a reused cell does not keep an
 * earlier product's state there.
 */
package com.zalvebex.shared.viewholders

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalvebex.shared.R
import com.zalvebex.shared.utils.bindFavoriteState
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.setStrikeThrough
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared.viewpods.DirectAddToCartViewPod
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.isDiscount
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

import org.mmtextview.components.MMTextView

class ShowAllItemViewHolderShared(itemView: View, private val delegate: ProductItemDelegate) : BaseViewHolder<Product>(itemView) {

    private val ivProduct: ImageView =
        itemView.findViewById(R.id.ivProductImage)
    private val tvProductName: TextView = itemView.findViewById(R.id.tvProductName)
    private val tvPrice: MMTextView = itemView.findViewById(R.id.tvPrice)
    private val tvDiscountOldPrice: TextView = itemView.findViewById(R.id.tvOldPrice)
    private val tvDiscount: TextView = itemView.findViewById(R.id.tvDiscount)
    private val rlDiscount: RelativeLayout = itemView.findViewById(R.id.rlDiscount)

    private val tvOutOfStock: MMTextView = itemView.findViewById(R.id.tvOutOfStock)
    private val tvLowInStock: MMTextView = itemView.findViewById(R.id.tvLowInStock)

    /**
     * Nullable because it is only assigned by setUpViewPod, which runs from init after the field
     * initializers.
     */
    private var mViewPodDirectAddToCart: DirectAddToCartViewPod? = null

    init {
        itemView.setOnClickListener {
            mData?.let { it1 -> delegate.onClickItem(it1) }
        }

        val btnFav = itemView.findViewById<ImageView>(R.id.btnFav)
        btnFav.setOnClickListener {
            mData?.let { it1 -> delegate.onClickFavorite(it1) }
        }

        // Must run before the registrations below: they use safe calls, so on a null pod they
        // would attach nothing.
        setUpViewPod()

        // Adds a quantity of 1 with a blank brand and non-wholesale fallbacks, and does nothing
        // when the product has no sku.
        mViewPodDirectAddToCart?.setOnClickAddToCart {
            mData?.apply {
                sku?.let { sku ->
                    delegate.onTapDirectAddToCart(
                        sku,
                        hasTax,
                        1,
                        name,
                        brand?.name ?: "",
                        category?.sizeType,
                        isWholeSale ?: false
                    )
                }
            }
        }

        mViewPodDirectAddToCart?.setOnClickDelete {
            mData?.apply {
                delegate.onTapDelete(
                    sku!!,
                    hasTax,
                    1,
                    name,
                    brand?.name ?: "",
                    category?.sizeType,
                    isWholeSale ?: false
                )
            }
        }

        mViewPodDirectAddToCart?.setOnChangeCount { count ->
            mData?.apply {
                // The sku id falls back to 0, so count 3 on a product without a sku sends Pair(0,
                // 3).
                delegate.onChangeCount(Pair(sku?.id ?: 0, count))
            }
        }

        mViewPodDirectAddToCart?.setOnCountOverFlow {
            delegate.onCountOverFlow()
        }
    }

    private fun setUpViewPod() {
        mViewPodDirectAddToCart = DirectAddToCartViewPod.newInstance(
            itemView.findViewById(R.id.vpDirectAddToCart),
            delegate
        )
        // Supplies the drawables and the not-available label that the pod uses for its buttons and
        // states.
        mViewPodDirectAddToCart?.setThemeColor(
            R.drawable.btn_background_black,
            R.drawable.bg_minus,
            R.drawable.bg_minus,
            R.drawable.ic_item_delete,
            R.drawable.ic_add_to_cart_new,
            R.drawable.ic_remove_from_cart,
            R.drawable.bg_not_available,
            getString(R.string.lbl_not_available)
        )
    }

    override fun setData(data: Product) {
        // Uses the medium image of the first sku image, or an empty path when the sku or its image
        // list is missing.
        val imagePath = data.sku?.skuImages?.firstOrNull()?.mediumImage ?: ""
        ivProduct.bindImageWithUrl(imagePath, placeholder = itemView.context.getDrawable(R.drawable.product_placeholder_jolly))
        tvProductName.text = data.name
        // Always shows discountNewPrice as the price, formatted through getLakhsOrKyatsValue. A
        // missing sku shows the formatted value of 0.
        tvPrice.text = itemView.context.getLakhsOrKyatsValue(data.sku?.discountNewPrice ?: 0)

        mViewPodDirectAddToCart?.setQuantity(data.cartCount ?: 0)
        mViewPodDirectAddToCart?.setDisplayStock(data.sku?.displayStock ?: 0)

        // ORs the flag into the existing flags, so repeated binds leave the other paint flags as
        // they are.
        tvDiscountOldPrice.paintFlags =
            tvDiscountOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        itemView.findViewById<ImageView>(R.id.btnFav).bindFavoriteState(data)

        if (data.sku.isDiscount()) {

            tvDiscountOldPrice.visible()
            rlDiscount.visible()
            tvPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_red))

            tvDiscountOldPrice.setStrikeThrough(itemView.context.getLakhsOrKyatsValue(data.sku?.price ?: 0))

            // A value of 1 means a percentage: the amount is truncated by toInt, so 15.7 shows
            // "15% off". Any other value formats the amount as currency.
            if (data.sku?.isDiscountTypePercentage == 1) {
                tvDiscount.text = "${data.sku?.discountAmount?.toInt()}% off"
            } else {
                tvDiscount.text = "${itemView.context.getLakhsOrKyatsValue(data.sku?.discountAmount ?: 0)} off"
            }
        } else {
            rlDiscount.gone()
            tvDiscountOldPrice.gone()
            tvPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_full))
        }

        setUpOutOfStockView(data.sku)
        setUpLowInStockView(data.sku)
    }

    private fun setUpOutOfStockView(sku: Sku?) {
        // A null sku counts as in stock. Only the out-of-stock case changes the pod.
        if (sku != null && sku.isOutOfStock) {
            tvOutOfStock.visible()
            mViewPodDirectAddToCart?.setUpOutOfStock()
        } else {
            tvOutOfStock.gone()
        }
    }

    private fun setUpLowInStockView(sku: Sku?) {
        // The if/else makes the let block return Unit, never null, so the elvis branch runs only
        // when sku is null.
        sku?.let { baseSku ->
            if (baseSku.isInLowStock) {
                tvLowInStock.text =
                    itemView.context.getString(R.string.format_low_in_stock, sku.displayStock)
                tvLowInStock.visible()
            } else {
                tvLowInStock.gone()
            }
        } ?: tvLowInStock.gone()
    }
}
