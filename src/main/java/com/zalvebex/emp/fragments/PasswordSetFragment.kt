/*
 * Collects a new password and its confirmation, and keeps the continue button enabled only while
 * both fields hold the same non-empty text. The presenter comes from the host activity's ViewModel
 * store, so it is shared with the activity. onViewCreated must fetch it before any listener fires.
 * Continue sends the device id and password to the presenter. Typing in the confirm field
 * schedules a mismatch check through the debounce, and setError shows the mismatch message. Each
 * eye icon toggles masking for its own field.
 */
package com.zalvebex.emp.fragments

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.mvp.presenters.PhoneOtpPresenterImpl
import com.zalvebex.shared_logic.utils.Debounce
import com.zalvebex.shared_logic.utils.getUDId
import kotlinx.android.synthetic.main.fragment_password_set.*

class PasswordSetFragment : Fragment() {
    // Set in onViewCreated; reading it earlier throws because it is lateinit.
    lateinit var mPresenter: PhoneOtpPresenterImpl
    val debounce = Debounce(600)

    companion object {
        fun newFragment(): PasswordSetFragment {
            return PasswordSetFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Scoped to the activity, so every fragment in that activity gets the same presenter
            // instance.
            mPresenter = ViewModelProviders.of(this).get(PhoneOtpPresenterImpl::class.java)
        }
        setUpPasswordVisibility()
        setUpListener()
    }

    private fun setUpListener() {
        btnContinuePasswordSet.setOnClickListener {
            mPresenter.onPasswordSet(getUDId(contentResolver = requireContext().contentResolver), etPassword.text.toString())
        }
        etPassword.setTextWatcher {
            etPassword.error = null
            // Both watchers recompute this because either field can change the match; for example
            // "abc" against "abc" enables the button, and "" against "" leaves it disabled.
            btnContinuePasswordSet.isEnabled = it.isNotEmpty() && it == etConfirmPassword.text.toString()
            // The confirm error is cleared here only once both fields are empty, so a mismatch
            // message stays while the confirmation still holds text.
            if (it.isEmpty() && etConfirmPassword.text.toString().isEmpty()) {
                etConfirmPassword.error = null
            }
        }

        etConfirmPassword.setTextWatcher {
            etConfirmPassword.error = null
            btnContinuePasswordSet.isEnabled = it.isNotEmpty() && it == etPassword.text.toString()
            // The presenter check goes through the debounce rather than being called directly on
            // each change.
            debounce.attempt {
                mPresenter.onConfirmPasswordEndTyping(it, etPassword.text.toString())
            }
        }


    }


    // True means the field is masked; each click flips it.
    private var pwdHide = true
    private var confirmPwdHide = true
    private fun setUpPasswordVisibility() {
        ivToggleFrag.setOnClickListener {
            if (pwdHide) {
                pwdHide = false
                ivToggleFrag.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()

            } else {
                pwdHide = true
                ivToggleFrag.setImageResource(R.drawable.ic_visibility_black_24dp)
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()

            }
            // Moves the caret to the end after the transformation changes, using 0 when the text
            // is null.
            etPassword.setSelection(etPassword.text?.length ?: 0)
        }

        ivConfirmPwdToggleFrag.setOnClickListener {
            if (confirmPwdHide) {
                confirmPwdHide = false
                ivConfirmPwdToggleFrag.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                etConfirmPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()

            } else {
                confirmPwdHide = true
                ivConfirmPwdToggleFrag.setImageResource(R.drawable.ic_visibility_black_24dp)
                etConfirmPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            etConfirmPassword.setSelection(etConfirmPassword.text?.length ?: 0)
        }

    }

    // Passing a null drawable shows the message without a custom icon.
    fun setError() {
        etConfirmPassword.setError(getString(R.string.error_password_not_match), null)
    }


}
