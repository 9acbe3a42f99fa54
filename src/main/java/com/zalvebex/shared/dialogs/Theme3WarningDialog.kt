/*
 * Shows a one-button warning dialog with an optional image, a title, a message and an optional OK
 * label, all held only as constructor fields. onCreate sets the no-title style, onViewCreated
 * attaches the OK listener and fills the views, and tapping OK runs the callback, then closes the
 * dialog.
 */
package com.zalvebex.shared.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.zalvebex.shared.R

/**
 * A null image or OK label leaves the layout's own content; title and message default to empty.
 */
class Theme3WarningDialog(
    private val imgResourceId: Int? = null,
    private val title: String = "",
    private val message: String = "",
    private val okText: String? = null,
    private val onTapOk: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_warning_theme3, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system, it has lost its texts and callback: it closes.
        if (savedInstanceState != null) dismiss()
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView(), so they only work once the view exists, as it does
        // here.
        setUpListener()
        setData()
    }

    private fun setData() {
        imgResourceId?.let {
            Glide.with(requireContext()).load(it)
                .into(requireView().findViewById<AppCompatImageView>(R.id.ivWarning))
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        requireView().findViewById<AppCompatTextView>(R.id.tvContent).text = message
        okText?.let {
            requireView().findViewById<MaterialButton>(R.id.btnOk).text = it
        }
    }

    private fun setUpListener() {
        requireView().findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            // The callback runs while the dialog still shows; without one, the tap only dismisses.
            onTapOk?.invoke()
            dialog?.dismiss()
        }
    }

    companion object {
        const val TAG = "THEME3_WARNING_DIALOG"

        /**
         * Title and message are required here, unlike in the constructor.
         */
        fun newInstance(
            resourceId: Int? = null,
            title: String,
            message: String,
            okText: String? = null,
            onTapOk: (() -> Unit)? = null
        ): Theme3WarningDialog = Theme3WarningDialog(
            resourceId, title, message, okText, onTapOk
        )
    }
}
