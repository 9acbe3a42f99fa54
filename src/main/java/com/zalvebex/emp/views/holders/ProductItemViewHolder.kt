/*
 * Binds one Product into a list row: image, name, brand, price, discount labels, wholesale badge
 * and stock state. The constructor wires tap and cart-count handlers once, and each handler reads
 * mData when it fires, so it acts on the product most recently bound. setData fills the views on
 * every bind and passes the cart count and display stock to the add-to-cart view pod. The
 * isDiscount constructor flag picks which discount layout a discounted SKU gets. Stock views are
 * applied last, from the same SKU.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.setStrikeThrough
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared.viewpods.DirectAddToCartViewPod
import com.zalvebex.shared_logic.delegates.DirectAddToCartDelegate
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.isDiscount
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

/**
 * isDiscount picks the layout for discounted SKUs: true shows the lnDiscount badge, false shows
 * the inline old price with an "OFF" label.
 */
class ProductItemViewHolder(
    itemView: View,
    private val delegate: ProductItemDelegate,
    private val directAddToCartDelegate: DirectAddToCartDelegate,
    private val isDiscount: Boolean
) : BaseViewHolder<Product>(itemView) {

    /**
     * Set once in init; every later use goes through a safe call.
     */
    private var viewPodAddToCart: DirectAddToCartViewPod? = null

    private val ivProduct: ImageView = itemView.findViewById(R.id.ivProduct)
    private val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
    private val tvBrandName: AppCompatTextView = itemView.findViewById(R.id.tvBrandName)
    private val tvProductPrice: AppCompatTextView = itemView.findViewById(R.id.tvProductPrice)
    private val tvDiscountOldPrice: AppCompatTextView = itemView.findViewById(R.id.tvDiscountOldPrice)
    private val tvDiscountPercent: AppCompatTextView = itemView.findViewById(R.id.tvDiscountPercent)
    private val tvDiscount: AppCompatTextView = itemView.findViewById(R.id.tvDiscount)
    private val lnDiscount: LinearLayout = itemView.findViewById(R.id.lnDiscount)

    private val tvOutOfStock: AppCompatTextView = itemView.findViewById(R.id.tvOutOfStock)
    private val tvLowInStock: AppCompatTextView = itemView.findViewById(R.id.tvLowInStock)


    init {
        // A row tap forwards the bound product. If no product is bound yet, the tap does nothing.
        itemView.findViewById<RelativeLayout>(R.id.rlItemViewGroup).setOnClickListener {
            mData?.let {
                delegate.onClickItem(it)
            }
        }

        // The pod is built over viewPodDirectClick and is given this holder's ProductItemDelegate.
        viewPodAddToCart =
            DirectAddToCartViewPod.newInstance(itemView.findViewById(R.id.viewPodDirectClick), delegate)

        viewPodAddToCart?.setThemeColor(
            R.drawable.direct_add_to_cart_btn_bg,
            R.drawable.minus_theme1,
            R.drawable.plus
        )
        viewPodAddToCart?.setOnClickAddToCart {
            // Sends a quantity of 1. A missing brand becomes an empty string and a missing
            // wholesale flag becomes false. sku!! throws if the bound product has no SKU.
            mData?.let { product ->
                delegate.onTapDirectAddToCart(
                    product.sku!!,
                    product.hasTax,
                    1,
                    product.name,
                    product.brand?.name ?: "",
                    product.category?.sizeType,
                    product.isWholeSale ?: false
                )
            }
        }
        viewPodAddToCart?.setOnClickDelete {
            // Sends the same arguments as add-to-cart, with the same null handling and the same
            // throw on a missing SKU.
            mData?.let { product ->
                delegate.onTapDelete(
                    product.sku!!,
                    product.hasTax,
                    1,
                    product.name,
                    product.brand?.name ?: "",
                    product.category?.sizeType,
                    product.isWholeSale ?: false
                )
            }
        }
        viewPodAddToCart?.setOnChangeCount { count ->
            mData?.let {
                // Pairs the SKU id with the new count, using id 0 when the SKU or its id is
                // missing. For example, SKU 42 at count 3 sends Pair(42, 3).
                delegate.onChangeCount(Pair(it.sku?.id ?: 0, count))
            }
        }
        viewPodAddToCart?.setOnCountOverFlow {
            // Forwarded without any product data.
            delegate.onCountOverFlow()
        }

    }

    override fun setData(data: Product) {


        with(itemView) {
            findViewById<View>(R.id.viewPodDirectClick).visible()

            // Wholesale badge is hidden when the flag is absent
            (data.isWholeSale == true).let {
                findViewById<AppCompatImageView>(R.id.ivWholeSale).visibility =
                    if (it) View.VISIBLE else View.GONE
            }

            ivProduct.bindImageWithUrl(
                data.sku?.skuImages?.firstOrNull()?.mediumImage ?: "",
                placeHolder = context.getDrawable(R.drawable.product_placeholder)
            )

            tvProductName.text = data.name
            tvBrandName.text = data.brand?.name ?: ""
            // Shows the discounted price, formatted by getLakhsOrKyatsValue, falling back to 0
            // when the SKU or its value is absent.
            tvProductPrice.text =
                getLakhsOrKyatsValue(
                    context,
                    data.sku?.discountNewPrice ?: 0
                )

            viewPodAddToCart?.apply {
                // Both the cart count and the display stock default to 0 when absent.
                setQuantity(data.cartCount ?: 0)
                setDisplayStock(data.sku?.displayStock ?: 0)
            }


            // The badge appears only when the SKU is discounted and this holder was created with
            // isDiscount set. Any other combination goes to the else branch.
            if (data.sku.isDiscount() && isDiscount) {
                tvDiscountOldPrice.visibility = View.VISIBLE
                tvDiscountOldPrice.setStrikeThrough(
                    getLakhsOrKyatsValue(
                        context,
                        data.sku?.price ?: 0
                    )
                )
                lnDiscount.visibility = View.VISIBLE
                if (data.sku?.isDiscountTypePercentage == 1) {
                    // A percentage is truncated by toInt, so 12.5 shows as "12%".
                    tvDiscount.text = "${data.sku?.discountAmount?.toInt()}%"
                } else {
                    // A fixed amount is truncated to an Int, formatted with format_comma_Lak, then
                    // wrapped in format_discount_flash.
                    tvDiscount.text = context.getString(
                        R.string.format_discount_flash, String.format(
                            context.getString(R.string.format_comma_Lak), data.sku?.discountAmount?.toInt()
                        )
                    )
                }
            } else {
                lnDiscount.gone()

                // This is the inline layout: a discounted SKU shows the struck-through original
                // price plus an "OFF" label, and otherwise both views are hidden.
                if (data.sku.isDiscount()){
                    tvDiscountOldPrice.visible()
                    tvDiscountPercent.visible()

                    tvDiscountOldPrice.setStrikeThrough(
                        getLakhsOrKyatsValue(
                            context,
                            data.sku?.price ?: 0
                        )
                    )

                    if (data.sku?.isDiscountTypePercentage == 1) {
                        tvDiscountPercent.text = "${data.sku?.discountAmount?.toInt()}% OFF"
                    } else {
                        // A fixed amount is formatted like a price before "OFF" is appended.
                        tvDiscountPercent.text = "${getLakhsOrKyatsValue(context, data.sku?.discountAmount ?: 0)} OFF"
                    }
                }else{
                    tvDiscountOldPrice.gone()
                    tvDiscountPercent.gone()
                }

            }


            // The out-of-stock step runs first, then the low-stock label, both from the same
            // possibly-null SKU.
            setOutOfStockView(data.sku)
            setLowInStockView(data.sku)

        }
    }


    /**
     * Acts only when the SKU is non-null and isOutOfStock is true; in every other case the pod is
     * left unchanged.
     */
    private fun setOutOfStockView(sku: Sku?) {
        sku?.apply {
            if (this.isOutOfStock) {
                viewPodAddToCart?.setUpOutOfStock()
            }
        }
    }

    private fun setLowInStockView(sku: Sku?) {
        sku?.apply {
            if (this.isInLowStock) {
                // The label inserts displayStock into format_low_in_stock. It is hidden when the
                // SKU is not low in stock or is null.
                tvLowInStock.text = itemView.context.getString(
                    R.string.format_low_in_stock,
                    this.displayStock
                )
                tvLowInStock.visible()
            } else
                tvLowInStock.gone()

        } ?: kotlin.run {
            tvLowInStock.gone()
        }
    }

}
