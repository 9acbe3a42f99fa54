/*
 * Checks the home screen's navigation drawer for a guest and for the logged-in customer: the login
 * prompt, the menu and categories, logging out, editing the name and phone, the profile's address
 * book, and the menu's other entries. One stub shop server serves the whole class. Before each
 * test it gets back a copy of the customer 1 it held at start, with its addresses and phone-change
 * codes cleared, since several tests change that customer. Small extension helpers look up views
 * and tagged dialog fragments and tap drawer menu rows by position.
 */
package com.zalvebex.emp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonObject
import com.zalvebex.emp.activities.DealerShopsActivity
import com.zalvebex.emp.activities.LoginActivity
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.NotificationActivity
import com.zalvebex.emp.activities.ProductListActivity
import com.zalvebex.emp.activities.ProfileActivity
import com.zalvebex.shared.components.PinEntryView
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.stubs.server.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    companion object {
        lateinit var server: ShopServer
        /**
         * Snapshot of the seeded customer 1; only copies of it are stored on the server, so no
         * test can change the snapshot itself.
         */
        lateinit var customer: JsonObject

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
            customer = server.users[1]!!.deepCopy()
        }
    }

    // These tests change the customer: each starts from the seeded one.
    @Before
    fun resetCustomer() {
        // Puts in a fresh copy each time, so a name or phone that a test saves lands in an object
        // the next test replaces.
        server.users[1] = customer.deepCopy()
        server.addresses.clear()
        server.phoneChangeOtps.clear()
    }

    @Test
    fun drawerShowsTheCustomerOrTheLoginPromptAndTheCategories() {
        val guest = launchHome()
        assertEquals(View.VISIBLE, guest.view(R.id.tvLoginPrompt).visibility)
        assertEquals(View.GONE, guest.view(R.id.btnLogout).visibility)
        guest.view(R.id.tvLoginPrompt).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
        assertEquals(7, guest.findViewById<RecyclerView>(R.id.rvMenu).adapter!!.itemCount)

        // Categories from the list prefetched at start, each with its sub-category chips.
        waitUntil { guest.findViewById<RecyclerView>(R.id.rvCategories).adapter!!.itemCount == 2 }
        // The first category; its chips are its sub-categories in order, and tapping the second
        // chip must open the product list titled Sneakers.
        val men = guest.findViewById<RecyclerView>(R.id.rvCategories).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Men", men.findViewById<TextView>(R.id.tvTypeName).text)
        val chips = men.findViewById<ChipGroup>(R.id.cgChips)
        assertEquals(listOf("Shirts", "Sneakers"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text })
        chips.getChildAt(1).performClick()
        assertEquals("Sneakers", next(guest, ProductListActivity::class.java).text(R.id.tvAppName))

        logIn(server)
        val home = launchHome()
        // The points are awaited before anything else is read. The phone then shows in the 09
        // form, while the server stores 959420000001, as the phone test below also checks.
        waitUntil { home.text(R.id.tvTotalPoints) == "120 points" }
        assertEquals("Aye Aye", home.text(R.id.tvName))
        assertEquals("09420000001", home.text(R.id.tvPhone))
        assertEquals(View.GONE, home.view(R.id.tvLoginPrompt).visibility)
        assertEquals(View.VISIBLE, home.view(R.id.btnLogout).visibility)
    }

    @Test
    fun logoutAsksFirstThenReturnsToTheGuestDrawer() {
        logIn(server)
        val home = launchHome()
        home.view(R.id.btnLogout).performClick()
        // The first logout dialog is left with btnContinueShopping, which must keep the customer
        // logged in; btnCheckout below is the button that confirms.
        home.dialog("LOGOUT_DIALOG").requireView().findViewById<View>(R.id.btnContinueShopping).performClick()
        assertTrue(UserPreference.isLoginUser())

        // A checkout in progress chose an address; the next customer on this device must not get it.
        UserModelImpl.setSelectedDeliveryAddress(DeliveryAddress(id = 7, townshipId = 101))
        // Kept so the check below can show that logout also removes this token from the server's
        // sessions.
        val token = UserPreference.getToken()
        home.view(R.id.btnLogout).performClick()
        home.dialog("LOGOUT_DIALOG").requireView().findViewById<View>(R.id.btnCheckout).performClick()
        // Logout must clear the selected address along with the token, the stored user and the
        // server session before the guest drawer is shown.
        waitUntil { home.view(R.id.tvLoginPrompt).visibility == View.VISIBLE }
        assertNull(UserPreference.getToken())
        assertNull(UserPreference.user)
        assertTrue(token !in server.sessions)
        assertNull(UserModelImpl.getSelectedDeliveryAddress())
        assertEquals(View.GONE, home.view(R.id.btnLogout).visibility)
        assertEquals(View.GONE, home.view(R.id.nameLayout).visibility)
    }

    @Test
    fun nameEditSendsOnlyAName() {
        logIn(server)
        val home = launchHome()
        home.view(R.id.ivNameEdit).performClick()
        val sheet = home.dialog("EDIT_NAME").requireView()
        val name = sheet.findViewById<TextView>(R.id.etUserName)
        assertEquals("Aye Aye", name.text.toString())

        // A name of spaces only is tried first. Su Su is then confirmed on the same sheet, and the
        // sheet must be gone once that name is saved.
        name.text = "  "
        sheet.findViewById<View>(R.id.btnConfirm).performClick()
        name.text = "Su Su"
        sheet.findViewById<View>(R.id.btnConfirm).performClick()
        waitUntil { home.text(R.id.tvName) == "Su Su" }
        assertEquals("Su Su", server.users[1]!!["name"].asString)
        assertNull(home.supportFragmentManager.findFragmentByTag("EDIT_NAME"))
    }

    @Test
    fun phoneChangeNeedsThePasswordAFreePhoneAndItsOtp() {
        logIn(server)
        val home = launchHome()
        home.view(R.id.ivPhoneEdit).performClick()
        val dialog = home.dialog("EDIT_PHONE")
        val sheet = dialog.requireView()
        fun confirm() = sheet.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("09420000001", sheet.findViewById<TextView>(R.id.tvOldNumber).text)

        sheet.findViewById<TextView>(R.id.etPassword).text = "wrong"
        confirm()
        // A wrong password shows the warning text; the right one, secret1, opens the OTP section.
        waitUntil { sheet.findViewById<View>(R.id.tvWrongPassword).visibility == View.VISIBLE }
        sheet.findViewById<TextView>(R.id.etPassword).text = "secret1"
        confirm()
        waitUntil { sheet.findViewById<View>(R.id.rlOtp).visibility == View.VISIBLE }

        // A phone that an account has already: a warning, no OTP.
        val phone = sheet.findViewById<TextView>(R.id.etPhone)
        // The customer's own current number, which an account already has, so the server must
        // store no code for it.
        phone.text = "09420000001"
        sheet.findViewById<View>(R.id.btnSendOtp).performClick()
        waitUntil { dialog.childFragmentManager.findFragmentByTag("WARNING_DIALOG") != null }
        assertTrue(server.phoneChangeOtps.isEmpty())
        (dialog.childFragmentManager.findFragmentByTag("WARNING_DIALOG") as DialogFragment).dismiss()
        // Waits for the warning to go before the next send, so the later warning check cannot see
        // this one.
        waitUntil { dialog.childFragmentManager.findFragmentByTag("WARNING_DIALOG") == null }

        phone.text = "09420000099"
        sheet.findViewById<View>(R.id.btnSendOtp).performClick()
        // The code the server sends is kept as the second element of phoneChangeOtps for user 1;
        // the OTP field is awaited until it is enabled.
        waitUntil { server.phoneChangeOtps[1] != null && sheet.findViewById<View>(R.id.otpView).isEnabled }
        val otp = sheet.findViewById<PinEntryView>(R.id.otpView)

        // A wrong OTP: the warning, and no loading left up.
        otp.setText(if (server.phoneChangeOtps[1]!!.second == "111111") "222222" else "111111")
        // The entered code always differs from the stored one: if the stored code is 111111 the
        // test enters 222222, otherwise 111111.
        confirm()
        waitUntil { dialog.childFragmentManager.findFragmentByTag("WARNING_DIALOG") != null }
        assertNull(dialog.childFragmentManager.findFragmentByTag("LOADING_DIALOG"))
        // The phone must stay unchanged on the server until the right code is confirmed.
        assertEquals("959420000001", server.users[1]!!["phone"].asString)

        otp.setText(server.phoneChangeOtps[1]!!.second)
        confirm()
        waitUntil { home.text(R.id.tvPhone) == "09420000099" }
        // The number is entered as 09420000099 and must be saved in the 959 form.
        assertEquals("959420000099", server.users[1]!!["phone"].asString)
        assertNull(home.supportFragmentManager.findFragmentByTag("EDIT_PHONE"))
    }

    @Test
    fun addressBookAddsTheFirstAddressAsPrimary() {
        logIn(server)
        val home = launchHome()
        // Row 4 opens the profile for a logged-in customer; for a guest, the menu test below shows
        // that the same row asks for login instead.
        home.tapMenu(4)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, opened.component!!.className)
        // The profile is built from the intent the menu started, and its progress must end before
        // the add button is used.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, opened).setup().get()
        waitUntil { profile.view(R.id.progressProfile).visibility == View.GONE }

        profile.view(R.id.btnAddAddress).performClick()
        waitUntil { profile.supportFragmentManager.findFragmentByTag("AddDeliveryAddressBottomSheet") != null }
        val sheet = profile.dialog("AddDeliveryAddressBottomSheet").requireView()
        sheet.findViewById<View>(R.id.btnSave).performClick()
        // Saving the empty sheet must set the name error and add nothing.
        assertEquals(profile.getString(R.string.error_empty_name), sheet.findViewById<TextView>(R.id.etContactName).error)

        sheet.findViewById<TextView>(R.id.etContactName).text = "Aye Aye"
        sheet.findViewById<TextView>(R.id.etPhone).text = "09420000001"
        sheet.findViewById<TextView>(R.id.etAddress).text = "No. 5, Baho Road"
        // The second ward; the expected address text below places it in Sanchaung, saved as
        // township 101.
        sheet.findViewById<AppCompatSpinner>(R.id.spWard).setSelection(1)
        sheet.findViewById<View>(R.id.btnSave).performClick()
        val list = profile.findViewById<RecyclerView>(R.id.rvAddresses)
        waitUntil { list.adapter!!.itemCount == 1 }
        val saved = server.addresses[1]!!.single()
        assertEquals(101, saved["townshipId"].asInt)
        // The first address of a customer with none must be saved as primary, and its row's
        // tvSetPrimary must show the primary label.
        assertEquals(1, saved["isPrimary"].asInt)
        // Lays the list out by hand so that view holders are bound for
        // findViewHolderForAdapterPosition; without a layout pass it returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("No. 5, Baho Road, Ward 2, Sanchaung, Yangon", row.findViewById<TextView>(R.id.tvAddress).text)
        assertEquals(profile.getString(R.string.primary), row.findViewById<TextView>(R.id.tvSetPrimary).text)
    }

    @Test
    fun menuOpensSupportPhonesDealerShopsAndAsksGuestsToLogIn() {
        val home = launchHome()
        // Waits for the stored configs before opening the phone dialog, whose numbers are checked
        // next.
        waitUntil { UserPreference.getAllConfigs().blockingGet().isNotEmpty() }
        home.tapMenu(6)
        val phones = home.dialog(com.zalvebex.emp.dailogs.PhoneNumbersDialog.TAG_CALL_PHONE_DIALOG_FRAGMENT).requireView()
        assertEquals("09-450000002", phones.findViewById<TextView>(R.id.btnPhoneTwoCall).text)
        phones.findViewById<View>(R.id.btnPhoneOneCall).performClick()
        val call = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:09-450000001", call.dataString)

        home.tapMenu(3)
        assertEquals(NotificationActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        home.tapMenu(5)
        // The dealer shops screen is built from the started intent; the row of the second and last
        // shop must hide its separator.
        val shops = Robolectric.buildActivity(DealerShopsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = shops.findViewById<RecyclerView>(R.id.rvShops)
        waitUntil { list.adapter!!.itemCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val last = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Chanayethazan Mandalay", last.findViewById<TextView>(R.id.tvShopTownship).text)
        assertEquals(View.GONE, last.findViewById<View>(R.id.vSeparator).visibility)

        // The address book is the customer's: a guest is asked to log in.
        ShadowDialog.reset()
        home.tapMenu(4)
        assertEquals(home.getString(R.string.lbl_login_required),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    private fun FragmentActivity.view(id: Int): View = findViewById(id)

    /**
     * Waits for the tagged fragment to be added, then casts it; a fragment of another type under
     * that tag fails the cast.
     */
    private fun FragmentActivity.dialog(tag: String): DialogFragment {
        waitUntil { supportFragmentManager.findFragmentByTag(tag) != null }
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * Clicks the row bound at a position; !! fails the test if that row has no bound holder.
     */
    private fun MainActivity.tapMenu(position: Int) =
        findViewById<RecyclerView>(R.id.rvMenu).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun theAddressSheetClosesWhenTheProfileIsRecreated() {
        logIn(server)
        val home = launchHome()
        home.tapMenu(4)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        waitUntil { profile.get().view(R.id.progressProfile).visibility == View.GONE }
        profile.get().view(R.id.btnAddAddress).performClick()
        profile.get().dialog("AddDeliveryAddressBottomSheet")
        // As a rotation does: the sheet, whose address and delegate are gone, closes.
        val again = profile.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(again.supportFragmentManager.findFragmentByTag("AddDeliveryAddressBottomSheet"))
    }
}
