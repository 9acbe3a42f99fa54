/*
 * Drives the checkout from the home screen's cart through the pick-up-or-delivery dialog, the
 * delivery or store screens, step two and the bank transfer screen. Each test checks both what the
 * screens show and what reaches the stub shop server. One server is started for the whole class
 * and shared by every test. Before each test, setup resets its addresses, its orders and customer
 * 1's cart, logs in, and waits for the shop configs. The helpers build on each other: choose
 * launches the home, runs checkOut and taps one way in the dialog, while indirectPay builds the
 * bank screen directly and attachPaySlip and list act on screens already built.
 */
package com.zalvebex.emp

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalvebex.emp.activities.CheckOutStepOneActivity
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.PaymentCompleteActivity
import com.zalvebex.emp.activities.PaymentCounterActivity
import com.zalvebex.emp.activities.PaymentCounterStepTwoActivity
import com.zalvebex.emp.activities.PaymentIndirectPayActivity
import com.zalvebex.emp.activities.StoresPickUpActivityT1
import com.zalvebex.emp.fragments.ShoppingCartFragmentFlutterThemeOne
import com.zalvebex.emp.fragments.dialogs.PickUpOrDeliveryFragmentT1
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.stubs.server.CartRow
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class CounterTest {

    companion object {
        /**
         * Set once per class by startServer and read by every test and helper, so whatever a test
         * leaves in it outlives that test unless freshCustomer or the test's own finally block
         * puts it back.
         */
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    @Before
    fun freshCustomer() {
        server.addresses.clear()
        // Replaces the orders array with an empty one, so each test's count starts at zero and
        // checks such as size() == 1 see only its own order.
        server.data.add("orders", JsonArray())
        // Two Oxford Shirts (22,500 Ks each after the discount).
        server.carts[1] = mutableListOf(CartRow(1, 1001, 2))
        logIn(server)
        // Forgets the dialogs recorded by earlier tests, so a lookup of the latest dialog sees
        // only this test's.
        ShadowDialog.reset()
        // The shop's configs, which the app fetches as it starts.
        waitUntil { UserPreference.isCODEnable() }
    }

    @Test
    fun deliveryWithANewAddressAndAPartnerIsOrderedCashOnDelivery() {
        val counter = choose(R.id.rdbDelivery, PaymentCounterActivity::class.java)
        // Waits for both the spinner's two townships and two partner rows; list counts only bound
        // rows, so this also waits until both partners are laid out.
        waitUntil { counter.findViewById<Spinner>(R.id.spTownship).adapter?.count == 2 && counter.list(R.id.rvPartners).size == 2 }
        counter.findViewById<EditText>(R.id.etContactName).setText("Aye Aye")
        counter.findViewById<EditText>(R.id.etPhone).setText("959420000001")
        counter.findViewById<EditText>(R.id.etAddress).setText("No. 5, Main Road")
        // Townships show by name: Kamayut, Sanchaung.
        counter.findViewById<Spinner>(R.id.spTownship).setSelection(1)
        // Picks the second partner, which the order is later expected to record as partnerId 2.
        counter.list(R.id.rvPartners)[1].findViewById<View>(R.id.cardPartner).performClick()
        counter.findViewById<View>(R.id.btnContinue).performClick()

        val stepTwo = next(counter, PaymentCounterStepTwoActivity::class.java)
        // Continue has already saved the new address for customer 1: selection 1, the second name,
        // is stored as township 101, and single() also asserts that exactly one address was added.
        assertEquals(101, server.addresses[1]!!.single()["townshipId"].asInt)
        waitUntil { stepTwo.text(R.id.tvDeliveryFees) == "1,500 Ks" }
        // Step two is checked only once continue has moved on, so the saved address above is what
        // this step works from.
        assertEquals("4", stepTwo.text(R.id.tvPaymentMethodLabel))
        stepTwo.findViewById<View>(R.id.rdoCashOnDelivery).performClick()
        stepTwo.findViewById<View>(R.id.btnContinue).performClick()

        waitUntil { server.array("orders").size() == 1 }
        val order = server.array("orders")[0].asJsonObject
        assertEquals("COD", order["paymentMethod"].asString)
        assertEquals(server.addresses[1]!!.single()["id"].asInt, order["addressId"].asInt)
        assertEquals(2, order["partnerId"].asInt)
        // 46,500 is the two shirts at 22,500 each, 45,000, plus the 1,500 delivery fee that step
        // two shows.
        assertEquals(46500, order["totalFees"].asInt)
        // peekNextStartedActivity looks without taking the intent, so the wait leaves it in place
        // for the nextStartedActivity check below.
        waitUntil { shadowOf(stepTwo).peekNextStartedActivity() != null }
        assertEquals(PaymentCompleteActivity::class.java.name, shadowOf(stepTwo).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickUpGoesFromTheChosenStoreToStepTwo() {
        val stores = choose(R.id.rdbPickUp, StoresPickUpActivityT1::class.java)
        waitUntil { stores.list(R.id.rvStores).size == 2 }
        // Taps the second store, which the intent to the bank screen must carry as store_id 2.
        stores.list(R.id.rvStores)[1].performClick()
        stores.findViewById<View>(R.id.btnContinue).performClick()

        val stepTwo = next(stores, PaymentCounterStepTwoActivity::class.java)
        // A non-empty total marks step two as loaded; for a pick-up the cash option must read as
        // cash on shop and the delivery total row must be hidden.
        waitUntil { stepTwo.text(R.id.tvTotalAll).isNotEmpty() }
        assertEquals(stepTwo.getString(R.string.cash_on_shop), stepTwo.text(R.id.rdoCashOnDelivery))
        assertEquals(View.GONE, stepTwo.findViewById<View>(R.id.totaDeliveryll).visibility)
        stepTwo.findViewById<View>(R.id.rdoIndirectPay).performClick()
        stepTwo.findViewById<View>(R.id.btnContinue).performClick()
        // No wait is used here: the bank screen's intent is taken straight after the tap, with the
        // chosen store in its extras.
        val pay = shadowOf(stepTwo).nextStartedActivity
        assertEquals(PaymentIndirectPayActivity::class.java.name, pay.component!!.className)
        assertEquals(2, pay.getIntExtra("store_id", -1))
    }

    @Test
    fun bankTransferWithAPaySlipIsOrdered() {
        val pay = indirectPay()
        // Taps the first bank; its account number is what the copy button is expected to put on
        // the clipboard.
        pay.list(R.id.rvBanks)[0].performClick()
        pay.findViewById<View>(R.id.tvAccountNoClip).performClick()
        val clipboard = pay.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("0001-2345-6789", clipboard.primaryClip!!.getItemAt(0).text)
        attachPaySlip(pay)
        pay.findViewById<View>(R.id.btnContinue).performClick()

        waitUntil { server.array("orders").size() == 1 }
        val order = server.array("orders")[0].asJsonObject
        assertEquals("KBZ Bank", order["bank"].asString)
        assertEquals(1, order["storeId"].asInt)
        // attachPaySlip serves exactly four bytes for the slip's URI, so 4 shows that the whole
        // slip was read and sent.
        assertEquals(4, order["paySlipBytes"].asInt)
        // Waits for an intent that has a component, which the peek leaves queued for the assertion
        // below.
        waitUntil { shadowOf(pay).peekNextStartedActivity()?.component != null }
        assertEquals(PaymentCompleteActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }

    @Test
    fun deliveryNeedsAnAddressAndAPartner() {
        // No address: the form is shown, and an empty one is refused.
        var counter = choose(R.id.rdbDelivery, PaymentCounterActivity::class.java)
        // With no saved address the delivery form is shown; continue with it empty sets the name
        // error and saves no address for customer 1.
        waitUntil { counter.findViewById<View>(R.id.vpDeliveryForm).visibility == View.VISIBLE }
        counter.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(counter.getString(R.string.error_empty_name), counter.findViewById<EditText>(R.id.etContactName).error)
        assertTrue(server.addresses[1].isNullOrEmpty())

        // An address but no partner chosen.
        server.addresses[1] = mutableListOf(JsonObject().apply {
            addProperty("id", 7); addProperty("isPrimary", 1); addProperty("townshipId", 102)
            addProperty("contactName", "Aye Aye"); addProperty("contactNumber", "959420000001"); addProperty("fullAddress", "No. 9")
        })
        // The screen is started afresh so that it reads the address seeded just above.
        counter = choose(R.id.rdbDelivery, PaymentCounterActivity::class.java)
        waitUntil { counter.list(R.id.rvAddresses).size == 1 && counter.list(R.id.rvPartners).size == 2 }
        counter.findViewById<View>(R.id.btnContinue).performClick()
        // One saved address and two partner rows but no partner chosen: the alert must name the
        // missing partner, and no activity may start.
        assertEquals("Please choose a logistics partner.", sweetAlertText())
        assertNull(shadowOf(counter).nextStartedActivity)
    }

    @Test
    fun paymentRules() {
        // Cash on delivery switched off by the shop: bank transfer is chosen instead.
        val configs = UserPreference.getAllConfigs().blockingGet()
        // Saves the configs without the cash-on-delivery entry; the finally block restores the
        // full list, since freshCustomer waits for cash on delivery to be enabled before every
        // later test.
        UserPreference.saveConfigs(configs.filter { it.key != UserPreference.CONFIG_COD })
        try {
            // Step two is built directly rather than through the dialog; with cash on delivery
            // off, its option is hidden and continue goes straight to the bank screen.
            val stepTwo = Robolectric.buildActivity(PaymentCounterStepTwoActivity::class.java,
                PaymentCounterStepTwoActivity.getNewIntent(RuntimeEnvironment.getApplication())).setup().get()
            assertEquals(View.GONE, stepTwo.findViewById<View>(R.id.rdoCashOnDelivery).visibility)
            stepTwo.findViewById<View>(R.id.btnContinue).performClick()
            assertEquals(PaymentIndirectPayActivity::class.java.name, shadowOf(stepTwo).nextStartedActivity.component!!.className)
        } finally {
            UserPreference.saveConfigs(configs)
        }

        // Bank transfer needs a bank, then a pay slip.
        val pay = indirectPay()
        // Continue with no bank chosen gives the empty-payment alert; once a bank is chosen, the
        // empty-payslip alert follows.
        pay.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(pay.getString(R.string.empty_payment), sweetAlertText())
        pay.list(R.id.rvBanks)[1].performClick()
        pay.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(pay.getString(R.string.empty_payslip), sweetAlertText())
        attachPaySlip(pay)
        // Clearing an attached slip counts as having no slip, so continue must give the same alert
        // again.
        pay.findViewById<View>(R.id.ivClearPaySlip).performClick()
        pay.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(pay.getString(R.string.empty_payslip), sweetAlertText())
        // Runs any pending main-looper work before checking that none of the refused taps sent an
        // order.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, server.array("orders").size())
    }

    @Test
    fun withoutPickUpTheCheckoutGoesToTheDeliveryStep() {
        // Edits the server's own pick_up config in place; the home fetches configs as it starts,
        // so launchHome must come after this, and the finally block puts the value back for later
        // tests.
        val pickUp = server.array("configs").map { it.asJsonObject }.first { it["key"].asString == "pick_up" }
        pickUp.addProperty("value", "0")
        try {
            val home = launchHome()
            waitUntil { !UserPreference.isPickUpEnable() }
            checkOut(home)
            // With pick-up off, the checkout skips the pick-up-or-delivery dialog and goes
            // straight to CheckOutStepOneActivity.
            next(home, CheckOutStepOneActivity::class.java)
        } finally {
            pickUp.addProperty("value", "1")
        }
    }

    /** The home's Flutter cart checks out into its pick-up-or-delivery dialog, and one way is chosen. */
    private fun <T : Activity> choose(way: Int, type: Class<T>): T {
        val home = launchHome()
        checkOut(home)
        // The dialog appears only after the checkout call, so the test waits until the tagged
        // fragment exists and has the expected type.
        waitUntil { home.supportFragmentManager.findFragmentByTag("PICK_UP_OR_DELIVERY_DIALOG") is PickUpOrDeliveryFragmentT1 }
        val dialog = home.supportFragmentManager.findFragmentByTag("PICK_UP_OR_DELIVERY_DIALOG") as DialogFragment
        dialog.requireView().findViewById<View>(way).performClick()
        dialog.requireView().findViewById<View>(R.id.btnContinue).performClick()
        // Lets the dismissal run, so the assertion below can check the dialog is gone before the
        // next screen is taken.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(home.supportFragmentManager.findFragmentByTag("PICK_UP_OR_DELIVERY_DIALOG"))
        return next(home, type)
    }

    /** The Flutter cart, opened with the home's Cart button, checks out. */
    private fun checkOut(home: MainActivity) {
        home.findViewById<View>(R.id.btnCart).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cart fragment is found under MainActivity.TAG_CART once the main looper has run the
        // cart tap.
        val cart = home.supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART) as ShoppingCartFragmentFlutterThemeOne
        val dart = cart.shoppingCartFlutterFragment!!.flutterEngine.dartExecutor
        // The Flutter side may not be ready at once; runCatching turns a throwing call into a
        // false condition, so the checkout call is made again until one runs without throwing.
        waitUntil { runCatching { dart.callFromDart("com.digizaay", "onClickCheckout", null) }.isSuccess }
    }

    /** The bank transfer screen of a pick-up at store 1, as step two starts it. */
    private fun indirectPay(): PaymentIndirectPayActivity {
        // Store 1 matches the storeId that the bank-transfer order is expected to carry.
        val intent = PaymentIndirectPayActivity.newStorePickUpIntent(RuntimeEnvironment.getApplication(), 1)
        val pay = Robolectric.buildActivity(PaymentIndirectPayActivity::class.java, intent).setup().get()
        // Both banks must be bound before tests tap rvBanks rows at index 0 or 1.
        waitUntil { pay.list(R.id.rvBanks).size == 2 }
        return pay
    }

    /** Picks a slip from the gallery; storage is refused, as from API 33. */
    private fun attachPaySlip(pay: PaymentIndirectPayActivity) {
        pay.findViewById<View>(R.id.btnPickGallery).performClick()
        // Answers the permission request that the gallery button made, granting the first
        // permission and denying the second.
        val request = shadowOf(pay).lastRequestedPermission
        pay.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        val slip = Uri.parse("content://com.android.providers.media.documents/document/image%3A7")
        // Serves four fixed bytes for the slip's URI, so the upload has a known size.
        shadowOf(pay.contentResolver).registerInputStreamSupplier(slip) { ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)) }
        // Hands the slip back as the result of the picker that the gallery button started.
        shadowOf(pay).receiveResult(shadowOf(pay).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(slip))
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.selectedImageFrame).visibility)
    }

    /**
     * Idles the main looper, then returns the item view bound at each adapter position. Positions
     * with no bound holder are skipped, so the size can be below itemCount, and a list with no
     * adapter gives an empty list.
     */
    private fun Activity.list(id: Int): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = findViewById<RecyclerView>(id)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    @Test
    fun theGalleryNeedsNoCamera() {
        val intent = PaymentIndirectPayActivity.newStorePickUpIntent(RuntimeEnvironment.getApplication(), 1)
        val pay = Robolectric.buildActivity(PaymentIndirectPayActivity::class.java, intent).setup().get()
        pay.findViewById<View>(R.id.btnPickGallery).performClick()
        val asked = shadowOf(pay).lastRequestedPermission
        pay.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // Even with both permissions denied, the gallery chooser must still start.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(pay).nextStartedActivity?.action)
    }
}
