/*
 * Runs the OTP step of quick checkout: the user enters a phone number (and a name outside the
 * Facebook flow), requests a code, verifies it, and is checked out as a guest. qcFacebook decides
 * through showFacebookView whether the name row shows; later code branches on nameLayout's
 * visibility, not on the flag. The public methods sentOtp, successVerification and
 * showOneTimePassword drive the later steps. A CountDownTimer from getTimer updates the sent label
 * each tick and re-enables the OTP buttons when it finishes.
 */
package com.zalvebex.shared.dialogs

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.zalvebex.shared.R
import com.zalvebex.shared.utils.getTimer
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.MainFashionPresenterImpl
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.debugErrorLog
import com.zalvebex.shared_logic.utils.getUDId
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.dialog_quick_checkout_step_shared.*

class QuickCheckoutStepDialogShared : BaseEmpAppDialog() {

    private lateinit var mPresenter : MainFashionPresenterImpl

    // Created in setUpTimer; reading this lateinit before that would throw.
    private lateinit var countDownTimer: CountDownTimer

    // A plain field set by newFragment, not a fragment argument, so a system-recreated dialog has
    // it false again.
    var qcFacebook = false

    companion object {
        fun newFragment(qcFb : Boolean = false ) : QuickCheckoutStepDialogShared {
            return QuickCheckoutStepDialogShared().apply {
                qcFacebook = qcFb
            }
        }

        const val TAG_QUICK_CHECKOUT_STEP_DIALOG = "Quick Checkout Step Dialog Fragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_quick_checkout_step_shared, container, false)

        // Only ivClose and btnCheckout dismiss this dialog.
        isCancelable = false

        setNoTitle()

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            mPresenter = ViewModelProviders.of(it).get(MainFashionPresenterImpl::class.java)
        }


        // Must run before setUpListener, which branches on the nameLayout visibility set here.
        showFacebookView()
        setUpListener()

