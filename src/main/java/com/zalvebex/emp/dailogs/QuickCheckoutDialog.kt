/*
 * Presents a quick checkout dialog that offers guest checkout, phone-and-password login and
 * Facebook login, and forwards each choice to MainFashionPresenterImpl. onCreate sets a no-title
 * style, onCreateView inflates the layout and blocks cancelling, and onViewCreated wires the
 * listeners before fetching the presenter from the host activity's ViewModel store, so the dialog
 * shares that presenter with the activity. The listeners touch mPresenter only when clicked, which
 * is why assigning it after setUpListener works. The checkout button's enabled state and
 * background follow the two text fields, and a label toggles password visibility.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.zalvebex.emp.R
import com.zalvebex.shared.dialogs.BaseEmpAppDialog
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.MainFashionPresenterImpl
import com.zalvebex.shared_logic.utils.getUDId

import kotlinx.android.synthetic.main.dialog_quick_checkout.*
import kotlinx.android.synthetic.main.dialog_quick_checkout.view.*

class QuickCheckoutDialog : BaseEmpAppDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_quick_checkout, container, false)
        // With cancelling off, the back button and taps outside do not close the dialog, so the
        // close icon dismisses it explicitly.
        isCancelable = false
        setNoTitle()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListener()
        activity?.let {
            mPresenter = ViewModelProviders.of(it).get(MainFashionPresenterImpl::class.java)
        }
    }

    private fun setUpListener() {
        requireView().ivClose.setOnClickListener {
            dialog?.dismiss()
        }
        requireView().btnCheckoutGuest.setOnClickListener {
            // QUICK_CHECKOUT_ON is a compile-time true, so this guard and the ones below always
            // pass; the close button is not gated by it.
            if (QUICK_CHECKOUT_ON) {
                mPresenter.onClickQuickCheckoutGuest()

            }


        }
        requireView().tvShow.setOnClickListener {
            showHidePassword()
        }
        requireView().btnCheckout.setOnClickListener {
            if (QUICK_CHECKOUT_ON) {
                // Sends the phone and password exactly as typed, plus the device id that getUDId
                // reads through the content resolver.
                mPresenter.onClickLoginWithPhoneNumber(etPhoneQC.text.toString(), etPasswordQC.text.toString(), getUDId(requireContext().contentResolver))

            }
        }

        requireView().rlFacebook.setOnClickListener {
            if (QUICK_CHECKOUT_ON) {
                mPresenter.onClickFacebookLogin(requireActivity(), getUDId(requireContext().contentResolver), true)

            }
        }

        // Checkout is enabled only when both phone and password are filled in
        etPhoneQC.setTextWatcher {
            // For example, phone "5" with an empty password gives false; typing a password
            // character then fires the other watcher, which sees "5" and enables the button.
            isEnableContinueCheckout(it.isNotEmpty() && etPasswordQC.text.toString().isNotEmpty())
        }

        etPasswordQC.setTextWatcher {
            isEnableContinueCheckout(it.isNotEmpty() && etPhoneQC.text.toString().isNotEmpty())
        }
    }

    private lateinit var mPresenter: MainFashionPresenterImpl

    // Sets the enabled state and swaps between the black and disabled-black rounded backgrounds so
    // the button's look matches that state.
    private fun isEnableContinueCheckout(isEnable: Boolean) {
        requireView().btnCheckout.isEnabled = isEnable
        if (isEnable) requireView().btnCheckout.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_round_rectangle_black)
        else requireView().btnCheckout.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_round_rectangle_disable_black)
    }

    private fun showHidePassword() {
        // The label text holds the state: if it reads the show string, the password is masked, so
        // this switches to plain text and relabels the control to hide; otherwise it masks the
        // password again.
        if (requireView().tvShow.text.toString() == getString(R.string.lbl_show)) {
            requireView().tvShow.text = getString(R.string.lbl_hide)
            requireView().etPasswordQC.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // Moves the cursor to the end of the text after the transformation changes; a null
            // text gives position 0.
            requireView().etPasswordQC.setSelection(requireView().etPasswordQC.text?.length ?: 0)
        } else {
            requireView().tvShow.text = getString(R.string.lbl_show)
            requireView().etPasswordQC.transformationMethod = PasswordTransformationMethod.getInstance()
            requireView().etPasswordQC.setSelection(requireView().etPasswordQC.text?.length ?: 0)
        }
    }

    companion object {
        const val TAG_QUICK_CHECKOUT_DIALOG = "Quick Checkout Dialog Fragment"

        const val QUICK_CHECKOUT_ON = true

        fun newFragment(): QuickCheckoutDialog {
            return QuickCheckoutDialog()
        }
    }
}
