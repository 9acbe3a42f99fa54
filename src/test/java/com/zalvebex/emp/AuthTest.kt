/*
 * Robolectric tests of login, phone registration through OTP, a forgotten password, Facebook login
 * and input checks. They drive the real activities against a ShopServer whose users and otps maps
 * they read and seed. Every flow starts at the launcher through openLogin, and next follows each
 * screen change to the expected activity. A phone typed as 09420000002 is keyed by the server as
 * 959420000002, as the otps and phone assertions show.
 */
package com.zalvebex.emp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.facebook.login.FacebookAccount
import com.facebook.login.FacebookActivity
import com.facebook.login.LoginManager
import com.google.gson.JsonParser
import com.zalvebex.emp.activities.ForgetPasswordActivity
import com.zalvebex.emp.activities.LoginActivity
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.PasswordSetActivity
import com.zalvebex.emp.activities.PhoneOtpActivity
import com.zalvebex.emp.activities.SignUpActivity
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.stubs.server.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    companion object {
        /**
         * Set once in startServer, so every test shares the same server state.
         */
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    @Test
    fun loginWithPhoneAndPasswordOpensTheHome() {
        val login = openLogin()
        // The server must know this phone and password, as the user named Aye Aye.
        login.type(R.id.etPhone, "09420000001")
        login.type(R.id.etPassword, "secret1")
        login.click(R.id.btnContinue)
        next(login, MainActivity::class.java)
        assertEquals("Aye Aye", UserPreference.user!!.name)
    }

    @Test
    fun registerByPhoneThroughOtpAndPasswordLogsIn() {
        val signUp = openSignUp()
        signUp.type(R.id.etPhone, "09420000002")
        signUp.click(R.id.btnContinueSignUp)
        // The OTP step has appeared once its input exists, and the phone typed earlier stays in
        // the form.
        waitUntil { signUp.findViewById<TextView>(R.id.otpViewFra) != null }
        assertEquals("09420000002", signUp.findViewById<EditText>(R.id.etPhone).text.toString())
        // A screen over the OTP step keeps it on the back stack, without its view, while the counter
        // runs; back on it, the counter runs again.
        signUp.supportFragmentManager.beginTransaction().replace(R.id.flContainer, Fragment()).addToBackStack(null).commit()
        // Three seconds pass while the OTP step sits on the back stack without its view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Popping returns to the OTP step, whose counter must show again.
        signUp.supportFragmentManager.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, signUp.findViewById<View>(R.id.tvCounter).visibility)
        // The counter runs out, and "Try again" sends a new code while its timer still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // The old code is removed, so waiting for a code proves "Try again" asked for a new one.
        server.otps.remove("959420000002")
        signUp.click(R.id.tvTryAgain)
        waitUntil { server.otps["959420000002"] != null }
        // Enters the code the server issued for this phone.
        signUp.type(R.id.otpViewFra, server.otps.getValue("959420000002"))
        signUp.click(R.id.btnContinueOTP)
        // The password step has appeared once its continue button exists.
        waitUntil { signUp.findViewById<TextView>(R.id.btnContinuePasswordSet) != null }
        // No timer of the gone OTP step may tick on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The two fields must match for the password to be set.
        signUp.type(R.id.etPassword, "pass22")
        signUp.type(R.id.etConfirmPassword, "pass22")
        signUp.click(R.id.btnContinuePasswordSet)
        next(signUp, MainActivity::class.java)
        assertEquals("959420000002", UserPreference.user!!.phone)
        // The server must hold the new password for the logged-in user's id.
        assertEquals("pass22", server.users.getValue(UserPreference.userId!!)["password"].asString)
    }

    @Test
    fun forgotPasswordSetsANewPasswordThatLogsIn() {
        // Seeds user 50 with the password "old" before the reset flow starts.
        server.users[50] = JsonParser.parseString("""{"id": 50, "name": "Mg Mg", "phone": "959420000050", "password": "old"}""").asJsonObject
        val login = openLogin()
        login.click(R.id.btnForgetPassword)
        val forget = next(login, ForgetPasswordActivity::class.java)
        forget.type(R.id.etPhone, "09420000050")
        forget.click(R.id.btnContinueSignUp)
        waitUntil { forget.findViewById<TextView>(R.id.otpViewFra) != null }
        // Reads the code the server sent for this phone.
        forget.type(R.id.otpViewFra, server.otps.getValue("959420000050"))
        forget.click(R.id.btnContinueOTP)
        val passwordSet = next(forget, PasswordSetActivity::class.java)
        passwordSet.type(R.id.etPassword, "fresh5")
        passwordSet.type(R.id.etConfirmPassword, "fresh5")
        passwordSet.click(R.id.btnContinue)
        // Setting the password returns to login, where the new one must work.
        val loginAgain = next(passwordSet, LoginActivity::class.java)
        loginAgain.type(R.id.etPhone, "09420000050")
        loginAgain.type(R.id.etPassword, "fresh5")
        loginAgain.click(R.id.btnContinue)
        next(loginAgain, MainActivity::class.java)
        assertEquals(50, UserPreference.userId)
    }

    @Test
    fun facebookLoginOfANewCustomerAsksForThePhone() {
        // Sets the account that the Facebook login returns, a new customer without a phone; it is
        // reset to null at the end of the test.
        LoginManager.account = FacebookAccount("fb-7", "Ko Ko")
        val login = openLogin()
        login.click(R.id.btnFacebookLogin)
        // Robolectric does not run started activities, so the Facebook activity is built here and
        // its result is handed back to login.
        val started = shadowOf(login).nextStartedActivity
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, started).setup().get()
        shadowOf(login).receiveResult(started, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
        // A new Facebook customer is sent on to give a phone, yet is already stored as the user.
        next(login, PhoneOtpActivity::class.java)
        assertEquals("Ko Ko", UserPreference.user!!.name)
        // The server must have linked the Facebook id to the new user.
        assertEquals("fb-7", server.users.getValue(UserPreference.userId!!)["facebookId"].asString)
        LoginManager.account = null
    }

    @Test
    fun loginRejectsEmptyFieldsAndAWrongPassword() {
        val login = openLogin()
        // An empty phone is flagged first; the password is checked only once a phone is present.
        login.click(R.id.btnContinue)
        assertEquals(login.getString(R.string.error_empty_phone), login.findViewById<EditText>(R.id.etPhone).error?.toString())
        login.type(R.id.etPhone, "09420000001")
        login.click(R.id.btnContinue)
        assertEquals(login.getString(R.string.error_empty_pwd), login.findViewById<EditText>(R.id.etPassword).error?.toString())
        login.type(R.id.etPassword, "wrong")
        login.click(R.id.btnContinue)
        // A wrong password shows a dialog and stores no token.
        assertEquals(login.getString(R.string.label_invalid_password_msg), dialogMessage())
        assertFalse(UserPreference.isLoginUser())
    }

    // From the launcher: the Flutter home's app bar opens the drawer, and its login prompt the login.
    private fun openLogin(): LoginActivity {
        val home = launchHome()
        // Calls the channel handler as if the Flutter side had tapped the app bar icon.
        home.dart().callFromDart(MainActivity.HOME_CHANNEL, "onAppBarLeadingIconTapped", null)
        // Robolectric draws no frames, which would slide the drawer open: a second of them here.
        repeat(60) {
            // About 16 ms per step; computeScroll then moves the drawer on by that much.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            home.findViewById<View>(R.id.drawer).computeScroll()
        }
        // The login prompt inside the open drawer leads to LoginActivity.
        home.click(R.id.tvLoginPrompt)
        return next(home, LoginActivity::class.java)
    }

    // Login, then Register and "Phone number" in its dialog.
    private fun openSignUp(): SignUpActivity {
        val login = openLogin()
        login.click(R.id.btnRegister)
        // Register opens this dialog fragment, found by its tag.
        val dialog = login.supportFragmentManager.findFragmentByTag("LoginDialogFragment") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.btnPhoneRegister).performClick()
        return next(login, SignUpActivity::class.java)
    }

    /**
     * Sets the text directly, without any key events.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        val view = findViewById<TextView>(id)
        // A hidden or disabled control fails the test instead of taking a click the user could not
        // make.
        assertTrue(view.isShown && view.isEnabled)
        view.performClick()
        // Runs the main-looper work that the click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
