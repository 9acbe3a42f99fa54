/*
 * Robolectric tests of the native three-step checkout. Each test starts with a shared stub server
 * whose cart for customer 1 holds one row (sku 1005, 40,000 Ks), plus whatever addresses the test
 * gives that customer. The tests click through the step screens, moving on with next() from each
 * step to the activity it started, and then check the order the server stored. Small extension
 * helpers click and idle the main looper, and read recycler rows. Others answer the permission
 * requests, gallery results and camera results that step three uses to attach a pay slip.
 */
package com.zalvebex.emp

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalvebex.emp.activities.CheckOutStepOneActivity
import com.zalvebex.emp.activities.CheckOutStepThreeActivity
import com.zalvebex.emp.activities.CheckOutStepTwoActivity
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.OrderListActivity
import com.zalvebex.emp.activities.PaymentCompleteActivity
import com.zalvebex.emp.activities.ThemeOneProductDetailsActivity
import com.zalvebex.emp.fragments.ShoppingCartFragment
import com.zalvebex.emp.fragments.dialogs.DisableDeliveryDialogFragment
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
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    companion object {
        /**
         * Started once for the class and shared by every test, so setup resets the parts that
         * tests change.
         */
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    /**
     * Before each test: no customer has addresses and orders start empty. Customer 1's cart holds
     * one row whose id comes from nextCartId, and the post-increment keeps that id different in
     * each test.
     */
    @Before
    fun cartWithADress() {
        server.addresses.clear()
        server.data.add("orders", JsonArray())
        // One Summer Dress, 40,000 Ks.
        server.carts[1] = mutableListOf(CartRow(server.nextCartId++, 1005, 1))
        logIn(server)
    }

    @Test
    fun deliveryWithDirectPayPlacesTheOrder() {
        // Address 1 is primary and in township 101, whose fee below is 1,500 Ks.
        server.addresses[1] = mutableListOf(address(1, 101))
        // From the home's native cart: its row opens the product, its checkout opens step one.
        val home = launchHome()
        home.click(R.id.btnNativeCart)
        val cart = (home.supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART) as ShoppingCartFragment).requireView()
        val rows = cart.findViewById<RecyclerView>(R.id.rvCartList)
        // itemCount reads 0 until an adapter is set, so the wait also covers the list still
        // loading.
        waitUntil { rows.itemCount() == 1 }
        assertEquals("Summer Dress", rows.row(0).findViewById<TextView>(R.id.tvProductName).text)
        rows.row(0).performClick()
        // The row opens the product's details with that product's id as an extra, 103 here.
        assertEquals(103, next(home, ThemeOneProductDetailsActivity::class.java).intent.getIntExtra("product_id", -1))
        cart.findViewById<View>(R.id.btnCheckOut).performClick()
        val one = next(home, CheckOutStepOneActivity::class.java)
        // Both the address list and the two time slots must be loaded before a slot can be
        // clicked.
        waitUntil { one.list(R.id.rvAddresses).itemCount() == 1 && one.list(R.id.rvTimeSlots).itemCount() == 2 }
        // This second slot row is the one stored below with slot id 2 and tomorrow's date.
        one.list(R.id.rvTimeSlots).row(1).performClick()
        one.click(R.id.btnContinueHome)

        val two = next(one, CheckOutStepTwoActivity::class.java)
        // 40,000 Ks for the dress plus township 101's 1,500 Ks fee.
        waitUntil { two.text(R.id.tvTotalOrderFee) == "41,500 Ks" }
        assertEquals("1,500 Ks", two.text(R.id.tvDeliveryFee))
        two.findViewById<EditText>(R.id.etOrderRemark).setText("Call before coming")
        two.click(R.id.btnContinueCheckOutStepTwo)

        val three = next(two, CheckOutStepThreeActivity::class.java)
        three.click(R.id.btnConfirmDirectPay)
        val complete = next(three, PaymentCompleteActivity::class.java)
        // Paying on delivery uploads no proof, so that label stays hidden.
        assertEquals(View.GONE, complete.findViewById<View>(R.id.tvProofOfPaymentUploadedLabel).visibility)

        // single() also proves that exactly one order was stored, since setup emptied the orders.
        val order = orders().single()
        assertEquals("COD", order["paymentMethod"].asString)
        assertEquals(1, order["addressId"].asInt)
        assertEquals("2", order.getAsJsonObject("deliveryTimeSlot")["id"].asString)
        assertEquals(LocalDate.now().plusDays(1).toString(), order["deliveryDate"].asString)
        assertEquals("Call before coming", order["remark"].asString)
        assertEquals(41500, order["totalFees"].asInt)
        // The server empties the cart once the order is placed.
        assertTrue(server.carts[1]!!.isEmpty())
        complete.click(R.id.btnShowAllOrderList)
        val orderList = next(complete, OrderListActivity::class.java).list(R.id.rvOrders)
        waitUntil { orderList.itemCount() == 1 }
    }

    @Test
    fun stepOneAsksForTheMissingSlotAndAddressFields() {
        // On days without a free slot, continuing asks for one.
        val slots = server.data.remove("timeSlots")
        server.data.add("timeSlots", JsonArray())
        val noSlots = stepOne(pickUp = false)
        waitUntil { noSlots.findViewById<View>(R.id.tvNoTimeSlot).visibility == View.VISIBLE }
        noSlots.click(R.id.btnContinueHome)
        // Continuing with no slot shows the select-slot text in an alert.
        assertEquals(noSlots.getString(R.string.err_to_select_time_slot), sweetAlertText())
        server.data.add("timeSlots", slots)

        // A customer without addresses fills the form; each missing field shows its warning.
        val one = stepOne(pickUp = false)
        // Customer 1 has no addresses here, so step one shows the new-address form and a township
        // spinner with two entries.
        waitUntil { one.list(R.id.rvTimeSlots).itemCount() == 2 && one.findViewById<AppCompatSpinner>(R.id.spTownship).count == 2 }
        assertEquals(View.VISIBLE, one.findViewById<View>(R.id.vpAddressForm).visibility)
        one.click(R.id.btnContinueHome)
        // Each continue shows only the first missing field's warning: name, then phone, then full
        // address.
        assertEquals(View.VISIBLE, one.findViewById<View>(R.id.tvWarningName).visibility)
        one.findViewById<EditText>(R.id.etContactPersonName).setText("Aye Aye")
        // Typing into the field hides its warning at once, without another continue.
        assertEquals(View.GONE, one.findViewById<View>(R.id.tvWarningName).visibility)
        one.click(R.id.btnContinueHome)
        assertEquals(View.VISIBLE, one.findViewById<View>(R.id.tvWarningPhone).visibility)
        one.findViewById<EditText>(R.id.etPhoneNumber).setText("09420000001")
        one.click(R.id.btnContinueHome)
        assertEquals(View.VISIBLE, one.findViewById<View>(R.id.tvWarningFullAddress).visibility)
        one.findViewById<EditText>(R.id.etFullAddress).setText("No. 7, Pyay Road")
        one.click(R.id.btnContinueHome)

        next(one, CheckOutStepTwoActivity::class.java)
        // Continuing with a filled form stored the new address on the server as customer 1's only
        // address.
        val added = server.addresses[1]!!.single()
        assertEquals("Aye Aye", added["contactName"].asString)
        assertEquals("No. 7, Pyay Road", added["fullAddress"].asString)
    }

    @Test
    fun anAddressOutsideDeliveryAsksForAnother() {
        // Address 1, the primary one, is in township 201; address 2, in township 101, is made
        // non-primary.
        server.addresses[1] = mutableListOf(address(1, 201), address(2, 101).apply { addProperty("isPrimary", 0) })
        val one = stepOne(pickUp = false)
        waitUntil { one.list(R.id.rvAddresses).itemCount() == 2 && one.list(R.id.rvTimeSlots).itemCount() == 2 }
        one.click(R.id.btnContinueHome)
        // Continuing with the primary address opens the outside-delivery dialog.
        val dialog = one.supportFragmentManager.findFragmentByTag("DisableDeliveryDialogFragment") as DisableDeliveryDialogFragment
        dialog.requireView().findViewById<View>(R.id.btnChooseAnotherAddress).performClick()

        // The addresses come again with none chosen.
        waitUntil { one.list(R.id.rvAddresses).row(0).findViewById<View>(R.id.btnSelected).visibility == View.GONE }
        one.click(R.id.btnContinueHome)
        // Continuing with no address chosen shows an alert titled with the missing-address text.
        assertEquals(one.getString(R.string.label_delivery_address_missing_title), ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        // Choosing the second row, address 2 in township 101, lets step one continue.
        one.list(R.id.rvAddresses).row(1).performClick()
        one.click(R.id.btnContinueHome)
        next(one, CheckOutStepTwoActivity::class.java)
    }

    @Test
    fun promoCodesAreCheckedAndOnlyTheAppliedOneIsOrdered() {
        server.addresses[1] = mutableListOf(address(1, 101))
        // Waits until the coupon setting read through UserPreference is on before step two opens.
        waitUntil { UserPreference.isCouponEnable() }
        val two = stepTwoForDelivery()
        waitUntil { two.text(R.id.tvTotalOrderFee) == "41,500 Ks" }

        two.click(R.id.btnPromoCodeApply)
        assertEquals("Enter a Promo Code", two.text(R.id.tvPromoCodeError))

        // 10 % of the items: 4,000 Ks off.
        two.findViewById<EditText>(R.id.etPromoCode).setText("SAVE10")
        two.click(R.id.btnPromoCodeApply)
        // 40,000 − 4,000 + 1,500 = 37,500 Ks.
        waitUntil { two.text(R.id.tvTotalOrderFee) == "37,500 Ks" }
        assertEquals("- 4,000 Ks", two.text(R.id.tvPromoCodeValue))
        // A second click on apply removes the coupon: the total goes back to 41,500 Ks and the
        // applied row is hidden.
        two.click(R.id.btnPromoCodeApply)
        assertEquals("41,500 Ks", two.text(R.id.tvTotalOrderFee))
        assertEquals(View.GONE, two.findViewById<View>(R.id.rlPromoCodeApply).visibility)

        two.click(R.id.ivOrderRemarkInfo)
        // The remark info icon opens a dialog fragment under this tag.
        assertTrue(two.supportFragmentManager.findFragmentByTag("Order Remark Checkout Step 2") is DialogFragment)

        two.click(R.id.btnContinueCheckOutStepTwo)
        val three = next(two, CheckOutStepThreeActivity::class.java)
        three.click(R.id.btnConfirmDirectPay)
        next(three, PaymentCompleteActivity::class.java)
        val order = orders().single()
        // The coupon was removed before continuing, so the order carries a JSON null coupon id and
        // the full 41,500 Ks.
        assertTrue(order["couponId"].isJsonNull)
        assertEquals(41500, order["totalFees"].asInt)
    }

    @Test
    fun pickUpWithBankTransferNeedsABankAndAPaySlip() {
        // With pick-up allowed, the shop card switches step one to choosing a store.
        val one = stepOne(pickUp = true)
        one.click(R.id.cvChoiceShop)
        // Both stores and two pick-up slots must load before the first store is chosen.
        waitUntil { one.list(R.id.rvStores).itemCount() == 2 && one.list(R.id.rvPickUpTimeSlots).itemCount() == 2 }
        one.list(R.id.rvStores).row(0).performClick()
        one.click(R.id.btnContinueShop)

        val two = next(one, CheckOutStepTwoActivity::class.java)
        // Pick-up adds no fee, so the total is the dress alone.
        waitUntil { two.text(R.id.tvTotalOrderFee) == "40,000 Ks" }
        two.click(R.id.btnContinueCheckOutStepTwo)

        val three = next(two, CheckOutStepThreeActivity::class.java)
        // For pick-up, step three labels direct payment with the store text.
        assertEquals(three.getString(R.string.tv_pick_up_store), three.text(R.id.tvDirect))
        three.click(R.id.cvInDirectPay)
        // Confirming a bank transfer with no bank chosen warns to pick one first; warning() also
        // closes that dialog.
        three.click(R.id.btnConfirmBankTransfer)
        assertEquals(three.getString(R.string.label_select_bank), three.warning())

        val banks = three.findViewById<ViewGroup>(R.id.rgBanks)
        waitUntil { banks.childCount == 2 }
        banks.getChildAt(0).performClick()
        // Tapping the account number copies it to the clipboard.
        three.click(R.id.tvAccountNo)
        val clipboard = three.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("0001-2345-6789", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // A 300-byte temp file serves as the slip, and the order's paySlipBytes must later equal
        // its size.
        val slip = File.createTempFile("slip", ".jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        three.attachPaySlip(slip)
        // Clearing the attached slip hides its preview, so confirming now asks for a voucher.
        three.click(R.id.ivClearPaySlip)
        assertEquals(View.GONE, three.findViewById<View>(R.id.flPaySlip).visibility)
        three.click(R.id.btnConfirmBankTransfer)
        assertEquals(three.getString(R.string.label_upload_voucher_mm), three.warning())

        // With the slip attached again, the transfer goes through.
        three.attachPaySlip(slip)
        three.click(R.id.btnConfirmBankTransfer)
        val complete = next(three, PaymentCompleteActivity::class.java)
        assertEquals(View.VISIBLE, complete.findViewById<View>(R.id.tvProofOfPaymentUploadedLabel).visibility)
        val order = orders().single()
        assertEquals(1, order["storeId"].asInt)
        // Pick-up orders store today's date as pickUpDate.
        assertEquals(LocalDate.now().toString(), order["pickUpDate"].asString)
        assertEquals("KBZ Bank", order["bank"].asString)
        assertEquals(300, order["paySlipBytes"].asInt)
        assertEquals(40000, order["totalFees"].asInt)
    }

    /**
     * Every address built here is primary; a test turns one off by overwriting isPrimary.
     */
    private fun address(id: Int, townshipId: Int) = JsonObject().apply {
        addProperty("id", id)
        addProperty("contactName", "Aye Aye")
        addProperty("contactNumber", "959420000001")
        addProperty("fullAddress", "No. $id, Baho Road")
        addProperty("isPrimary", 1)
        addProperty("townshipId", townshipId)
    }

    /**
     * The stored orders as JSON objects, in the server's order.
     */
    private fun orders() = server.array("orders").map { it.asJsonObject }

    /** Step one as the cart opens it: with the choice of pick-up when the shop allows it. */
    private fun stepOne(pickUp: Boolean): CheckOutStepOneActivity = Robolectric.buildActivity(
        CheckOutStepOneActivity::class.java, CheckOutStepOneActivity.newIntent(RuntimeEnvironment.getApplication(), pickUp)
    ).setup().get()

    /**
     * Continues from step one for delivery once the single address and the two slots have loaded,
     * without tapping a slot.
     */
    private fun stepTwoForDelivery(): CheckOutStepTwoActivity {
        val one = stepOne(pickUp = false)
        waitUntil { one.list(R.id.rvAddresses).itemCount() == 1 && one.list(R.id.rvTimeSlots).itemCount() == 2 }
        one.click(R.id.btnContinueHome)
        return next(one, CheckOutStepTwoActivity::class.java)
    }

    /** Picks the slip from the gallery. */
    private fun CheckOutStepThreeActivity.attachPaySlip(slip: File) {
        // Clicking the gallery button asks for permissions, and the line below takes the activity
        // this starts off the shadow's list, so the chooser is the next one read.
        click(R.id.btnPickGallery)
        // The system's permission dialog answers as on API 33 and later: storage is refused.
        shadowOf(this).nextStartedActivity
        val asked = shadowOf(this).lastRequestedPermission
        // Three results are given: the first permission granted, the other two refused.
        onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        val picker = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, picker.action)
        // Returns the slip's file Uri as the picked image, as a gallery would.
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(slip)))
        shadowOf(Looper.getMainLooper()).idle()
        // The preview frame shows once the slip is attached.
        assertEquals(View.VISIBLE, findViewById<View>(R.id.flPaySlip).visibility)
    }

    /**
     * Reads the WARNING_DIALOG title and dismisses the dialog, so a later call finds the next
     * warning rather than this one.
     */
    private fun CheckOutStepThreeActivity.warning(): String {
        val dialog = supportFragmentManager.findFragmentByTag("WARNING_DIALOG") as DialogFragment
        return dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString().also { dialog.dismiss() }
    }

    /**
     * Idling after the click lets posted work and fragment commits finish before the test reads
     * views.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.list(id: Int): RecyclerView = findViewById(id)

    /**
     * 0 while no adapter is set, which lets waits poll before the list is filled.
     */
    private fun RecyclerView.itemCount() = adapter?.itemCount ?: 0

    /**
     * The !! fails if the row has not been laid out yet.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun theOutsideDeliveryNoticeClosesWhenStepOneIsRecreated() {
        // The only address is in township 201, so continuing opens the outside-delivery notice.
        server.addresses[1] = mutableListOf(address(1, 201))
        val controller = Robolectric.buildActivity(
            CheckOutStepOneActivity::class.java, CheckOutStepOneActivity.newIntent(RuntimeEnvironment.getApplication(), false)
        ).setup()
        val one = controller.get()
        waitUntil { one.list(R.id.rvAddresses).itemCount() == 1 && one.list(R.id.rvTimeSlots).itemCount() == 2 }
        one.click(R.id.btnContinueHome)
        assertTrue(one.supportFragmentManager.findFragmentByTag(DisableDeliveryDialogFragment.TAG) != null)
        // As a rotation does: the notice, whose delegate is gone, closes.
        val again = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, the new instance's fragment manager no longer holds the notice.
        assertNull(again.supportFragmentManager.findFragmentByTag(DisableDeliveryDialogFragment.TAG))
    }

    @Test
    fun theGalleryNeedsNoCameraAndAPhotoOutlivesARecreatedStepThree() {
        // Step three as step two opens it for a pick-up at store 1 today.
        val intent = CheckOutStepThreeActivity.newIntentByShop(RuntimeEnvironment.getApplication(), 1, 40000.0, null, "", -1, "1", LocalDate.now().toString())
        // The controller is kept so the same screen can be recreated later.
        val screen = Robolectric.buildActivity(CheckOutStepThreeActivity::class.java, intent).setup()
        val three = screen.get()

        // Every permission refused: the gallery still opens.
        three.click(R.id.btnPickGallery)
        // All three results are refused, camera included.
        three.answerPermissions(PackageManager.PERMISSION_DENIED)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(three).nextStartedActivity?.action)

        // The camera is granted; the screen is re-created while it takes the photo.
        shadowOf(three.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        // FileProvider keeps the folders it first saw, and each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // With a camera app resolvable and the camera permission granted, the capture intent may
        // start only after a delay, hence the wait on peek.
        three.click(R.id.btnPickCamera)
        three.answerPermissions(PackageManager.PERMISSION_GRANTED)
        waitUntil { shadowOf(three).peekNextStartedActivity() != null }
        val camera = shadowOf(three).nextStartedActivity
        // The photo's file name is the last segment of the output Uri handed to the camera, and
        // writing 200 bytes there acts as the camera saving its picture.
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!
        File(three.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo).writeBytes(ByteArray(200))
        // The screen is recreated before the result arrives, and the new instance must still find
        // the photo, as the 200-byte pay slip in the order shows.
        screen.recreate()
        val again = screen.get()
        // The camera result goes to the recreated instance with no data intent.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null)
        again.click(R.id.cvInDirectPay)
        val banks = again.findViewById<ViewGroup>(R.id.rgBanks)
        waitUntil { banks.childCount == 2 }
        banks.getChildAt(0).performClick()
        again.click(R.id.btnConfirmBankTransfer)
        next(again, PaymentCompleteActivity::class.java)
        assertEquals(200, orders().single()["paySlipBytes"].asInt)
    }

    /** The system's permission dialog answers: camera as given, storage refused, as on API 33 and later. */
    private fun Activity.answerPermissions(camera: Int) {
        // Unlike the direct onRequestPermissionsResult call in attachPaySlip, this answers through
        // the result of the started permission activity. It puts the names and results in the
        // extras the platform uses for them, with the camera's result first.
        val asked = shadowOf(this).lastRequestedPermission
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivity, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(camera, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
