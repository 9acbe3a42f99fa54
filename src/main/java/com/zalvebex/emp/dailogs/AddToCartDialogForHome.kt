/*
 * A quantity picker for adding one Sku to the cart. It shows the Sku's first image, the product
 * and brand names, the discounted price and an editable quantity that starts at the given value.
 * When the add button is tapped, it turns the Sku and the typed quantity into a SkuInCart. If that
 * result reports the quantity as exceeded, a warning appears and the dialog stays open. Otherwise
 * the result goes to the callback and the dialog closes. All inputs live in constructor properties
 * that onViewCreated reads, and any edit to the quantity hides the warning again.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

/**
 * Every parameter has a default, so the framework can build it with no arguments; the values then
 * live only as properties.
 */
class AddToCartDialogForHome(
    var sku: Sku = Sku(),
    var hasTax: Int = 0,
    var quantity: Int = 0,
    var product: String = "",
    var brand: String = "",
    var sizeType: String? = null,
    var isWholeSale: Boolean = false,
    var addToCart: (SkuInCart) -> Unit = {}
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restore): the Sku and addToCart are gone, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    companion object {
        const val TAG = "ADD_TO_CART_DIALOG_WITH_QUANTITY_DIALOG"
        /**
         * Passes the values straight to the constructor and puts none of them in an arguments
         * Bundle.
         */
        fun newInstance(
            skuD: Sku,
            hasTaxD: Int,
            quantityD: Int,
            productD: String,
            brandD: String,
            sizeTypeD: String?,
            isWholeSale: Boolean,
            addToCartD: (SkuInCart) -> Unit
        ): AddToCartDialogForHome {
            return AddToCartDialogForHome(
                skuD,
                hasTaxD,
                quantityD,
                productD,
                brandD,
                sizeTypeD,
                isWholeSale,
                addToCartD
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_add_to_cart_with_quantity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setUpListener()

        setData()
    }

    private fun setUpListener() {
        requireView().findViewById<MaterialButton>(R.id.btnAddToCart).setOnClickListener {
            val etQuantity =
                requireView().findViewById<AppCompatEditText>(R.id.etQuantity)
            // An empty field does nothing: no conversion, no callback and no dismissal. Typing "3"
            // passes the Int 3 to toSkuInCart.
            if (etQuantity.text.toString().count() > 0) {
                val skuInCart = sku.toSkuInCart(
                    hasTax,
                    requireView().findViewById<AppCompatEditText>(R.id.etQuantity).text.toString()
                        .toInt(),
                    product,
                    brand,
                    sizeType,
                    isWholeSale
                )
                // When the flag is set, the dialog stays open and addToCart is not called, so the
                // user can correct the number.
                if(skuInCart.isQuantityExceeded){
                    requireView().findViewById<AppCompatTextView>(R.id.tvExceedQuantity).visibility = View.VISIBLE
                }else{
                    // The callback runs before the dialog closes, so it receives the SkuInCart
                    // while the dialog is still shown.
                    addToCart.invoke(skuInCart)
                    dialog?.dismiss()
                }
            }
        }


        requireView().findViewById<AppCompatImageView>(R.id.btnClose).setOnClickListener {
            dialog?.dismiss()
        }

        // Any change to the quantity hides the warning, so the warning only reflects the last add
        // attempt.
        requireView().findViewById<AppCompatEditText>(R.id.etQuantity).setTextWatcher {
            requireView().findViewById<AppCompatTextView>(R.id.tvExceedQuantity).visibility = View.GONE
        }
    }

    private fun setData() {
        // Uses the mediumImage of the first Sku image, or an empty string when there are no
        // images.
        requireView().findViewById<ImageView>(R.id.ivProductImage).bindImageWithUrl(
            sku?.skuImages?.firstOrNull()?.mediumImage ?: ""
        )
        requireView().findViewById<AppCompatTextView>(R.id.tvProductName).text =
            product
        requireView().findViewById<AppCompatTextView>(R.id.tvBrandName).text = brand
        // Shows discountNewPrice in the format produced by getLakhsOrKyatsValue.
        requireView().findViewById<AppCompatTextView>(R.id.tvProductPrice).text =
            requireContext().getLakhsOrKyatsValue(sku!!.discountNewPrice)

        // The field starts with the passed quantity, so the default 0 shows "0".
        requireView().findViewById<AppCompatEditText>(R.id.etQuantity).setText(quantity.toString())
    }

    // Clears the quantity field after the fragment is dismissed. The add and close buttons call
    // dialog?.dismiss() on the Dialog instead, so this override runs only where the fragment's own
    // dismiss() is called, such as the re-creation path in onCreate.
    override fun dismiss() {
        super.dismiss()
        view?.findViewById<AppCompatEditText>(R.id.etQuantity)?.text?.clear()
    }
}
