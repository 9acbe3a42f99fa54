/*
 * Shows one purchased item's picture, name, colour, warranty text and optional serial number,
 * above a nested list of warranty inputs. The input adapter gets the same warranty entries that
 * setData reads from the item. Entered values are therefore written straight into the bound item
 * before that item is passed to the delegate.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.WarrantyInputAdapterT1
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.delegates.WarrantyItemDelegate

class WarrantyItemViewHolderT1(itemView : View, delegate: WarrantyItemDelegate) : BaseViewHolder<TransactionSkuDetailsItemVO>(itemView) {

    private val ivProductDetail = itemView.findViewById<ImageView>(R.id.ivProductDetail)
    private val tvProductName = itemView.findViewById<AppCompatTextView>(R.id.tvProductName)
    private val tvProductColor = itemView.findViewById<AppCompatTextView>(R.id.tvColorName)
    private val tvSpec = itemView.findViewById<AppCompatTextView>(R.id.tvSpec)
    private val tvSerial = itemView.findViewById<AppCompatTextView>(R.id.tvSerial)
    private val lbSerial = itemView.findViewById<AppCompatTextView>(R.id.lbSerial)
    private val tvWarrantyInfo = itemView.findViewById<AppCompatTextView>(R.id.tvWarrantyInfo)
    private val rvInputs = itemView.findViewById<RecyclerView>(R.id.rvInputs)
    /**
     * The callback updates every entry whose name equals the input's, so entries with duplicate
     * names all get the value. If the item has no activeWarrantyInfos, nothing is written and the
     * delegate is not called.
     */
    private val adapter = WarrantyInputAdapterT1(itemView.context, onCheckBoxClick = { new ->
        // Copy the entered value into the matching warranty field, then notify the delegate
        mData?.sku?.product?.activeWarrantyInfos?.let { infos ->
            infos.forEach { it2 ->
                if (it2.name == new.name) {
                    it2.value = new.value
                }
            }
            mData?.let { item ->
                delegate.onWarrantyInputEnter(item)
            }
        }

    })

    init {

        rvInputs.setHasFixedSize(true)
        rvInputs.adapter = adapter


    }

    override fun setData(data: TransactionSkuDetailsItemVO) {
        // Only the first SKU image is loaded, in its medium size.
        Glide.with(itemView).load(data.sku?.skuImages?.firstOrNull()?.mediumImage).into(ivProductDetail)

        tvProductName.text = data.sku?.product?.name ?: ""
        tvProductColor.text = data.sku?.color?.name ?: ""
        tvWarrantyInfo.text = data.sku?.product?.warrantyInfo ?: ""
        // The adapter gets the bound item's own list, which lets the callback above change it; a
        // null list becomes empty.
        adapter.setNewData(data.sku?.product?.activeWarrantyInfos ?: emptyList())
        // A null serial hides both the label and the value; an empty string still shows them, with
        // blank text.
        data.sku?.serialNo?.let {
            lbSerial.visibility = View.VISIBLE
            tvSerial.visibility = View.VISIBLE
            tvSerial.text = it
        } ?: let {
            lbSerial.visibility = View.GONE
            tvSerial.visibility = View.GONE
        }
    }
}
