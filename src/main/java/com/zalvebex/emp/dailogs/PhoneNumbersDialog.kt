/*
 * Shows up to two phone numbers as call buttons and hands the tapped number to a callback supplied
 * by the caller. newFragment stores both numbers on the instance, and onViewCreated hides or
 * labels each button from them and wires the clicks. Each click reads its field at that moment and
 * passes it to the matching nullable callback, so a callback must be assigned before the user taps
 * for the tap to do anything.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalvebex.emp.R
import com.zalvebex.shared.dialogs.BaseEmpAppDialog

import kotlinx.android.synthetic.main.dialog_phone_numbers.view.*

class PhoneNumbersDialog : BaseEmpAppDialog() {

    var phoneOne = ""
    var phoneTwo = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_phone_numbers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hide a call button when its number has no digits besides dashes
        if (phoneOne.replace("-", "").isEmpty()) {
            // For example "--" becomes "" and hides the button, while "555-0100" keeps it visible,
            // with the text shown as given, dashes included.
            requireView().btnPhoneOneCall.visibility = View.GONE
        } else {
            requireView().btnPhoneOneCall.visibility = View.VISIBLE
            view.btnPhoneOneCall.text = phoneOne
        }
        if (phoneTwo.replace("-", "").isEmpty()) {
            requireView().btnPhoneTwoCall.visibility = View.GONE
        } else {
            requireView().btnPhoneTwoCall.visibility = View.VISIBLE
            view.btnPhoneTwoCall.text = phoneTwo
        }

        view.btnPhoneOneCall.setOnClickListener {
            mOnClickPhoneOneCall?.invoke(phoneOne)
        }

        view.btnPhoneTwoCall.setOnClickListener {
            mOnClickPhoneTwoCall?.invoke(phoneTwo)
        }
    }

    // Left null, a tap on the first button does nothing because of the safe call.
    var mOnClickPhoneOneCall: ((String) -> Unit)? = null
    var mOnClickPhoneTwoCall: ((String) -> Unit)? = null

    companion object {
        const val TAG_CALL_PHONE_DIALOG_FRAGMENT = "PhoneNumbersDialog"

        fun newFragment(phoneNoOne: String, phoneNoTwo: String): PhoneNumbersDialog {
            val dlgFragment = PhoneNumbersDialog()
            dlgFragment.phoneOne = phoneNoOne
            dlgFragment.phoneTwo = phoneNoTwo
            return dlgFragment
        }
    }
}
