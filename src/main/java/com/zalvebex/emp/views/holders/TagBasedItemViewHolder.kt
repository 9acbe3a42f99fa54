/*
 * Binds one Product into a card that shows its image, name, price, discount, stock labels and an
 * inline add-to-cart counter. The constructor looks up the views once and connects each card,
 * button and counter callback to the ProductItemDelegate. Each of these callbacks reads mData when
 * it fires, so it acts on whichever product was bound last. setData refreshes the views on every
 * bind and sets both the shown and the hidden state, so a recycled card keeps nothing from its
 * previous product.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.setStrikeThrough
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared.viewpods.DirectAddToCartViewPod
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.isDiscount
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

class TagBasedItemViewHolder(itemView: View, delegate: ProductItemDelegate) :
    BaseViewHolder<Product>(itemView) {

    private val ivProduct: ImageView
    private val tvProductName: AppCompatTextView
    private val tvProductPrice: AppCompatTextView
    private val tvLowInStock: AppCompatTextView
    private val tvOutOfStock: AppCompatTextView
    private val tvNormalPrice: AppCompatTextView
    private val tvDiscountValue: AppCompatTextView
    private var viewPodAddToCart: DirectAddToCartViewPod? = null
    init {
        ivProduct = itemView.findViewById(R.id.ivProduct)
        tvProductName = itemView.findViewById(R.id.tvProductName)
        tvProductPrice = itemView.findViewById(R.id.tvPrice)
        tvLowInStock = itemView.findViewById(R.id.tvLowInStock)
        tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock)
        tvNormalPrice = itemView.findViewById(R.id.tvNormalPrice)
        tvDiscountValue = itemView.findViewById(R.id.tvDiscountValue)

        val rlCard: RelativeLayout = itemView.findViewById(R.id.rlCard)
        rlCard.setOnClickListener {
            // Clicking anywhere on the card opens the held product; when mData is null the click
            // does nothing.
            mData?.let { it1 -> delegate.onClickItem(it1) }

        }

        viewPodAddToCart = DirectAddToCartViewPod.newInstance(
            itemView.findViewById(
                R.id.viewPodDirectClickTBI
            ), delegate
        )
        viewPodAddToCart?.setThemeColor(
            R.drawable.direct_add_to_cart_btn_bg,
            R.drawable.minus_theme1,
            R.drawable.plus
        )
        viewPodAddToCart?.setOnClickAddToCart {
            mData?.let {
                // Each tap adds exactly one unit. The product's sku must be non-null here, a
                // missing brand is sent as an empty name and a null wholesale flag counts as
                // false.
                delegate.onTapDirectAddToCart(
                    sku = it.sku!!,
                    hasTax = it.hasTax,
                    quantity = 1,
                    productName = it.name,
                    brandName = it.brand?.name ?: "",
                    sizeType = it.category?.sizeType,
                    isWholeSale = it.isWholeSale ?: false
                )
            }
        }
        viewPodAddToCart?.setOnClickDelete {
            mData?.let {
                // Delete sends the same fields, the same quantity of 1 and the same defaults as
                // the add callback.
                delegate.onTapDelete(
                    sku = it.sku!!,
                    hasTax = it.hasTax,
                    quantity = 1,
                    productName = it.name,
                    brandName = it.brand?.name ?: "",
                    sizeType = it.category?.sizeType,
                    isWholeSale = it.isWholeSale ?: false
                )
            }
        }
        viewPodAddToCart?.setOnChangeCount { count ->

            mData?.let {
                // The new count is paired with the sku id; a product without a sku reports id 0.
                delegate.onChangeCount(Pair(it.sku?.id ?: 0, count))

            }
        }


        // Unlike the other callbacks, no product data is passed here, so the delegate learns only
        // that the counter overflowed.
        viewPodAddToCart?.setOnCountOverFlow {
            delegate.onCountOverFlow()
        }
    }

    override fun setData(data: Product) {

        // Shown again on every bind so a recycled card gets the counter area back.
        itemView.findViewById<View>(R.id.viewPodDirectClickTBI).visible()

        // A null wholesale flag hides the tag, whatever the previous bind set.
        (data.isWholeSale == true).let {
            itemView.findViewById<AppCompatImageView>(R.id.ivWholeSaleTag).isVisible = it
        }

        tvProductName.text = data.name
        // Shows the discounted price, or the formatted value of 0 when the sku or that price is
        // missing.
        tvProductPrice.text =
            getLakhsOrKyatsValue(itemView.context, data.sku?.discountNewPrice ?: 0)

        // Takes the medium image of the first sku image; with no images an empty URL is passed
        // together with the placeholder drawable.
        val imageUrl = data.sku?.skuImages?.firstOrNull()?.mediumImage ?: ""
        ivProduct.bindImageWithUrl(
            imageUrl,

            placeHolder = itemView.context.getDrawable(R.drawable.product_placeholder)
        )

        // Quantity and stock limit are set before the stock checks at the end of setData, so the
        // pod's out-of-stock setup runs after them.
        viewPodAddToCart?.setQuantity(data.cartCount ?: 0)
        viewPodAddToCart?.setDisplayStock(data.sku?.displayStock ?: 0)


        if (data.sku.isDiscount()) {
            tvNormalPrice.visible()
            tvDiscountValue.visible()
            tvNormalPrice.setStrikeThrough(getLakhsOrKyatsValue(itemView.context, data.sku?.price ?: 0))
            if (data.sku?.isDiscountTypePercentage == 1) {
                // A percentage discount is shown as a whole number, so an amount of 15 reads "15%
                // OFF"; any other type is formatted as a price followed by OFF.
                tvDiscountValue.text = "${data.sku?.discountAmount?.toInt()}% OFF"
            } else {
                tvDiscountValue.text = "${
                    getLakhsOrKyatsValue(
                        itemView.context,
                        data.sku?.discountAmount ?: 0
                    )
                } OFF"
            }
        } else {
            // Both labels are hidden rather than emptied, so no discount carries over from a
            // previous product.
            tvNormalPrice.gone()
            tvDiscountValue.gone()

        }

        setUpOutOfStockView(data.sku)
        setUpLowInStockView(data.sku)
    }

    private fun setUpOutOfStockView(sku: Sku?) {
        // Only an explicit true flag counts as out of stock; a null sku or null flag hides the
        // label.
        if (sku?.isOutOfStock == true) {
            viewPodAddToCart?.setUpOutOfStock()
            tvOutOfStock.visibility = View.VISIBLE
        } else {
            tvOutOfStock.visibility = View.GONE
        }
    }

    private fun setUpLowInStockView(sku: Sku?) {
        if (sku?.isInLowStock == true) {
            // The sku is smart-cast to non-null in this branch, and its displayStock becomes the
            // format argument of the low-in-stock text.
            tvLowInStock.text = itemView.context.getString(
                R.string.format_low_in_stock,
                sku.displayStock
            )
            tvLowInStock.visibility = View.VISIBLE
        } else {
            tvLowInStock.visibility = View.GONE
        }
    }
}
