/*
 * The drawable id goes into the arguments bundle in newInstance, which the fragment system
 * restores on recreation, and onViewCreated reads it back into the image.
 */
package com.zalvebex.shared.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.zalvebex.shared.R

/**
 * A wait indicator with an icon; it can't be cancelled, the caller dismisses it.
 */
class LoadingDialog : DialogFragment() {

    companion object {
        private const val ARG_ICON = "icon"

        fun newInstance(@DrawableRes icon: Int) = LoadingDialog().apply {
            arguments = Bundle().apply { putInt(ARG_ICON, icon) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_loading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the dialog was built without newInstance, since then it has
        // no arguments.
        view.findViewById<AppCompatImageView>(R.id.ivLoading).setImageResource(requireArguments().getInt(ARG_ICON))
    }
}
