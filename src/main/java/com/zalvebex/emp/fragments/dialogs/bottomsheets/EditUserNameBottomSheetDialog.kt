/*
 * A bottom sheet for editing the user's name. setData fills the field from observed user data, and
 * Confirm passes the typed text to the delegate callback when the field passes isNotEmpty. The
 * sheet never closes itself, so the caller decides when to dismiss it.
 */
package com.zalvebex.emp.fragments.dialogs.bottomsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.isNotEmpty
import com.zalvebex.shared_logic.network.responses.LoginUserVO

class EditUserNameBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        fun getInstance() = EditUserNameBottomSheetDialog()
    }

    /**
     * Gets the edited name; if unset, Confirm has no effect.
     */
    var delegate: ((String) -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_edit_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            // Empty input is ignored without feedback, and the sheet stays open.
            if (requireView().findViewById<AppCompatEditText>(R.id.etUserName).isNotEmpty()) {
                delegate?.invoke(
                    requireView().findViewById<AppCompatEditText>(R.id.etUserName).text.toString()
                )
            }
        }
    }

    /**
     * Observes with the fragment's lifecycle, so values arrive only while it is started and its
     * view exists. Each new value overwrites whatever the user has typed, and each call adds
     * another observer.
     */
    fun setData(data: LiveData<LoginUserVO>) {
        data.observe(this, Observer {
            requireView().findViewById<AppCompatEditText>(R.id.etUserName)
                .setText(it.name, TextView.BufferType.NORMAL)
        })
    }
}
