/*
 * Binds a car offer into a list row. The row shows the product name and discounted price from the
 * offer's sku, the offered amount in lakhs, up to three sku images in a nested list, one of three
 * status labels and a sold-out marker. Taps on the row and taps on the details button both report
 * the bound offer through onClickDetails. The image adapter is created once per holder and reused
 * for every bind.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.OfferImagesAdapter
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.CarOfferVO
import com.zalvebex.shared_logic.delegates.OfferListItemDelegate
import com.zalvebex.shared_logic.network.responses.formaIntoLakhs
import com.zalvebex.shared_logic.utils.toLakh

class OfferListItemViewHolder(
    itemView: View,
    private val delegate: OfferListItemDelegate
) :
    BaseViewHolder<CarOfferVO>(itemView) {
    private var offerProduct: AppCompatTextView = itemView.findViewById(R.id.tvOfferProduct)
    private var rvOfferImages: RecyclerView = itemView.findViewById(R.id.rvOfferImages)
    private var tvOfferPrice: AppCompatTextView = itemView.findViewById(R.id.tvOfferPrice)
    private var tvOfferName: AppCompatTextView = itemView.findViewById(R.id.tvOfferName)
    private var tvOfferPhoneNo: AppCompatTextView = itemView.findViewById(R.id.tvOfferPhoneNo)
    private var tvOfferState: AppCompatTextView = itemView.findViewById(R.id.tvOfferState)
    private var btnCarDetails: AppCompatButton = itemView.findViewById(R.id.btnOfferDetails)
    private var yourOffer: AppCompatTextView = itemView.findViewById(R.id.tvOfferAmt)
    private var lblSoldOut: AppCompatTextView = itemView.findViewById(R.id.lblSoldOut)

    /**
     * There is one adapter per holder, attached in init. setData swaps its contents rather than
     * building a new adapter on each bind.
     */
    private var mAdapter: OfferImagesAdapter = OfferImagesAdapter(itemView.context)

    init {
        itemView.setOnClickListener {
            mData?.let {
                delegate.onClickDetails(it)
            }
        }
        btnCarDetails.setOnClickListener {
            mData?.let {
                delegate.onClickDetails(it)
            }
        }
        rvOfferImages.adapter = mAdapter
    }

    override fun setData(data: CarOfferVO) {
        // A null sku shows the placeholder product text and a price of "0". A sku with a null
        // product still gets the placeholder name but shows its real discounted price.
        with(data.sku) {
            if (this != null) {
                offerProduct.text = this.product?.name ?: "Null from server"
                tvOfferPrice.text = this.discountNewPrice.formaIntoLakhs()
            } else {
                offerProduct.text = "Null from server"
                tvOfferPrice.text = "0"
            }

        }

        yourOffer.text =
            String.format(getString(R.string.format_comma_Lak), data.offerPrice.toLakh())

        // Shows at most the first three images. A null or empty list empties the adapter, so a
        // reused row never keeps another offer's images.
        mAdapter.setNewData(data.sku?.skuImages.orEmpty().take(3))

        // Exactly one of the three status labels is visible after each bind, and the other two are
        // set to gone so a reused row drops its old status. isAccepted is tested first. With
        // isAccepted 1 and isRejected 1, the accepted label shows. With isAccepted 0 and
        // isRejected 1, the reject label shows. With both 0, tvOfferState shows.
        when {
            (data.isAccepted == 1) -> {
                itemView.findViewById<AppCompatTextView>(R.id.tvOfferStateAcc).visible()
                tvOfferState.gone()
                itemView.findViewById<AppCompatTextView>(R.id.tvOfferStateReject).gone()
            }
            (data.isRejected == 1) -> {
                itemView.findViewById<AppCompatTextView>(R.id.tvOfferStateReject).visible()
                tvOfferState.gone()
                itemView.findViewById<AppCompatTextView>(R.id.tvOfferStateAcc).gone()
            }
            else -> {
                tvOfferState.visible()
                itemView.findViewById<AppCompatTextView>(R.id.tvOfferStateAcc).gone()
                itemView.findViewById<AppCompatTextView>(R.id.tvOfferStateReject).gone()
            }
        }
        // Only isOutOfStock == true shows the label, so a null sku or a null flag counts as in
        // stock. INVISIBLE rather than GONE keeps the label's space in the layout.
        if (data.sku?.isOutOfStock == true) lblSoldOut.visibility =
            View.VISIBLE else lblSoldOut.visibility =
            View.INVISIBLE
    }
}
