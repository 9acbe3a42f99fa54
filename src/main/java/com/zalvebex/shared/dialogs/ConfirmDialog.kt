/*
 * Shows a confirmation dialog with an optional image, a title, a message and two buttons. Its
 * content comes from constructor arguments, not from fragment arguments. onViewCreated wires the
 * buttons first and then fills the image and texts from those fields. Tapping OK runs the optional
 * onTapOk callback, then the optional ShoppingCartDelegate's showShoppingCart, then dismisses. The
 * cancel button and the cancel icon only dismiss.
 */
package com.zalvebex.shared.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.zalvebex.shared.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared_logic.delegates.ShoppingCartDelegate
import org.mmtextview.components.MMTextView

/**
 * The four text ids default to 0 here, but setData hands each one to getString, so every one must
 * name a real string resource.
 */
class ConfirmDialog(private val imgResourceId: Int? = null, private val imageUrl: String? = null, private val titleId: Int = 0, private val contentId: Int = 0, private val cancelTextId: Int = 0,
                    private val okTextId: Int = 0, private val onTapOk: (() -> Unit)? = null): DialogFragment() {

    companion object {
        const val TAG = "CONFIRM_DIALOG"

        /**
         * Makes the four text ids required while image and callback stay optional.
         */
        fun newInstance(
                imgResourceId: Int? = null,
                imageUrl: String? = null,
                titleId: Int,
                contentId: Int,
                cancelTextId: Int,
                okTextId: Int,
                onTapOk: (() -> Unit)? = null): ConfirmDialog {
            return ConfirmDialog(imgResourceId, imageUrl, titleId, contentId, cancelTextId, okTextId, onTapOk)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.dialog_confirm_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system, it has lost its texts and callback: it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListener()
        setData()
    }

    private fun setData() {
        // If both imgResourceId and imageUrl are given, both loads target the same ivConfirm view.
        if (imgResourceId != null)
            Glide
                    .with(requireContext())
                    .load(imgResourceId)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.ivConfirm))
        if (imageUrl != null) {
            requireView().findViewById<ImageView>(R.id.ivConfirm)
                    .bindImageWithUrl(imageUrl)
        }
        requireView().findViewById<MMTextView>(R.id.tvDialogTitle).text = getString(titleId)
        requireView().findViewById<MMTextView>(R.id.tvMsg).text = getString(contentId)
        requireView().findViewById<MaterialButton>(R.id.btnCancel).text = getString(cancelTextId)
        requireView().findViewById<MaterialButton>(R.id.btnOk).text = getString(okTextId)
    }

    private fun setUpListener() {
        requireView().findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            // The order is: the caller's callback, then the cart, then dismissal.
            onTapOk?.invoke()
            mDelegate?.showShoppingCart()
            dialog?.dismiss()
        }
    }

    /**
     * Null unless setDelegate is called; while it is null the OK tap skips the cart step.
     */
    private var mDelegate: ShoppingCartDelegate? = null
    fun setDelegate(delegate: ShoppingCartDelegate?) {
        this.mDelegate = delegate
    }
}
