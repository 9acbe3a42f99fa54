/*
 * Takes its image, title and message through the constructor and writes them into the layout in
 * onViewCreated; newInstance only calls that constructor, and TAG is a fixed tag callers can pass
 * when showing it.
 */
package com.zalvebex.shared.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.zalvebex.shared.R

/**
 * A warning with an image, a title and a message; OK closes it.
 */
class WarningDialog(
    private val imgResourceId: Int,
    private val title: String,
    private val message: String
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title style removes the system title bar, so the layout's own title view is the
        // one the user sees.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_warning, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.ivWarning).setImageResource(imgResourceId)
        view.findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        view.findViewById<AppCompatTextView>(R.id.tvContent).text = message
        // OK only dismisses the dialog; no result goes back to the caller.
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener { dismiss() }
    }

    companion object {
        const val TAG = "WARNING_DIALOG"

        fun newInstance(imgResourceId: Int, title: String, message: String) = WarningDialog(imgResourceId, title, message)
    }
}
