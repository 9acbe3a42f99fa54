/*
 * A dialog with two register buttons. The host sets a callback for each button before showing it,
 * and a tap dismisses the dialog and then runs the matching callback.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvebex.emp.R
import com.zalvebex.shared.dialogs.BaseEmpAppDialog

/** Register with Facebook or with a phone number. */
class LoginDialog : BaseEmpAppDialog() {

    /**
     * Both callbacks start as no-ops, so a tap before a setter has run only closes the dialog.
     * They live only in fields, so an instance that the system recreates starts again with no-ops.
     */
    private var mOnClickFacebookRegister: () -> Unit = {}
    private var mOnClickPhoneRegister: () -> Unit = {}

    companion object {
        fun newFragment(): LoginDialog = LoginDialog()
    }

    /**
     * Replaces the Facebook callback; only the last listener set is kept.
     */
    fun setMOnClickFacebookRegisterListner(listener: () -> Unit) {
        mOnClickFacebookRegister = listener
    }

    fun setMOnClickPhoneRegisterListener(listener: () -> Unit) {
        mOnClickPhoneRegister = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setNoTitle()
        return inflater.inflate(R.layout.dialog_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnFacebookRegister).setOnClickListener {
            // dismiss runs first, so the callback starts its next step with the dialog already
            // closing.
            dismiss()
            mOnClickFacebookRegister()
        }
        view.findViewById<View>(R.id.btnPhoneRegister).setOnClickListener {
            dismiss()
            mOnClickPhoneRegister()
        }
    }
}
