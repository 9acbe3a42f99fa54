/*
 * Drives a bottom-sheet flow for changing the user's phone number: the user first confirms the
 * account password, then enters a new number, receives an OTP and submits it. Each network step
 * goes through UserModelImpl, whose returned LiveData is observed here, and the results switch
 * sections, toggle buttons and show warning or loading dialogs. Which step the confirm button
 * performs depends on whether the password section is still visible. A 60-second CountDownTimer
 * locks the phone field and send button between OTP requests. On success the caller's delegate is
 * invoked and the sheet closes.
 */
package com.zalvebex.emp.fragments.dialogs.bottomsheets

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvebex.emp.R
import com.zalvebex.shared.components.PinEntryView
import com.zalvebex.shared.dialogs.LoadingDialog
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.network.PhoneNumChangeResult
import com.zalvebex.shared_logic.network.responses.ConfirmPhonePasswordResult
import com.zalvebex.shared_logic.network.responses.PhoneChangeResult
import com.zalvebex.shared_logic.utils.ScreenUtils
import io.reactivex.disposables.CompositeDisposable

class EditPhoneBottomSheetDialog : BottomSheetDialogFragment() {
    private var loading: LoadingDialog? = null
    private val bag = CompositeDisposable()

    /**
     * Called with an empty string after the server accepts the OTP, just before the sheet
     * dismisses itself.
     */
    var delegate: ((String) -> Unit)? = null
    /**
     * Must be set before the view is created and be at least three characters long, since
     * onViewCreated cuts off its first three characters.
     */
    var oldPhone: String = ""

    /**
     * Holds the number that most recently got a successful OTP response; confirmOtp sends this
     * value, not the current field text.
     */
    private var newPhone: String = ""

