/*
 * Shows a product's image, name, brand and price in a dialog and asks for a quantity, passing an
 * accepted value to the addToCart callback. Every input is held in constructor properties, not
 * fragment arguments, so an instance that the system re-creates dismisses itself in onCreate.
 * onViewCreated wires the listeners first and then fills the fields; setData pre-fills the
 * quantity when one is given and focuses that field. The overridden dismiss clears the quantity
 * text after closing.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.utils.setTextWatcher
import kotlinx.android.synthetic.main.dialog_add_to_cart_with_quantity.view.*

class AddQuantityDialog(
    var productImageUrl: String = "",
    var productName: String = "",
    var brandName: String = "",
    var productPrice: String = "",
    var quantity: Int? = null,
    var displayStock: Int = 0,
    var addToCart: (quantity: Int) -> Unit = {}

) : DialogFragment() {

    companion object {
        const val TAG = "ADD_QUANTITY_DIALOG"
        /**
         * Only forwards its arguments, in order, to the constructor.
         */
        fun newInstance(
            imageUrl: String,
            name: String,
            bName: String,
            price: String,
            qty: Int?,
            stock: Int,
            addToCart: (quantity: Int) -> Unit
        ) =
            AddQuantityDialog(
                imageUrl,
                name,
                bName,
                price,
                qty,
                stock,
                addToCart
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restore): the product and addToCart are gone, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NO_TITLE,R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_add_to_cart_with_quantity,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListener()
        setData()
    }


    private fun setUpListener() {
        view!!.btnAddToCart.setOnClickListener {


            // The text must be non-empty and parse to zero or more. With displayStock 5, entering
            // 3 calls addToCart(3) and closes the dialog, while entering 7 shows the exceed
            // message and keeps the dialog open.
            if (view!!.etQuantity.text.toString().isNotEmpty() && view!!.etQuantity.text.toString().toInt() > -1){
                if (view!!.etQuantity.text.toString().toInt() > displayStock) {
                    view!!.tvExceedQuantity.visibility = View.VISIBLE
                } else {
                    addToCart(view!!.etQuantity.text.toString().toInt())
                    dialog?.dismiss()
                }
            }

        }

        view!!.btnClose.setOnClickListener {
            view!!.etQuantity.text?.clear()
            dialog?.dismiss()
        }
        // Any edit hides the exceed warning, so it only reflects the last value submitted.
        view!!.etQuantity.setTextWatcher {
            view!!.tvExceedQuantity.visibility = View.GONE
        }
    }

    private fun setData() {
        view!!.ivProductImage.bindImageWithUrl(productImageUrl)
        view!!.tvProductName.text = productName
        view!!.tvBrandName.text = brandName
        view!!.tvProductPrice.text = productPrice
        // When quantity is null the field keeps its inflated content.
        quantity?.let {
            view!!.etQuantity.setText(quantity.toString())
        }

        view!!.etQuantity.requestFocus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // show the keyboard when the dialog opens
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    // The safe calls keep this from failing when dismiss runs before any view exists, as it does
    // from onCreate.
    override fun dismiss() {
        super.dismiss()
        view?.etQuantity?.text?.clear()
    }

}
