/*
 * Runs a three-step phone flow in one container: it starts on the phone-number fragment, and the
 * presenter moves it on through PhoneOtpView callbacks. showOtpView swaps in the OTP fragment,
 * showVerifyOtpSuccess swaps in the password fragment, and navigateToHomeScreen leaves the flow.
 * Every swap goes through showFragment, which commits synchronously, so currentFragment reflects
 * the new step at once. forgetPassword is read once, in onCreate, and handed to the presenter.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalvebex.emp.R
import com.zalvebex.emp.fragments.PasswordSetFragment
import com.zalvebex.emp.fragments.PhoneOTPFragment
import com.zalvebex.emp.fragments.SignupWithPhoneNumberFragment
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.mvp.presenters.PhoneOtpPresenterImpl
import com.zalvebex.shared_logic.mvp.views.PhoneOtpView
import kotlinx.android.synthetic.main.activity_phone_otp.*

/** Phone number, then its OTP, then the password; the three fragments share this activity's presenter. */
open class PhoneOtpActivity : BaseActivity<PhoneOtpPresenterImpl>(), PhoneOtpView {

    override val presenterImplClass = PhoneOtpPresenterImpl::class.java

    // Open so that a subclass can override it; it is read in onCreate, after construction, so an
    // override takes effect.
    protected open val forgetPassword = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_otp)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // Runs only on a fresh start; after recreation the fragment manager restores whichever
        // step was showing, and adding here again would reset the flow to the first step.
        if (savedInstanceState == null) showFragment(SignupWithPhoneNumberFragment.newFragment())
        // Called after the first fragment is committed, so presenter callbacks find a fragment in
        // the container.
        mPresenter.onUIReady(this, forgetPassword)
    }

    // "Try again" sends the OTP again while its fragment is already shown.
    override fun showOtpView(phone: String) {
        if (currentFragment() is PhoneOTPFragment) return
        val fragment = PhoneOTPFragment.newFragment()
        showFragment(fragment)
        // By this point commitNow has already attached the fragment, so the number is set on a
        // live fragment.
        fragment.setPhoneNumber(phone)
    }

    override fun showVerifyOtpSuccess() = showFragment(PasswordSetFragment.newFragment())

    // If the password fragment is not the one showing, the safe cast yields null and the error is
    // dropped.
    override fun showErrorPasswordNotMatch() {
        (currentFragment() as? PasswordSetFragment)?.setError()
    }

    override fun navigateToHomeScreen() {
        startActivity(MainActivity.getNewIntent(this))
        // finishAffinity also closes the activities below this one in the task, so Back from
        // MainActivity cannot return to the flow.
        finishAffinity()
    }

    private fun currentFragment() = supportFragmentManager.findFragmentById(R.id.flContainer)

    // commitNow runs the replace before returning, which showOtpView and the currentFragment
    // checks rely on; no back stack entry is added, so Back leaves the activity rather than
    // stepping back a fragment.
    private fun showFragment(fragment: Fragment) =
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commitNow()

    companion object {
        fun getNewIntent(context: Context) = Intent(context, PhoneOtpActivity::class.java)
    }
}
