/*
 * A non-cancelable two-stage dialog in which the user enters a phone number, requests an OTP, then
 * types the PIN to verify it for the given user. The view state of otpContainer is the stage flag:
 * GONE means phone entry, VISIBLE means PIN entry. The button and text handlers read that flag,
 * and all network work goes through the activity-scoped presenter. showOtpView switches to the PIN
 * stage and starts a 60-second resend countdown.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalvebex.emp.R
import com.zalvebex.shared.components.PinEntryView
import com.zalvebex.shared.utils.getTimer
import com.zalvebex.shared.dialogs.BaseEmpAppDialog
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.MainFashionPresenterImpl
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import kotlinx.android.synthetic.main.dialog_phone_number.*

class PhoneNumberDialog(val userVO: LoginUserVO = LoginUserVO()) : BaseEmpAppDialog() {

  companion object {
    const val TAG = "Phone Number Dialog"
    fun newFragment(
      userVO: LoginUserVO
    ): PhoneNumberDialog {
      return PhoneNumberDialog(userVO)
    }
  }

  // Obtained from the host activity's ViewModel store, so this dialog and its activity share the
  // same presenter instance.
  private lateinit var mPresenter: MainFashionPresenterImpl
  // Built only in setUpTimer. The try-again handler relies on it already existing, since that
  // button becomes visible only from the timer's finish callback.
  private lateinit var countDownTimer: CountDownTimer

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val rootView = inflater.inflate(R.layout.dialog_phone_number, container, false)
    setNoTitle()
    // The dialog cannot be closed with back or an outside tap, only through btnConfirm's flow or
    // btnClose.
    isCancelable = false
    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    activity?.run {
      mPresenter = ViewModelProviders.of(this)[MainFashionPresenterImpl::class.java]
    }
    setUpListener()
    setUserData()
  }

  private fun setUpListener() {
    otpView.onPinEndListener = Consumer {
      btnConfirm.isEnabled = etPhone.text.toString().isNotEmpty()
    }
    btnConfirm.setOnClickListener {
      // In the phone stage this sends the OTP. In the PIN stage it verifies the phone, PIN and
      // userVO.id together.
      if (otpContainer.visibility == View.GONE) mPresenter.onClickSendOtp(etPhone.text.toString())
      else mPresenter.onClickVerifyOtp(etPhone.text.toString(), otpView.text.toString(), userVO.id)
    }
    tvTryAgain.setOnClickListener {
      mPresenter.onClickSendOtp(etPhone.text.toString())
      tvTryAgain.visibility = View.GONE
      tvCounter.visibility = View.VISIBLE
      otpView.clearText()
      // Cancelling first makes start() restart the countdown at the full 60 seconds.
      countDownTimer.cancel()
      countDownTimer.start()
    }
    etPhone.setTextWatcher {
      if (otpContainer.visibility == View.GONE) btnConfirm.isEnabled = it.isNotEmpty()
      else {
        // In the PIN stage, a non-empty phone with fewer than PIN_LENGTH digits entered still
        // leaves confirm disabled.
        btnConfirm.isEnabled = it.isNotEmpty() && otpView.text.toString().length == PinEntryView.PIN_LENGTH
        tvTryAgain.isEnabled = it.isNotEmpty()
      }
      if (it.isNotEmpty()) {
        tvApproveOTP.visibility = View.VISIBLE
        tvSentOTP.visibility = View.GONE
      } else {
        tvApproveOTP.visibility = View.GONE
        tvSentOTP.visibility = View.GONE
      }
    }
    btnClose.setOnClickListener {
      dialog?.dismiss()
    }
  }

  private fun setUpTimer() {
    // Runs for 60000 ms with 1000 ms ticks. Views are null-checked because the dialog may close
    // before a callback fires. For example, a tick value of 5 shows as "05s".
    countDownTimer = getTimer(
        60000L,
        1000L,
        {
          tvCounter?.run {
            text = String.format("%02d", it) + "s"
          }
        },
        {
          tvTryAgain?.run {
            visibility = View.VISIBLE
          }
          tvCounter?.run {
            visibility = View.GONE
          }
          etPhone?.run {
            isEnabled = true
          }
        })
  }

  // setUpTimer must run before start(). Making otpContainer visible flips the stage flag the
  // handlers read.
  fun showOtpView() {
    tvApproveOTP.visibility = View.GONE
    tvSentOTP.visibility = View.VISIBLE
    tvCounter.visibility = View.VISIBLE
    tvTryAgain.visibility = View.GONE
    etPhone.isEnabled = false
    setUpTimer()
    countDownTimer.start()
    otpContainer.visibility = View.VISIBLE
    btnConfirm.isEnabled = false
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Re-created by the system (rotation, restore): the user is gone, so it closes.
    if (savedInstanceState != null) dismiss()
    setStyle(STYLE_NO_TITLE , R.style.DialogStyle)
  }

  private fun setUserData() {
    tvUserName.text = getString(R.string.lbl_Fb_name, userVO.name)
    // A null profileImage is replaced with an empty string before loading.
    Glide.with(requireActivity()).load(userVO.profileImage
        ?: "").apply(RequestOptions.circleCropTransform())
        .into(ivUserPhoto)
  }
}