    /**
     * Created anew by setUpTimer on every successful OTP request, and cancelled in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Returns a bare instance; callers assign oldPhone and delegate afterwards.
         */
        fun getInstance() = EditPhoneBottomSheetDialog()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_sheet_edit_phone, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //UI Methods
        requireView().findViewById<AppCompatTextView>(R.id.tvOldNumber).text ="09" + oldPhone.substring(3,oldPhone.length)
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            // The password section's visibility is the step flag: while it is shown, confirm
            // checks the password; once confirmPassword hides it, confirm submits the OTP.
            if (requireView().findViewById<RelativeLayout>(R.id.rlPassword).visibility == View.GONE) {
                confirmOtp()
            } else {
                confirmPassword()
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btnDismiss).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageButton>(R.id.btnSendOtp).setOnClickListener {
            if (requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString().trim().isNotEmpty()) {
                sendOtp()
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvTryAgain).setOnClickListener {
            if (requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString().trim().isNotEmpty()) {
                sendOtp()
                requireView().findViewById<PinEntryView>(R.id.otpView).clearText()
            }
        }

        // The send button, confirm button and OTP input start disabled; the text watchers below
        // and a successful sendOtp enable them.
        requireView().findViewById<ImageButton>(R.id.btnSendOtp).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
        requireView().findViewById<PinEntryView>(R.id.otpView).isEnabled = false

        requireView().findViewById<PinEntryView>(R.id.otpView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Confirm becomes enabled only once the entered PIN is exactly
                // PinEntryView.PIN_LENGTH characters long.
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = (s.isNotEmpty() || !s.isBlank()) && s.length == PinEntryView.PIN_LENGTH
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageButton>(R.id.btnSendOtp).isEnabled = s.isNotEmpty() || !s.isBlank()
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                requireView().findViewById<AppCompatTextView>(R.id.tvWrongPassword).visibility = View.GONE
                requireView().findViewById<AppCompatEditText>(R.id.etPassword).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primary_text))
                // btnConfirm is shared with the OTP step, so during the password step any
                // non-empty password enables it.
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = s.isNotEmpty() || !s.isBlank()
            }
        })
    }

    private fun sendOtp() {
        // This local value is copied to the newPhone field only when the server reports SUCCESS.
        val newPhone = requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString()
        ScreenUtils.hideSoftKeyboard(requireContext(), requireView().findViewById<EditText>(R.id.etPhone))
        showLoading()
        // The error callback passed here is showError; null emissions are skipped, and results
        // other than the two handled cases leave the loader shown.
        UserModelImpl.otpForPhoneChange(newPhone, ::showError).observe(viewLifecycleOwner, Observer {
            val result = it ?: return@Observer
            when (result) {
                PhoneNumChangeResult.SUCCESS -> {
                    this.newPhone = newPhone
                    hideLoading()
                    // The OTP input stays disabled until the first OTP has been sent successfully.
                    requireView().findViewById<PinEntryView>(R.id.otpView).isEnabled = true
                    showTimer()
                }
                PhoneNumChangeResult.PHONE_NUMBER_ALREADY_EXIST ->{
                    hideLoading()
                    val dialog = WarningDialog.newInstance(R.drawable.ic_check,getString(R.string.acc_have_already_mm),getString(R.string.acc_has_already_and_change_phone_number))
                    if(!dialog.isAdded){
                        dialog.show(childFragmentManager,"WARNING_DIALOG")
                    }
                }
                else -> Unit
            }
        })
    }

    internal fun showError(msg: String) {
        // The hide-loading and dialog calls are posted to the UI thread, whichever thread invokes
        // the callback.
        requireActivity().runOnUiThread {
            hideLoading()
            val dialog = WarningDialog(R.drawable.img_warning,getString(R.string.label_wrong_otp_mm),getString(R.string.label_check_otp_mm))
            if(!dialog.isAdded){
                dialog.show(childFragmentManager,"WARNING_DIALOG")
            }
        }
    }

    private fun showTimer() {
        // The phone field and send button stay locked until the timer's onFinish re-enables them,
        // so the number can't be edited while an OTP is pending.
        requireView().findViewById<ImageButton>(R.id.btnSendOtp)?.isEnabled = false
        requireView().findViewById<AppCompatEditText>(R.id.etPhone)?.isEnabled = false
        setUpTimer()
        requireView().findViewById<AppCompatTextView>(R.id.tvTryAgain).gone()
        requireView().findViewById<AppCompatTextView>(R.id.tvCounter).visible()
        countDownTimer?.start()
    }

    private fun setUpTimer() {
        // Runs for 60 seconds and ticks once per second.
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onFinish() {
                // On finish, the counter is swapped for the try-again link and the phone field and
                // send button are unlocked again.
                requireView().findViewById<AppCompatTextView>(R.id.tvTryAgain)?.visible()
                requireView().findViewById<AppCompatTextView>(R.id.tvCounter)?.gone()
                requireView().findViewById<ImageButton>(R.id.btnSendOtp)?.isEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.etPhone)?.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Converts the remaining time to whole seconds, e.g. 45300 ms gives 45300 % 60000
                // = 45300, then / 1000 = 45, shown as "45s"; 5000 ms shows "05s".
                val sec = millisUntilFinished % 60000 / 1000
                requireView().findViewById<AppCompatTextView>(R.id.tvCounter)?.text = String.format("%02d", sec) + "s"
            }
        }
    }

    private fun confirmPassword() {
        showLoading()
        UserModelImpl.confirmOldPhoneAndPwd(requireView().findViewById<AppCompatEditText>(R.id.etPassword).text.toString(), ::showError)
            .observe(this, Observer {
                val result = it ?: return@Observer
                // The loader is hidden before the branch, so both SUCCESS and INVALID close it.
                hideLoading()
                when (result) {
                    ConfirmPhonePasswordResult.SUCCESS -> {
                        // Hiding rlPassword here moves the sheet to the OTP step and changes where
                        // btnConfirm routes.
                        requireView().findViewById<RelativeLayout>(R.id.rlPassword).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rlOtp).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatButton>(R.id.btnDismiss).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tvWrongPassword).visibility = View.GONE
                        requireView().findViewById<AppCompatEditText>(R.id.etPassword).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primary_text))
                    }
                    ConfirmPhonePasswordResult.INVALID -> {
                        requireView().findViewById<AppCompatTextView>(R.id.tvWrongPassword).visibility = View.VISIBLE
                        // Marks the password field with the error tint; the password watcher
                        // resets the tint and hides the message on the next edit.
                        requireView().findViewById<AppCompatEditText>(R.id.etPassword).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorWrongPassword))
                    }
                }
            })
    }

    private fun confirmOtp() {
        showLoading()
        // Submits the stored newPhone together with the text in the PIN view.
        UserModelImpl.changePhoneOtp(newPhone, requireView().findViewById<PinEntryView>(R.id.otpView).text.toString(),::showError).observe(viewLifecycleOwner, Observer {
            val result = it ?: return@Observer
            when (result) {
                PhoneChangeResult.SUCCESS -> {
                    hideLoading()
                    // The delegate gets an empty string, not the new number.
                    delegate?.invoke("")
                    dismiss()
                }
                PhoneChangeResult.INVALID_OTP -> {
                    hideLoading()
                    showError(getString(R.string.invalid_otp))
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Clearing the text fires the watchers, which hide the wrong-password message and disable
        // confirm and send, because the text is now empty.
        requireView().findViewById<AppCompatEditText>(R.id.etPassword).text= null
        requireView().findViewById<AppCompatEditText>(R.id.etPassword).error= null
        requireView().findViewById<AppCompatEditText>(R.id.etPhone).text= null
        requireView().findViewById<AppCompatEditText>(R.id.etPhone).error= null
        // Inputs are cleared every time the fragment stops, so returning to the sheet starts with
        // empty fields.
        requireView().findViewById<PinEntryView>(R.id.otpView).clearText()
    }

    override fun onDestroy() {
        bag.clear()
        // Cancelling stops onTick and onFinish from calling requireView after the fragment is
        // destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onDetach() {
        // The disposable container is cleared in onDestroy and disposed only here, on detach.
        bag.dispose()
        super.onDetach()
    }

    private fun showLoading() {
        // A new LoadingDialog replaces the reference on every call, so hideLoading dismisses only
        // the most recently created one.
        loading = LoadingDialog.newInstance(R.drawable.ic_notification)
        if (loading?.isAdded == false) {
            loading?.show(childFragmentManager, "LOADING_DIALOG")

        }
    }

    internal fun hideLoading() {
        loading?.dismiss()
    }
}
