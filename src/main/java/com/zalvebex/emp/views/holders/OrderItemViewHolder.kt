/*
 * Binds one order line item into a row: brand, product name with size and colour, image, quantity,
 * line total, points, tax note and an expandable warranty list. The constructor flags for
 * completed order, warranty and points decide which sections show, and setData fills every view
 * for each bound item. Click listeners set up once in init read mData only when clicked, so they
 * act on whatever item is bound at that moment.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared.adapters.SkuWarrantyAdapter
import com.zalvebex.shared.utils.hideShow
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.data.vos.getTaxAmount
import com.zalvebex.shared_logic.delegates.OrderTranscItemDelegate
import com.zalvebex.shared_logic.network.responses.getSizeName
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import com.zalvebex.shared_logic.utils.orDefault

class OrderItemViewHolder(
    itemView: View,
    delegate: OrderTranscItemDelegate,
    private val isCompletedOrder: Boolean,
    private val isWarrantyEnable: Boolean,
    private val isPointEnable: Boolean
) : BaseViewHolder<TransactionSkuDetailsItemVO>(itemView) {

    private var tvBrandName: AppCompatTextView? = itemView.findViewById(R.id.tvBrandName)
    private var tvProduct: AppCompatTextView? = itemView.findViewById(R.id.tvProduct)
    private var tvQuantity: AppCompatTextView? = itemView.findViewById(R.id.tvQuantity)
    private var tvTotalAmount: AppCompatTextView? = itemView.findViewById(R.id.tvTotalAmount)
    private var ivProduct: ImageView? = itemView.findViewById(R.id.ivProduct)
    private var tvPoints: AppCompatTextView? = itemView.findViewById(R.id.tvPoints)
    private var tvWarranty: AppCompatTextView? = itemView.findViewById(R.id.tvWarranty)
    private var tvItemPriceDiscount: AppCompatTextView? = itemView.findViewById(R.id.tvItemPriceDiscount)
    private var rvWarrantyInfo: RecyclerView? = itemView.findViewById(R.id.rvWarrantyInfo)
    private var rlExpandWarranty: RelativeLayout? = itemView.findViewById(R.id.rlExpandWarranty)
    private var ivExpandCollaspe: ImageView? = itemView.findViewById(R.id.ivExpandCollaspe)
    private var btnRegister: AppCompatTextView? = itemView.findViewById(R.id.btnRegister)
    /**
     * Created once per holder and reused across binds; it only receives new warranties when the
     * warranty section is visible.
     */
    private var adapter: SkuWarrantyAdapter

    init {
        adapter = SkuWarrantyAdapter(itemView.context)
        rvWarrantyInfo?.adapter = adapter
        // toggleArrow must run before hideShow because it reads the list's visibility before the
        // toggle.
        ivExpandCollaspe?.setOnClickListener {
            toggleArrow()
            rvWarrantyInfo?.hideShow()
        }
        btnRegister?.setOnClickListener {
            mData?.let { data -> delegate.onOrderItemRemainingRegisterClicked(data) }
        }
        itemView.setOnClickListener {
            // Taps on rows of orders that are not completed are ignored.
            if (isCompletedOrder) {
                mData?.let(delegate::onTapProductItem)
            }
        }
    }

    override fun setData(data: TransactionSkuDetailsItemVO) {
        tvBrandName?.text = data.sku?.product?.brand?.name.orEmpty()

        val size = data.sku?.size
        val color = data.sku?.color
        val mProductName = data.sku?.product?.name
        val image = data.sku?.skuImages?.firstOrNull()

        Glide.with(itemView.context).load(image?.thumbnailImage?:image?.mediumImage).into(ivProduct as ImageView)
        tvQuantity?.text = data.quantity.toString()
        // A positive discount is truncated to a whole number before it is subtracted, and the
        // result is multiplied by quantity, which defaults to 1. For example, price 1000.0,
        // discount 150.7 and quantity 2 give (1000 − 150) × 2 = 1700.0.
        val price = ((data.price ?: 0.0) - if (data.discount?.toDouble() ?: 0.0 > 0) {
            (data.discount?.toInt() ?: 0).toDouble()
        }else  {0.0}).times(data.quantity.orDefault(1))
        tvTotalAmount?.text = getLakhsOrKyatsValue(itemView.context, price)

        // The section shows only when all three conditions hold and at least one warranty exists;
        // in every other case it is hidden.
        if (data.sku?.product?.hasWarranty == 1 && isWarrantyEnable && isCompletedOrder) {
            val warranties = data.sku?.warranties.orEmpty()
            if (warranties.isEmpty()) {
                rlExpandWarranty?.visibility = View.GONE
            } else {
                rlExpandWarranty?.visibility = View.VISIBLE
                adapter.setNewData(warranties)
            }
        } else {
            rlExpandWarranty?.visibility = View.GONE
        }

        //SKU points
        tvPoints?.text = itemView.context.getString(
            R.string.format_points,
            data.points?.toDoubleOrNull() ?: (data.sku?.points?.toDoubleOrNull() ?: 0.0).times(
                data.quantity.orDefault(1)
            )
        )
        // Points text is set even when hidden. Because `?:` binds looser than `times`, a parseable
        // data.points is used as is, and only the SKU fallback is scaled. For example, sku points
        // "5" with quantity 3 gives 15.0.
        if (isPointEnable && isCompletedOrder) {
            tvPoints?.visibility = View.VISIBLE
        } else {
            tvPoints?.visibility = View.GONE
        }

        // Only a hasTax value of exactly 1 shows the tax-included line, formatted from
        // getTaxAmount.
        if (data.sku?.product?.hasTax == 1) {
            tvItemPriceDiscount?.visibility = View.VISIBLE
            tvItemPriceDiscount?.text = itemView.context.getString(R.string.format_tax_included, String.format(itemView.context.getString(R.string.format_comma_Ks), data.getTaxAmount()))
        } else {
            tvItemPriceDiscount?.visibility = View.GONE
        }

        // Size and colour together use the full format, and either one alone uses the shorter
        // format. With neither, the result is the plain name, or empty when the name is null.
        val productName =
            if (size != null && color != null) {
                itemView.context.getString(
                    R.string.format_cart_sku_name,
                    mProductName,
                    color.name,
                    getSizeName(data.sizeType, size)
                )
            } else if (size != null) {
                itemView.context.getString(
                    R.string.format_cart_sku_with_color_or_size,
                    mProductName,
                    getSizeName(data.sizeType, size)
                )
            } else color?.let { color ->
                itemView.context.getString(
                    R.string.format_cart_sku_with_color_or_size,
                    mProductName,
                    color.name
                )
            }
                ?: mProductName.orEmpty()
        tvProduct?.text = productName
    }

    private fun toggleArrow() {
        // Visibility is still the pre-toggle value here, so GONE means the list is about to open
        // and the arrow points up.
        if (rvWarrantyInfo?.visibility == View.GONE) {
            ivExpandCollaspe?.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
        } else {
            ivExpandCollaspe?.setImageResource(R.drawable.ic_keyboard_arrow_down_dark_grey_24dp)
        }
    }
}
