/*
 * Drives the code-verification screen: the user enters a phone number and a PIN, asks for a code,
 * and must wait out a 60-second countdown before asking again. The fragment holds no verification
 * logic. It reads the phone and PIN views and forwards them to a PhoneOtpPresenterImpl taken from
 * the host activity's ViewModel store. It also watches that presenter's countLiveData to lock the
 * phone field and run the countdown. The presenter is fetched in onViewCreated before
 * setUpListener runs, because every listener reads mPresenter.
 */
package com.zalvebex.emp.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zalvebex.emp.R
import com.zalvebex.shared.components.PinEntryView
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.PhoneOtpPresenterImpl

class PhoneOTPFragment : Fragment() {
    private lateinit var mPresenter: PhoneOtpPresenterImpl
    /**
     * Stays null until countLiveData first emits true, because setUpTimer is the only place a
     * timer is built; until then the cancel and start calls elsewhere do nothing.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        fun newFragment(): PhoneOTPFragment {
            return PhoneOTPFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_phone_o_t_p, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Scoping to the activity rather than the fragment means any fragment in the same
            // activity that asks for PhoneOtpPresenterImpl gets this same instance. If activity is
            // null, mPresenter stays unset and the first access in setUpListener throws, since it
            // is lateinit.
            mPresenter = ViewModelProviders.of(this).get(PhoneOtpPresenterImpl::class.java)
        }
        setUpListener()
    }

    private fun setUpListener(){
        // Sends the phone text and the PIN text as they are at click time; the two listeners below
        // decide whether the button can be clicked at all.
        requireView().findViewById<AppCompatButton>(R.id.btnContinueOTP).setOnClickListener {
            mPresenter.onClickVerifyOtp(requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString(), requireView().findViewById<PinEntryView>(R.id.otpViewFra).text.toString())
        }

        requireView().findViewById<PinEntryView>(R.id.otpViewFra).onPinEndListener = object : Consumer<String> {
            override fun accept(t: String?) {
                // When the PIN is complete, this enables the button if the phone field holds any
                // text, without checking the PIN length again.
                requireView().findViewById<AppCompatButton>(R.id.btnContinueOTP).isEnabled = requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString().isNotEmpty()
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.etPhone).setTextWatcher {
            // Phone edits require both a non-empty phone and a PIN of exactly
            // PinEntryView.PIN_LENGTH characters, so clearing the phone disables the button.
            requireView().findViewById<AppCompatButton>(R.id.btnContinueOTP).isEnabled = requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString().isNotEmpty() && requireView().findViewById<PinEntryView>(R.id.otpViewFra).text.toString().length == PinEntryView.PIN_LENGTH
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvTryAgain).setOnClickListener {
            // An empty phone makes the tap do nothing. Otherwise the steps run in order: request a
            // new code, swap the link for the counter, lock the phone, clear any stale PIN, then
            // cancel and start so an existing timer restarts from the full 60 seconds.
            if (requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString().isNotEmpty())
            {
                mPresenter.onClickSendOtp(requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tvTryAgain).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tvCounter).visibility = View.VISIBLE
                requireView().findViewById<AppCompatEditText>(R.id.etPhone).isEnabled = false
                requireView().findViewById<PinEntryView>(R.id.otpViewFra).clearText()
                countDownTimer?.cancel()
                countDownTimer?.start()
            }
        }
        mPresenter.countLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // True rebuilds the timer through setUpTimer, so each emission gets a fresh 60-second
            // count. False only cancels it, leaving the counter visible and the phone locked.
            if (it)
            {
                requireView().findViewById<AppCompatTextView>(R.id.tvTryAgain).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tvCounter).visibility = View.VISIBLE
                requireView().findViewById<AppCompatEditText>(R.id.etPhone).isEnabled = false
                setUpTimer()
                countDownTimer?.start()
            }
            else if (countDownTimer != null){
                countDownTimer?.cancel()
            }
        })
    }
    private fun setUpTimer(){
        countDownTimer?.cancel()
        // Runs 60000 ms in total with a tick every 1000 ms; onFinish undoes the locked state.
        countDownTimer = object : CountDownTimer(60000, 1000) {

            // Callback function, fired on regular interval
            override fun onTick(millisUntilFinished: Long) {
                // The modulo keeps values under 60. For example, 45300 ms left gives 45300 / 1000
                // = 45, shown as "45s", and 5200 ms gives 5, padded by %02d to "05s".
                val timeInSeconds = (millisUntilFinished % 60000)/1000
                requireView().findViewById<AppCompatTextView>(R.id.tvCounter)?.text = "${String.format("%02d", timeInSeconds)}s"
            }

            // Callback function, fired
            // when the time is up
            override fun onFinish() {
                // Reverses the state set when the count began: the try-again link returns, the
                // counter hides and the phone becomes editable again.
                requireView().findViewById<AppCompatTextView>(R.id.tvTryAgain)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvCounter)?.visibility = View.GONE
                requireView().findViewById<AppCompatEditText>(R.id.etPhone)?.isEnabled = true
            }
        }
    }
     fun setPhoneNumber(phoneNumber: String)
    {
            // Because this uses requireView, it throws if called before onCreateView or after
            // onDestroyView.
            requireView().findViewById<AppCompatEditText>(R.id.etPhone).setText(phoneNumber)
    }

    override fun onDestroyView() {
        // Cancelling the timer here stops onTick and onFinish from running after the view is gone,
        // also while the fragment waits on the back stack; a new view starts it again from
        // countLiveData.
        super.onDestroyView()
        countDownTimer?.cancel()
    }
}
