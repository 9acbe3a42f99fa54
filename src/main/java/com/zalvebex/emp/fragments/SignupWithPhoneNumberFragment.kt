/*
 * Collects a phone number for sign-up and asks the shared presenter to send a one-time code to it.
 * The presenter is the activity-scoped PhoneOtpPresenterImpl, the same instance PhoneOTPFragment
 * fetches within that activity, but here it is held only through the GetOtpPresenter type. A text
 * watcher on the phone field keeps the continue button and the notice label in step with whether
 * any text is present. The button click forwards the current text.
 */
package com.zalvebex.emp.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zalvebex.emp.R
import com.zalvebex.shared_logic.mvp.presenters.GetOtpPresenter
import com.zalvebex.shared_logic.mvp.presenters.PhoneOtpPresenterImpl

class  SignupWithPhoneNumberFragment : Fragment() {
    private lateinit var mPresenter: GetOtpPresenter

    companion object {
        fun newFragment(): SignupWithPhoneNumberFragment {
            return SignupWithPhoneNumberFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_signup_with_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If activity is null, mPresenter stays unset and the first click throws, since it is
        // lateinit.
        activity?.run { mPresenter = ViewModelProviders.of(this).get(PhoneOtpPresenterImpl::class.java) }

        setUpListener()
    }

    private fun setUpListener() {
        // Sends the text exactly as typed; this fragment makes no format check.
        requireView().findViewById<AppCompatButton>(R.id.btnContinueSignUp).setOnClickListener {
            mPresenter.onClickSendOtp(
                requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString()
            )
        }
        requireView().findViewById<AppCompatEditText>(R.id.etPhone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every edit, so deleting the last character disables the button and hides
                // the label at once; only emptiness is tested, not length.
                requireView().findViewById<AppCompatButton>(R.id.btnContinueSignUp).isEnabled =
                    s.isNotEmpty()
                if (s.isNotEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.lblWillSendOTP).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.lblWillSendOTP).visibility =
                        View.GONE
                }
            }
        })
    }
}
