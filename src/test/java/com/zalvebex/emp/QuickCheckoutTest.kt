/*
 * Walks through the quick checkout that opens when a guest checks out the home's native cart. It
 * covers guest sign-up by phone and one-time code, login from the same dialog, the Facebook route
 * through the phone and password dialogs, the rejections along the way, and the dialogs closing on
 * recreation. Before each test the server's guest carts and the selected delivery address are
 * cleared, and after each one the account LoginManager hands out is reset. The private helpers
 * chain together: addTwoBestSellers fills the guest cart, guestCart opens the native cart,
 * openQuickCheckout and openGuestStep open the dialogs, and click idles the main looper so that
 * each later dialog lookup sees committed fragments. Codes are read from server.otps, keyed by the
 * phone with 95 in place of the leading 0.
 */
package com.zalvebex.emp

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.login.FacebookAccount
import com.facebook.login.FacebookActivity
import com.facebook.login.LoginManager
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.dailogs.PhoneNumberDialog
import com.zalvebex.emp.fragments.ShoppingCartFragmentFlutterThemeOne
import com.zalvebex.shared.dialogs.QuickCheckOutDialogShared
import com.zalvebex.shared.dialogs.QuickCheckoutStepDialogShared
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.stubs.server.CartRow
import com.zalvebex.stubs.server.ShopServer
import com.zalvebex.stubs.server.customerByPhone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuickCheckoutTest {

    companion object {
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    @Before
    fun noGuestCartsNorAddress() {
        // guestCarts must start empty because addTwoBestSellers counts the lines of its single
        // entry; the delivery address is held by UserModelImpl itself, so it would otherwise carry
        // over from test to test.
        server.guestCarts.clear()
        UserModelImpl.setSelectedDeliveryAddress(null)
    }

    @After
    fun forgetFacebook() {
        // Some tests set an account; clearing it keeps the next test from being answered with that
        // Facebook user.
        LoginManager.account = null
    }

    @Test
    fun guestQuickCheckoutVerifiesThePhoneAndLogsInWithAOneTimePassword() {
        val home = launchHome()
        val step = home.guestCart().openGuestStep(home)
        checkOutAsGuest(step, "Su Su", "09420000031")
        waitUntil { home.findViewById<View>(R.id.tvLoginPrompt).visibility == View.GONE }
        // Once the guest is a customer, the step dialog's checkout button closes the dialog.
        step.click(R.id.btnCheckout)
        assertNull(home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG))
    }

    @Test
    fun theFlutterCartsGuestCheckoutGoesOnAsTheNewCustomer() {
        val home = launchHome()
        home.addTwoBestSellers()
        // btnCart opens the Flutter cart, whose own FlutterFragment has its own engine, so the
        // Dart calls below go to that engine's executor and not to the home's.
        home.findViewById<View>(R.id.btnCart).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val cart = home.supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART) as ShoppingCartFragmentFlutterThemeOne
        val dart = cart.shoppingCartFlutterFragment!!.flutterEngine.dartExecutor
        // The call is repeated until it no longer throws, so the checkout tap gets through once
        // the cart's handler is ready.
        waitUntil { runCatching { dart.callFromDart("com.digizaay", "onClickCheckout", null) }.isSuccess }
        // The Flutter cart answers the native side's showQuickCheckoutDialog by asking the home for it.
        waitUntil { dart.sent.any { it.value.method == "showQuickCheckoutDialog" } }
        dart.callFromDart("com.digizaay", "showQuickCheckoutDialog", null)
        // The guest button opens the step dialog, and checkOutAsGuest then runs the whole sign-up
        // inside it.
        home.dialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)!!.requireView().click(R.id.btnCheckoutGuest)
        checkOutAsGuest(home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)!!.requireView(), "Mya Mya", "09420000036")
    }

    @Test
    fun customerLogsInFromTheQuickCheckout() {
        // nextCartId++ gives the row an unused id; customer 1 already holds one unit of SKU 1003
        // before the guest's lines join.
        server.carts[1] = mutableListOf(CartRow(server.nextCartId++, 1003, 1))
        val home = launchHome()
        val login = home.guestCart().openQuickCheckout(home)
        // The seeded customer's phone and password go into the quick checkout's login fields.
        login.type(R.id.etPhoneQC, "09420000001")
        login.type(R.id.etPasswordQC, "secret1")
        login.click(R.id.btnCheckout)
        waitUntil { home.findViewById<View>(R.id.tvLoginPrompt).visibility == View.GONE }
        // The logged-in id must be 1, the customer whose cart is checked below.
        assertEquals(1, UserPreference.userId)
        assertNull(home.dialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG))
        // The guest's lines join the customer's cart: one more Runner Sneaker, and the Oxford Shirt.
        assertEquals(mapOf(1003 to 2, 1001 to 1), server.carts[1]!!.associate { it.skuId to it.quantity })
    }

    @Test
    fun facebookQuickCheckoutAddsThePhoneToTheFacebookAccount() {
        // Set before the home launches, so the Facebook activity answers with this account.
        LoginManager.account = FacebookAccount("fb-30", "Ko Ko", "https://example.com/ko.png")
        val home = launchHome()
        home.guestCart().openQuickCheckout(home).click(R.id.rlFacebook)
        home.answerFacebook()
        waitUntil { home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG) != null }
        val step = home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)!!.requireView()
        // The Facebook account supplies the name, so the name field is hidden and only the phone
        // is asked for.
        assertEquals(View.GONE, step.findViewById<View>(R.id.nameLayout).visibility)
        step.type(R.id.etPhoneCheckout, "09420000030")
        step.click(R.id.btnGetOtp)
        waitUntil { step.findViewById<View>(R.id.llVerifyOtp).visibility == View.VISIBLE }
        // The code is looked up by 959420000030, which is 09420000030 with its leading 0 dropped
        // and 95 put in front.
        step.type(R.id.etOtp, server.otps.getValue("959420000030"))
        step.click(R.id.btnVerify)
        waitUntil { step.findViewById<View>(R.id.flOneTimePassword).visibility == View.VISIBLE }
        // Exactly one user holds this Facebook id, and after the code it has the verified phone
        // and the account's name.
        val customer = server.users.values.single { it["facebookId"]?.asString == "fb-30" }
        assertEquals("959420000030", customer["phone"].asString)
        assertEquals("Ko Ko", customer["name"].asString)
        // The one-time password shown must contain the password the server stored for the new
        // customer.
        assertTrue(step.findViewById<TextView>(R.id.tvOneTimePassword).text.contains(customer["password"].asString))
    }

    @Test
    fun phoneDialogGivesAFacebookCustomerAPhone() {
        val home = launchHome()
        home.verifyPhoneOfNewFacebookCustomer("fb-32", "09420000032")
        // Once the code is accepted, the phone dialog closes and PASSWORD_SET_DIALOG shows the
        // phone as it was typed, without the 95 form.
        assertEquals("959420000032", server.users.values.single { it["facebookId"]?.asString == "fb-32" }["phone"].asString)
        assertNull(home.dialog(PhoneNumberDialog.TAG))
        assertEquals("09420000032", home.dialog("PASSWORD_SET_DIALOG")!!.requireView().findViewById<TextView>(R.id.tvPhoneNumber).text.toString())
    }

    @Test
    fun passwordDialogSavesThePasswordToLogInWithThePhone() {
        val home = launchHome()
        val password = home.verifyPhoneOfNewFacebookCustomer("fb-33", "09420000033")
        password.type(R.id.etPasswordDialog, "pass33")
        password.type(R.id.etConfirmPasswordDialog, "pass33")
        // Saving closes the dialog, stores pass33 as the password for the customer found by phone,
        // and logs that customer in.
        password.click(R.id.btnSave)
        waitUntil { home.dialog("PASSWORD_SET_DIALOG") == null }
        assertEquals("pass33", server.customerByPhone("959420000033")!!["password"].asString)
        waitUntil { home.findViewById<View>(R.id.tvLoginPrompt).visibility == View.GONE }
    }

    @Test
    fun signUpStepsRejectAWrongOtpAMissingNameARegisteredPhoneAndUnequalPasswords() {
        val home = launchHome()
        val cart = home.guestCart()
        var step = cart.openGuestStep(home)
        step.type(R.id.etPhoneCheckout, "09420000034")
        step.click(R.id.btnGetOtp)
        waitUntil { step.findViewById<View>(R.id.llVerifyOtp).visibility == View.VISIBLE }
        // 000000 is not the code the server issued, and the refusal shows as a dialog message.
        step.type(R.id.etOtp, "000000")
        step.click(R.id.btnVerify)
        assertEquals("Invalid OTP code.", dialogMessage())

        // A right code without a name: the guest is asked for it.
        step.type(R.id.etOtp, server.otps.getValue("959420000034"))
        step.click(R.id.btnVerify)
        // The name warning is a child fragment of the step dialog, and no customer is created for
        // the phone.
        waitUntil { home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)!!.childFragmentManager.fragments.isNotEmpty() }
        val warning = home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)!!.childFragmentManager.fragments.single()
        assertEquals("Please fill your name", warning.requireView().findViewById<TextView>(R.id.tvContent).text.toString())
        assertNull(server.customerByPhone("959420000034"))
        step.click(R.id.ivClose)

        // The seeded customer's phone: back to the quick-checkout login.
        step = cart.openGuestStep(home)
        // 09420000001 is the seeded customer's phone; asking for a code closes the step dialog and
        // leaves the quick checkout open, which is then closed by hand.
        step.type(R.id.etPhoneCheckout, "09420000001")
        step.click(R.id.btnGetOtp)
        assertEquals("This phone number is already registered.", dialogMessage())
        assertNull(home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG))
        home.dialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)!!.requireView().click(R.id.ivClose)

        // Passing the current cart stops the default from calling guestCart again, which would run
        // addTwoBestSellers a second time on a guest cart that already has both lines.
        val password = home.verifyPhoneOfNewFacebookCustomer("fb-35", "09420000035", cart)
        password.type(R.id.etPasswordDialog, "pass35")
        password.type(R.id.etConfirmPasswordDialog, "pass53")
        // 700 ms of looper time lets the mismatch check run: pass35 against pass53 sets the error
        // on the confirm field and keeps Save disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(home.getString(R.string.error_password_not_match), password.findViewById<EditText>(R.id.etConfirmPasswordDialog).error?.toString())
        assertFalse(password.findViewById<View>(R.id.btnSave).isEnabled)
    }


    private fun MainActivity.dialog(tag: String): DialogFragment? {
        // Idles first so that dialogs shown by posted work are committed; a missing tag or a
        // fragment that is not a DialogFragment gives null.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
    }

    /** As a guest, Add on the home's first two Best Sellers (Oxford Shirt, Runner Sneaker): the server keeps them for the device. */
    private fun MainActivity.addTwoBestSellers() {
        // Section 1's rvItems holds the Best Sellers; after each Add the test waits until the
        // single guest cart has that many lines, 1 after position 0 and 2 after position 1.
        waitUntil { findViewById<RecyclerView>(R.id.rvHome).adapter!!.itemCount == 6 }
        for (position in 0..1) {
            findViewById<RecyclerView>(R.id.rvHome).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rvItems)
                .findViewHolderForAdapterPosition(position)!!.itemView.click(R.id.btnDirectAddToCart)
            waitUntil { server.guestCarts.values.singleOrNull()?.size == position + 1 }
        }
    }

    /** After Add on the two Best Sellers, the home's native cart lists them with their total. */
    private fun MainActivity.guestCart(): View {
        addTwoBestSellers()
        // The native cart must list both lines and the total of 77,500 Ks before it is returned.
        findViewById<View>(R.id.btnNativeCart).performClick()
        waitUntil { supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART)?.view != null }
        val cart = supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART)!!.requireView()
        waitUntil { cart.findViewById<RecyclerView>(R.id.rvCartList).adapter?.itemCount == 2 }
        waitUntil { cart.findViewById<TextView>(R.id.tvTotal).text.toString() == "77,500 Ks" }
        return cart
    }

    /** A guest's checkout from the cart asks for the quick checkout. */
    private fun View.openQuickCheckout(home: MainActivity): View {
        // Only a guest's checkout opens this dialog; the wait fails if the cart goes on in another
        // way.
        click(R.id.btnCheckOut)
        waitUntil { home.dialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG) != null }
        return home.dialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)!!.requireView()
    }

    /** The quick checkout's guest button opens the step dialog. */
    private fun View.openGuestStep(home: MainActivity): View {
        // click idles after the press, so the step dialog is committed by the time it is looked
        // up.
        openQuickCheckout(home).click(R.id.btnCheckoutGuest)
        return home.dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)!!.requireView()
    }

    /** Name, phone and its OTP: the one-time password shows, and the new customer is logged in with the guest's two lines. */
    private fun checkOutAsGuest(step: View, name: String, phone: String) {
        // For 09420000031 this gives 959420000031: the leading 0 is dropped and 95 put in front,
        // the form the server keys codes and customers by.
        val serverPhone = "95" + phone.drop(1)
        step.type(R.id.tvNameCheckout, name)
        step.type(R.id.etPhoneCheckout, phone)
        step.click(R.id.btnGetOtp)
        waitUntil { step.findViewById<View>(R.id.llVerifyOtp).visibility == View.VISIBLE }
        step.type(R.id.etOtp, server.otps.getValue(serverPhone))
        step.click(R.id.btnVerify)
        waitUntil { step.findViewById<View>(R.id.flOneTimePassword).visibility == View.VISIBLE }

        // The new customer is found by the server form of the phone and must carry the name that
        // was typed.
        val customer = server.customerByPhone(serverPhone)!!
        assertEquals(name, customer["name"].asString)
        assertTrue(step.findViewById<TextView>(R.id.tvOneTimePassword).text.contains(customer["password"].asString))
        assertEquals(customer["id"].asInt, UserPreference.userId)
        // The guest's two lines, SKUs 1001 and 1003, now belong to the new customer, and no guest
        // cart is left.
        assertEquals(listOf(1001, 1003), server.carts[customer["id"].asInt]!!.map { it.skuId }.sorted())
        assertTrue(server.guestCarts.isEmpty())
    }

    /** Quick checkout, Register, Facebook; the new customer's phone in the phone dialog; returns the password dialog. */
    private fun MainActivity.verifyPhoneOfNewFacebookCustomer(facebookId: String, phone: String, cart: View = guestCart()): View {
        // The account is set before the Facebook activity runs, so it answers with this id and the
        // name checked below.
        LoginManager.account = FacebookAccount(facebookId, "Ko Ko", "https://example.com/ko.png")
        cart.openQuickCheckout(this).click(R.id.btnRegister)
        // Register opens LoginDialogFragment, whose Facebook button starts the Facebook activity
        // that answerFacebook runs.
        dialog("LoginDialogFragment")!!.requireView().click(R.id.btnFacebookRegister)
        answerFacebook()
        waitUntil { dialog(PhoneNumberDialog.TAG) != null }

        val phoneDialog = dialog(PhoneNumberDialog.TAG)!!.requireView()
        // The phone dialog greets the account's name through the lbl_Fb_name format string.
        assertEquals(getString(R.string.lbl_Fb_name, "Ko Ko"), phoneDialog.findViewById<TextView>(R.id.tvUserName).text.toString())
        phoneDialog.type(R.id.etPhone, phone)
        // btnConfirm is pressed twice: first it sends the phone and reveals otpContainer, then it
        // checks the code.
        phoneDialog.click(R.id.btnConfirm)
        waitUntil { phoneDialog.findViewById<View>(R.id.otpContainer).visibility == View.VISIBLE }
        phoneDialog.type(R.id.otpView, server.otps.getValue("95" + phone.drop(1)))
        phoneDialog.click(R.id.btnConfirm)
        waitUntil { dialog("PASSWORD_SET_DIALOG") != null }
        return dialog("PASSWORD_SET_DIALOG")!!.requireView()
    }

    /** Facebook's login activity answers the home with LoginManager.account. */
    private fun MainActivity.answerFacebook() {
        // The intent the home started is run as a FacebookActivity, and that activity's result
        // code and intent are delivered back to the home as an activity result.
        val started = shadowOf(this).nextStartedActivity
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, started).setup().get()
        shadowOf(this).receiveResult(started, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.click(id: Int) {
        val view = findViewById<View>(id)
        // A click on a hidden or disabled view fails here instead of doing what a user could not;
        // the idle afterwards runs the work the click posted.
        assertTrue(view.isShown && view.isEnabled)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePhoneDialogClosesWhenTheHomeIsRecreated() {
        // This account is made with only an id and a name.
        LoginManager.account = FacebookAccount("fb-8", "Ko Ko")
        val home = launchHome()
        home.guestCart().openQuickCheckout(home).click(R.id.btnRegister)
        home.dialog("LoginDialogFragment")!!.requireView().click(R.id.btnFacebookRegister)
        home.answerFacebook()
        waitUntil { home.dialog(PhoneNumberDialog.TAG) != null }
        // As a rotation does: the dialog, whose customer is gone, closes.
        assertNull(home.recreated().dialog(PhoneNumberDialog.TAG))
    }

    @Test
    fun thePasswordDialogClosesWhenTheHomeIsRecreated() {
        val home = launchHome()
        home.verifyPhoneOfNewFacebookCustomer("fb-9", "09420000009")
        // The password dialog is looked up on the new activity after the recreate.
        assertNull(home.recreated().dialog("PASSWORD_SET_DIALOG"))
    }

    /** Recreates the home as a rotation does; returns the new one. */
    private fun MainActivity.recreated(): MainActivity =
        ReflectionHelpers.getField<ActivityController<MainActivity>>(shadowOf(this), "controller").recreate().get()
}
