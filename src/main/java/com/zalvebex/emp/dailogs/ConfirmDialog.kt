/*
 * A reusable confirmation dialog. It shows an optional image, a title, a content text and two
 * buttons, with all texts given as string resource ids through newInstance. onViewCreated first
 * wires the buttons and then fills the views from the constructor properties. The cancel button
 * only closes the dialog. The ok button runs the optional onTapOk, then asks an optional
 * ShoppingCartDelegate to show the cart, then closes. The delegate is set separately through
 * setDelegate and is read when the button is tapped, so setting it any time before that tap is
 * enough.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared_logic.delegates.ShoppingCartDelegate

/**
 * Confirm Dialog with an image, a title, a content text and cancel / ok buttons.
 */
class ConfirmDialog(
    private val imgResourceId: Int? = null,
    private val imageUrl: String? = null,
    private val titleId: Int = 0,
    private val contentId: Int = 0,
    private val cancelTextId: Int = 0,
    private val okTextId: Int = 0,
    private val onTapOk: (() -> Unit)? = null
) : DialogFragment() {

    companion object {
        const val TAG = "ADD_TO_CART_DIALOG"

        /**
         * Create new instance of the ConfirmDialog.
         * If imgResourceId is not null, imgResourceId will be loaded as image.
         * If imageUrl is not null, imageUrl will be loaded as image afterwards.
         */
        fun newInstance(
            imgResourceId: Int? = null,
            imageUrl: String? = null,
            titleId: Int,
            contentId: Int,
            cancelTextId: Int,
            okTextId: Int,
            onTapOk: (() -> Unit)? = null
        ): ConfirmDialog {
            return ConfirmDialog(
                imgResourceId,
                imageUrl,
                titleId,
                contentId,
                cancelTextId,
                okTextId,
                onTapOk
            )
        }
    }

    /**
     * Stays null unless setDelegate is called, and then a tap on ok runs only onTapOk.
     */
    private var mDelegate: ShoppingCartDelegate? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reuses the add-to-cart layout, so views with add-to-cart ids hold the generic title,
        // content and button texts.
        return inflater.inflate(R.layout.dialog_add_to_cart, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restore): the texts and onTapOk are gone, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpListener()
        setData()
    }

    private fun setData() {
        // The resource image is requested first; if imageUrl is also set, its request targets the
        // same view afterwards.
        imgResourceId?.let {
            Glide.with(requireContext())
                .load(imgResourceId)
                .placeholder(R.drawable.product_placeholder)
                .into(requireView().findViewById<AppCompatImageView>(R.id.ivAddToCart))
        }

        // With neither value set, the image view keeps whatever the layout gives it.
        imageUrl?.let {
            requireView().findViewById<AppCompatImageView>(R.id.ivAddToCart).bindImageWithUrl(
                it,
                placeHolder = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.product_placeholder
                )
            )
        }


        // titleId, contentId, cancelTextId and okTextId must all be valid string resources,
        // because each is read with getString; the default 0 is not a valid resource id.
        requireView().findViewById<AppCompatTextView>(R.id.tvAddToCartTitle).text =
            getString(titleId)
        requireView().findViewById<AppCompatTextView>(R.id.tvAddToCartCompleteContent).text =
            getString(contentId)

        requireView().findViewById<MaterialButton>(R.id.btnContinueShopping).text =
            getString(cancelTextId)
        requireView().findViewById<MaterialButton>(R.id.btnCheckout).text =
            getString(okTextId)


    }

    private fun setUpListener() {
        requireView().findViewById<MaterialButton>(R.id.btnContinueShopping).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnCheckout).setOnClickListener {
            // The callback runs first, then the delegate shows the cart, and only then does the
            // dialog close.
            onTapOk?.invoke()
            mDelegate?.showShoppingCart()
            dialog?.dismiss()
        }
    }

    /**
     * Replaces any earlier delegate; passing null turns off the cart step.
     */
    fun setDelegate(delegate: ShoppingCartDelegate?) {
        mDelegate = delegate
    }
}
