/*
 * Explains the order remark in a one-button dialog. It reuses the warning layout and fills its
 * image, title and text from fixed resources, so it needs no arguments or state, and newFragment
 * just builds an empty instance.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.zalvebex.emp.R

/** What the order remark is for; OK closes it. */
class OrderRemarkCheckOutStepTwoDialog : DialogFragment() {

    companion object {
        fun newFragment() = OrderRemarkCheckOutStepTwoDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_warning, container, false)

    /**
     * The layout's image and texts are overwritten here. OK only dismisses, so nothing is reported
     * back to the caller.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.ivWarning).setImageResource(R.drawable.img_warning)
        view.findViewById<AppCompatTextView>(R.id.tvTitle).setText(R.string.lbl_order_remark)
        view.findViewById<AppCompatTextView>(R.id.tvContent).setText(R.string.label_order_remark_info)
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener { dismiss() }
    }
}