        // Underline the forget password link
        btnForgetPassword.paintFlags = btnForgetPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        btnForgetPassword.setOnClickListener {
            mPresenter.onClickForgetPassword()
        }
    }


    private fun showFacebookView() {
        // Facebook flow: the name row is hidden, and the name is later read from the stored login
        // user.
        if (qcFacebook) {
            nameLayout.visibility = View.GONE
            lblName.visibility = View.GONE
            tvCheckoutAsGuest.text = getString(R.string.lbl_continue_checkout)
            tvCheckoutFacebook.visibility = View.VISIBLE
        } else {
            nameLayout.visibility = View.VISIBLE
            lblName.visibility = View.VISIBLE
            tvCheckoutAsGuest.text = getString(R.string.lbl_checkout_as_a_guest)
            tvCheckoutFacebook.visibility = View.GONE
        }

    }


    private fun setUpListener() {


        ivClose.setOnClickListener {
            dialog?.dismiss()
        }

        // Both branches install the same phone watcher; the guest branch also puts an empty
        // watcher on the name field.
        if (nameLayout.visibility == View.GONE) {
            etPhoneCheckout.setTextWatcher {
                // i:(If this value is greater than zero then send otp button will be enable)
                val i = it.length
                // Example: one typed digit gives length 1, enabling the get and resend OTP
                // buttons; clearing the field disables them.
                isEnableOtp(i > 0)
            }

            etOtp.setTextWatcher { }

        } else {
            tvNameCheckout.setTextWatcher { }

            etPhoneCheckout.setTextWatcher {
                // i:(If this value is greater than zero then send otp button will be enable)
                val i = it.length
                isEnableOtp(i > 0)
            }

            etOtp.setTextWatcher { }
        }


        etOtp.setTextWatcher {
            // otp : (the otp must be exactly 6 letters and phone no is not empty)
            val otp =
                it.length == 6 && (etPhoneCheckout.text.toString().isNotEmpty())
            // Example: a 6-character code with a non-empty phone enables Verify, while 5 or 7
            // characters disable it. Editing only the phone does not re-run this check.
            isEnableVerityOtp(otp)
        }



        btnGetOtp.setOnClickListener {
            mPresenter.onClickSendOtpQuickCheckout(etPhoneCheckout.text.toString())
        }

        btnResendOtp.setOnClickListener {
            mPresenter.onClickSendOtpQuickCheckout(etPhoneCheckout.text.toString())
        }

        btnVerify.setOnClickListener {
            // Only the Facebook flow passes UserPreference.userId as a third argument.
            if (qcFacebook) {
                mPresenter.onClickVerifyOtpQuickCheckout(
                    etPhoneCheckout.text.toString(),
                    etOtp.text.toString(),
                    UserPreference.userId
                )
            } else {
                mPresenter.onClickVerifyOtpQuickCheckout(
                    etPhoneCheckout.text.toString(),
                    etOtp.text.toString()
                )
            }
        }

        btnCheckout.setOnClickListener {
            // Made visible by showOneTimePassword; tapping it only closes the dialog.
            dismiss()
        }

    }

    private fun initiateQuickCheckoutProcess() {
        // A hidden name row means the Facebook flow, so the name comes from the stored login user,
        // and a null name becomes an empty string.
        if (nameLayout.visibility == View.GONE) {
            UserPreference.loginUser.map { it.name }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mPresenter.checkoutAsGuest(
                        getUDId(requireContext().contentResolver), it.orEmpty(),
                        etPhoneCheckout.text.toString()
                    )
                }, {
                    debugErrorLog(it.localizedMessage)
                })
        } else {
            // An empty typed name stops checkout and shows a warning dialog instead of calling the
            // presenter.
            if (tvNameCheckout.text.toString().isEmpty()) {
                val theme3WarningDialog =
                    Theme3WarningDialog.newInstance(null, "Warning", "Please fill your name", "Okay")
                if (!theme3WarningDialog.isAdded) {
                    theme3WarningDialog.show(childFragmentManager, Theme3WarningDialog.TAG)
                }
            } else {
                mPresenter.checkoutAsGuest(
                    getUDId(requireContext().contentResolver), tvNameCheckout.text.toString(),
                    etPhoneCheckout.text.toString()
                )
            }
        }
    }

    private fun hideOtpSection() {
        passwordLayout.visibility = View.GONE
        lblPassword.visibility = View.GONE
    }

    private fun showOtpSection() {
        passwordLayout.visibility = View.VISIBLE
        lblPassword.visibility = View.VISIBLE
    }


    // setUpTimer must assign countDownTimer before the start call at the end. The OTP buttons stay
    // disabled until the timer's finish action turns them back on.
    fun sentOtp() {
        lblSentOtp.visibility = View.VISIBLE
        isEnableOtp(false)
        setUpTimer()
        btnGetOtp.visibility = View.GONE
        showOtpSection()
        llVerifyOtp.visibility = View.VISIBLE
        countDownTimer.start()
    }

    fun successVerification() {
        initiateQuickCheckoutProcess()
    }

    @SuppressLint("SetTextI18n")
    fun showOneTimePassword(oneTimePassword: String) {
        //show one time password to user to get in their phone screen
        llVerifyOtp.visibility = View.GONE
        // Reveals btnCheckout already enabled, as the way out once the password is shown.
        isCheckout(true)


        flOneTimePassword.visibility = View.VISIBLE
        tvOneTimePassword.text =
            "သင်သည် Guest အနေနဲ့ Checkout လုပ်ခဲ့သည့််အတွက် သင်၏ဖုန်းနံပါတ် = " +
                    "${etPhoneCheckout.text.toString()} နှင့်် One Time Password = $oneTimePassword " +
                    "အားအသုံးပြု၍ System ၌ Login ပြုလုပ်ပြီး အသုံးပြုနိုင်ပါပြီ။ Password ကို သင့််၏ဖုန်းသို့ SMS ပို့ထားပါသည်။"
    }

    @SuppressLint("SetTextI18n")
    private fun setUpTimer() {
        //  timer:(getTimer from extension and make some action (changes) on second ,seconds visibility,layout visibility)
        countDownTimer = getTimer(
            60000, 1000,
            /*onSecondAction*/
            { second ->
                if (btnGetOtp != null) {
                    lblSentOtp.text = "အထက်ပါဖုန်းနံပါတ်သို့ အတည်ပြုကုဒ်ပို့လိုက်ပါပြီ ${second}s"
                }

            }, /*seconFinishedAction*/
            {
                if (btnResendOtp != null) {
                    isEnableOtp(true)
                    btnGetOtp?.text = getString(R.string.resend_otp)
                    lblSentOtp?.visibility = View.GONE
                }
            }
        )

        // The timer stays idle here until sentOtp starts it.
        countDownTimer.cancel()
    }

    private fun isCheckout(isCheckout: Boolean) {
        btnCheckout.visibility = View.VISIBLE

        if (isCheckout) btnCheckout.enableButton()
        else btnCheckout.disableButton()
    }

    private fun isEnableOtp(isEnable: Boolean) {
        if (isEnable) {
            // Resend uses the outlined ghost style and get uses the filled style; both follow the
            // same flag.
            btnResendOtp.enableGhostButton()
            btnGetOtp.enableButton()
        } else {
            btnResendOtp.disableGhostButton()
            btnGetOtp.disableButton()
        }
    }

    private fun isEnableVerityOtp(isEnable: Boolean) {
        if (isEnable) {
            btnVerify.enableButton()
        } else {
            btnVerify.disableButton()
        }
    }


}

/**
 * These helpers pair isEnabled with a matching background so state and look change together; the
 * ghost variants also switch the text color between gray and black.
 */
fun AppCompatButton.disableButton() {
    isEnabled = false
    background = ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_disable_black)
}

fun AppCompatButton.enableButton() {
    isEnabled = true
    background = ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_black)
}

fun AppCompatButton.disableGhostButton() {
    isEnabled = false
    background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_border_button_gray)
    setTextColor(ContextCompat.getColor(context, R.color.gray))
}

fun AppCompatButton.enableGhostButton() {
    isEnabled = true
    background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_border_button_black)
    setTextColor(ContextCompat.getColor(context, android.R.color.black))
}
