/*
 * A dialog that asks the given user to enter a new password twice, shows their phone, name and
 * round profile image, and sends the password to a presenter when Save is pressed. onViewCreated
 * gets the presenter before it wires the listeners, and every Save click and debounced confirm
 * check calls mPresenter, so that order must stay. Save is enabled only while both fields are
 * non-empty and equal. Each edit in the confirm field also schedules a presenter match check
 * through the debounce. Two flags track whether each field is masked.
 */
package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalvebex.emp.R
import com.zalvebex.shared.dialogs.BaseEmpAppDialog
import com.zalvebex.shared_logic.mvp.presenters.MainFashionPresenterImpl
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.utils.Debounce
import kotlinx.android.synthetic.main.dialog_password_set.*

class PasswordSetDialog (val userVO: LoginUserVO = LoginUserVO()) : BaseEmpAppDialog() {
    private lateinit var mPresenter: MainFashionPresenterImpl
    // Shared by the confirm-field watcher, so a burst of keystrokes is handed to Debounce.attempt
    // as repeated runnables instead of immediate presenter calls.
    private val debounce = Debounce(600)

    // True while the field is masked; each tap on its toggle icon flips it and swaps the icon and
    // transformation method to match.
    private var pwdHide = true
    private var confirmPwdHide = true

    companion object {
        fun newFragment(userVO: LoginUserVO): PasswordSetDialog =
            PasswordSetDialog(userVO)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_password_set, container, false)
        setNoTitle()
        // Back presses and outside touches cannot close the dialog; only the close icon, or code
        // calling dismiss, can.
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Scoped to the activity, so the dialog shares the activity's presenter instance. If
            // the activity is null, mPresenter stays uninitialised.
            mPresenter = ViewModelProviders.of(it).get(MainFashionPresenterImpl::class.java)
        }
        setUpPasswordVisibility()
        setUpListener()
        setUserData()
    }

    private fun setUserData() {
        // Shows the number with "09" in place of its first three characters
        tvPhoneNumber.text = userVO.phone?.let { "09" + it.substring(3) }
        // Formats the user's name into the label string resource.
        tvName.text = getString(R.string.lbl_Fb_name, userVO.name)
        // requireActivity throws if the fragment is no longer attached.
        Glide.with(requireActivity()).load(userVO.profileImage)
            .apply(RequestOptions.circleCropTransform())
            .into(ivFacebook)
    }

    private fun setUpListener(){
        btnSave.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                mPresenter.savePassword(userVO.id, etPasswordDialog.text.toString())
            }
        })

        etPasswordDialog.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                etPasswordDialog.error = null
                // Compares against the confirm field's current text. For example, "abc" against
                // "abc" enables Save, "abc" against "ab" disables it, and two empty fields keep it
                // disabled.
                btnSave.isEnabled = s.toString().isNotEmpty() && s.toString() == etConfirmPasswordDialog.text.toString()
                // Clears the confirm field's mismatch error only when both fields are empty, so
                // the error stays visible while the first field is being edited.
                if (s.toString().isEmpty() && etConfirmPasswordDialog.text.isNullOrEmpty()){
                    etConfirmPasswordDialog.error = null
                }
            }

        })

        etConfirmPasswordDialog.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                etConfirmPasswordDialog.error = null
                // Mirrors the rule in the password watcher, so the button state is right whichever
                // field changes last.
                btnSave.isEnabled = s.toString().isNotEmpty() && s.toString() == etPasswordDialog.text.toString()
                // The runnable reads the password field when it runs, and the confirm text from
                // this edit.
                debounce.attempt(Runnable {
                    mPresenter.onConfirmPasswordEndTyping(s.toString(), etPasswordDialog.text.toString())
                })
            }

        })

        ivDialogClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog?.dismiss()
            }

        })

    }

    // Shows the mismatch message on the confirm field without an icon; nothing in this dialog
    // calls it.
    fun showErrorPasswordNotMatch(){
        etConfirmPasswordDialog.setError(getString(R.string.error_password_not_match), null)
    }

    private fun setUpPasswordVisibility() {
        ivToggle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (pwdHide) {
                    pwdHide = false
                    ivToggle.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                    etPasswordDialog.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                } else {
                    pwdHide = true
                    ivToggle.setImageResource(R.drawable.ic_visibility_black_24dp)
                    etPasswordDialog.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end; null text gives position 0.
                etPasswordDialog.setSelection(etPasswordDialog.getText()?.length ?: 0)
            }

        })
        ivConfirmPwdToggle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (confirmPwdHide) {
                    confirmPwdHide = false
                    ivConfirmPwdToggle.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                    etConfirmPasswordDialog.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                } else {
                    confirmPwdHide = true
                    ivConfirmPwdToggle.setImageResource(R.drawable.ic_visibility_black_24dp)
                    etConfirmPasswordDialog.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                }

                etConfirmPasswordDialog.setSelection(etConfirmPasswordDialog.getText()?.length ?: 0)
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restore): the user is gone, so it closes.
        if (savedInstanceState != null) dismiss()
        // Sets the untitled style in onCreate, before the dialog and its view are built.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);

    }

}
