/*
 * Presents a quick checkout dialog offering guest checkout, phone-and-password login,
 * registration, Facebook login and password recovery. Every action goes to the
 * MainFashionPresenterImpl taken from the activity's ViewModelProvider, so the dialog only
 * collects input and toggles UI. Two text watchers, each checking both fields, drive the checkout
 * button's enabled state. A Show/Hide label switches the password between masked and plain text.
 */
package com.zalvebex.shared.dialogs

import android.graphics.Paint
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.zalvebex.shared.R
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.MainFashionPresenterImpl
import com.zalvebex.shared_logic.utils.getUDId

class QuickCheckOutDialogShared : BaseEmpAppDialog() {

    companion object {
        const val TAG_QUICK_CHECKOUT_DIALOG = "Quick Checkout Dialog Fragment"
        /**
         * Always true; sent as the third argument of onClickFacebookLogin from this dialog.
         */
        const val QUICK_CHECKOUT_ON: Boolean = true

        fun newFragment() =
                QuickCheckOutDialogShared()
    }

    /**
     * Set in onViewCreated from the activity-scoped provider, so fragments of the same activity
     * get the same instance; it must be set before any button is tapped.
     */
    private lateinit var mPresenter: MainFashionPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_quick_checkout_shared, container, false)
        // Back press and outside taps do not close the dialog; ivClose is its dismiss path.
        setCancelable(false)
        setNoTitle()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners read mPresenter only when tapped, so registering them before the assignment
        // below works.
        setUpListener()
        activity?.let {
            mPresenter = ViewModelProviders.of(it).get(MainFashionPresenterImpl::class.java)
        }

        // ORs in the underline flag so the existing paint flags are kept.
        requireView().findViewById<TextView>(R.id.tvForgetPassword).paintFlags = requireView().findViewById<TextView>(R.id.tvForgetPassword).paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    private fun setUpListener() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<AppCompatButton>(R.id.btnCheckoutGuest).setOnClickListener {
            mPresenter.onClickQuickCheckoutGuest()
        }

        requireView().findViewById<TextView>(R.id.tvShow).setOnClickListener {
            showHidePassword()
        }

        requireView().findViewById<AppCompatButton>(R.id.btnCheckout).setOnClickListener {
            // Sends the raw text of both fields plus the id from getUDId; nothing is trimmed or
            // checked here beyond the enable rule below.
            mPresenter.onClickLoginWithPhoneNumber(
                    requireView().findViewById<EditText>(R.id.etPhoneQC).text.toString(),
                    requireView().findViewById<EditText>(R.id.etPasswordQC).text.toString(),
                    requireContext().contentResolver.getUDId()
            )
        }

        requireView().findViewById<AppCompatButton>(R.id.btnRegister).setOnClickListener {
            mPresenter.onClickRegisterNewAccount()
        }

        requireView().findViewById<RelativeLayout>(R.id.rlFacebook).setOnClickListener {
            mPresenter.onClickFacebookLogin(requireActivity(), requireContext().contentResolver.getUDId(), QUICK_CHECKOUT_ON)
        }

        // Checkout is enabled only when both phone and password are filled in
        requireView().findViewById<EditText>(R.id.etPhoneQC).setTextWatcher {
            // it is the phone field's new text, and the password is read from its view. Example:
            // phone "0912" with an empty password gives false, so the button is disabled.
            isEnableContinueCheckout(it.isNotEmpty() && requireView().findViewById<EditText>(R.id.etPasswordQC).text.toString().isNotEmpty())
        }

        requireView().findViewById<EditText>(R.id.etPasswordQC).setTextWatcher {
            isEnableContinueCheckout(it.isNotEmpty() && requireView().findViewById<EditText>(R.id.etPhoneQC).text.toString().isNotEmpty())
        }

        requireView().findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            mPresenter.onClickForgetPassword()
        }

    }

    /**
     * Sets the enabled flag and the matching background together, so the look follows the state.
     */
    private fun isEnableContinueCheckout(isEnable: Boolean) {
        requireView().findViewById<AppCompatButton>(R.id.btnCheckout).isEnabled = isEnable
        if (isEnable)
            requireView().findViewById<AppCompatButton>(R.id.btnCheckout).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_round_rectangle_black)
        else
            requireView().findViewById<AppCompatButton>(R.id.btnCheckout).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_round_rectangle_disable_black)
    }

    private fun showHidePassword() {
        // The label's own text holds the state: if it reads lbl_show, the password is masked and
        // gets revealed; otherwise it is masked again.
        if (requireView().findViewById<TextView>(R.id.tvShow).text.toString() == getString(R.string.lbl_show)) {
            requireView().findViewById<TextView>(R.id.tvShow).text = getString(R.string.lbl_hide)
            requireView().findViewById<EditText>(R.id.etPasswordQC).transformationMethod = HideReturnsTransformationMethod.getInstance()
            // Puts the cursor at the end of the password after the transformation changes.
            requireView().findViewById<EditText>(R.id.etPasswordQC).setSelection(requireView().findViewById<EditText>(R.id.etPasswordQC).text.length)
        } else {
            requireView().findViewById<TextView>(R.id.tvShow).text = getString(R.string.lbl_show)
            requireView().findViewById<EditText>(R.id.etPasswordQC).transformationMethod = PasswordTransformationMethod.getInstance()
            requireView().findViewById<EditText>(R.id.etPasswordQC).setSelection(requireView().findViewById<EditText>(R.id.etPasswordQC).text.length)
        }
    }
}
