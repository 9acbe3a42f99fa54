/*
 * Robolectric tests that drive the Flutter-hosted shopping cart from the native side. Most tests
 * seed the shared stub server's cart for customer 1 and open the cart from the home screen. They
 * then act as Dart by calling channel methods, and check what the native side sent back to
 * Flutter. The helpers sent, lastSent, rows and addressJson all read the same list of sends
 * recorded on the engine's executor, so most assertions wait on the latest send of a named method.
 * Checkout goes through one helper that needs delivery time slots to have been sent first, and new
 * orders are checked as growth of the server's orders array.
 */
package com.zalvebex.emp

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.ThemeOneProductDetailsFlutterActivity
import com.zalvebex.emp.dailogs.ExceedAvailableStockDialog
import com.zalvebex.emp.fragments.ShoppingCartFragment
import com.zalvebex.emp.fragments.ShoppingCartFragmentFlutterThemeOne
import com.zalvebex.shared.dialogs.Theme3WarningDialog
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.stubs.server.CartRow
import com.zalvebex.stubs.server.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CartTest {

    companion object {
        /**
         * Channel name under which every callDart message reaches the cart's Flutter engine.
         */
        const val CHANNEL = "com.digizaay"
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    private lateinit var home: MainActivity

    /**
     * Runs before each test: it empties every cart and gives customer 1 three addresses, of which
     * only address 7 (township 101) is primary. It clears the remembered delivery address so an
     * earlier test's choice can't carry over, and then logs in again.
     */
    @Before
    fun customerWithTwoAddresses() {
        server.carts.clear()
        server.addresses[1] = mutableListOf(address(7, 101, 1), address(8, 102, 0), address(9, 201, 0))
        UserModelImpl.setSelectedDeliveryAddress(null)
        logIn(server)
    }

    @Test
    fun theCartFromTheHomeChecksOutAnOrder() {
        // Rows are built as CartRow(cart id, sku id, quantity), so this cart holds two of sku 1001
        // and one of sku 1003.
        server.carts[1] = mutableListOf(CartRow(1, 1001, 2), CartRow(2, 1003, 1))
        val cart = openCart()
        // 2 x 22,500 Ks and 55,000 Ks, and Sanchaung's 1,500 Ks fee for the primary address
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1001, 1003) }
        // The total may be sent several times while the cart loads, so this checks for any send
        // carrying 101,500 rather than only the last one.
        waitUntil { 101500 in cart.sent("sendTotalAmountDataToFlutter") }

        // Tapping a row passes that row's JSON as Dart would; the first row must open the Flutter
        // product details screen.
        cart.callDart("onTapCartItem", cart.rows()[0].toString())
        assertEquals(ThemeOneProductDetailsFlutterActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Orders are counted first because the shared server keeps orders from earlier tests, so
        // only the increase by one is checked.
        val orders = server.array("orders").size()
        checkOut(cart, addressId = 7)
        waitUntil { server.array("orders").size() == orders + 1 }
        assertEquals(101500, server.array("orders").last().asJsonObject["totalFees"].asInt)
        // A placed order also empties customer 1's cart on the server.
        assertEquals(emptyList<CartRow>(), server.carts[1])
        // Placing the order ends with the warning dialog shown under this tag.
        waitUntil { cart.childFragmentManager.findFragmentByTag("THEME3_WARNING_DIALOG") is Theme3WarningDialog }
    }

    @Test
    fun countsPastTheStockAreRefused() {
        server.carts[1] = mutableListOf(CartRow(1, 1002, 1))
        val cart = openCart()
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1002) }

        // Dart reports that the count went past the stock: 3 asked against 2 shown, with an empty
        // image URL.
        cart.callDart("onExceedStock", mapOf("displayStock" to 2, "quantity" to 3, "imageUrl" to ""))
        shadowOf(Looper.getMainLooper()).idle()
        // The idle above lets the fragment transaction commit, so the dialog can be found by its
        // tag right away.
        val exceed = cart.childFragmentManager.findFragmentByTag("EXCEED_AVAILABLE_STOCK_DIALOG") as ExceedAvailableStockDialog
        assertEquals("Only 2 left in stock; you asked for 3.", exceed.requireView().findViewById<TextView>(R.id.tvContent).text)
        // A second notice while it shows: the same dialog takes the new count.
        cart.callDart("onExceedStock", mapOf("displayStock" to 2, "quantity" to 4, "imageUrl" to ""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Only 2 left in stock; you asked for 4.", exceed.requireView().findViewById<TextView>(R.id.tvContent).text)

        // The server keeps the count within the stock (2), and the cart shows its count again.
        cart.callDart("onChangeCount", mapOf("skuId" to 1002, "quantity" to 3))
        // Advances the main looper's clock by a second, so work the count change posts with a
        // delay runs before the wait for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Only 2 left in stock." }
        // The count of 3 never reached the server: the row keeps its quantity of 1.
        assertEquals(1, server.carts[1]!!.single().quantity)

        // Stock sold since: checkout is closed, and the server refuses it.
        server.carts[1]!!.single().quantity = 3
        // Refreshing makes the cart reload the now over-stock row from the server.
        cart.callDart("onRefreshCart", null)
        // Any send of disableCheckoutButton counts; its arguments are not checked.
        waitUntil { cart.lastSent("disableCheckoutButton") != null }
        val orders = server.array("orders").size()
        checkOut(cart, addressId = 7)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Only 2 of Oxford Shirt left in stock." }
        // The refused checkout leaves the order count unchanged.
        assertEquals(orders, server.array("orders").size())
    }

    @Test
    fun removingAnItemNeedsConfirming() {
        server.carts[1] = mutableListOf(CartRow(1, 1001, 1), CartRow(2, 1005, 1))
        val cart = openCart()
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1001, 1005) }

        // Asks to delete the second row, sku 1005.
        cart.callDart("onCartItemDeleteClickedFromCart", cart.rows()[1].toString())
        // The confirmation dialog's continue-shopping button cancels, so both rows stay on the
        // server.
        confirmButton(cart, R.id.btnContinueShopping).performClick()
        assertEquals(2, server.carts[1]!!.size)

        cart.callDart("onCartItemDeleteClickedFromCart", cart.rows()[1].toString())
        // This time its checkout button confirms, and the cart is sent again with only sku 1001.
        confirmButton(cart, R.id.btnCheckout).performClick()
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1001) }
        assertEquals(listOf(1001), server.carts[1]!!.map { it.skuId })
    }

    @Test
    fun couponsApplyByTheirRules() {
        // 45,000 Ks, over SAVE10's minimum of 30,000 Ks
        server.carts[1] = mutableListOf(CartRow(1, 1001, 2))
        val cart = openCart()
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1001) }

        // Local helper: each call sends the code together with a carry mode, which is home
        // delivery unless told otherwise.
        fun apply(code: String, carryMode: String = "delivered") =
            cart.callDart("onClickPromoCode", mapOf("promoCode" to code, "carryMode" to carryMode))

        apply("SAVE10")
        waitUntil { cart.lastSent("showPromoCodeApply") != null }
        // The applied coupon comes back as JSON whose coupon_code field names it.
        assertEquals("SAVE10", JsonParser.parseString(cart.lastSent("showPromoCodeApply") as String).asJsonObject["coupon_code"].asString)
        // Unknown and expired codes each get their own warning, and the loop waits for each one in
        // turn.
        listOf("NOPE" to "Invalid coupon code.", "NEWYEAR20" to "This coupon has expired.").forEach { (code, warning) ->
            apply(code)
            waitUntil { cart.lastSent("showPromoCodeWarning") == warning }
        }
        // The free-shipping code is refused when the order will be picked up.
        apply("FREESHIP", carryMode = "picked")
        waitUntil { cart.lastSent("showPromoCodeWarning") == "This coupon is for home delivery only." }

        // At checkout the server takes 10% (4,500 Ks) off the items, and the fee is Sanchaung's 1,500 Ks.
        val orders = server.array("orders").size()
        checkOut(cart, addressId = 7, couponId = "1")
        waitUntil { server.array("orders").size() == orders + 1 }
        // 45,000 − 4,500 + 1,500 = 42,000 Ks.
        assertEquals(42000, server.array("orders").last().asJsonObject["totalFees"].asInt)

        // 25,000 Ks is below the minimum.
        server.carts[1] = mutableListOf(CartRow(2, 1002, 1))
        // Reloading the cart from the server lets the same code be checked against the smaller
        // total.
        cart.callDart("onRefreshCart", null)
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1002) }
        apply("SAVE10")
        // Below the minimum, the warning text differs from the invalid-code warning above.
        waitUntil { cart.lastSent("showPromoCodeWarning") == "Invalid Coupon" }
    }

    @Test
    fun theDeliveryFeeFollowsTheTownshipAndPickUpHasNone() {
        server.carts[1] = mutableListOf(CartRow(1, 1005, 1))
        val cart = openCart()
        // Addresses must have been sent before one can be chosen from their JSON.
        waitUntil { cart.lastSent("displayAddresses") != null }

        // Marks how many sends came before, so the checks below skip the fees and totals already
        // sent for the primary address.
        val choosing = cart.dart().sent.size
        cart.callDart("onChooseAddress", addressJson(cart, 8))
        // Tapped again, it stays chosen.
        cart.callDart("onChooseAddress", addressJson(cart, 8))
        // Only the confirmation applies the choice of address 8 (township 102).
        cart.callDart("confirmChooseAddress", null)
        waitUntil { 2500 in cart.sent("showDefaultDeliveryFee", since = choosing) }
        // With a 2,500 Ks fee for township 102, the 40,000 Ks item totals 42,500 Ks.
        waitUntil { 42500 in cart.sent("sendTotalAmountDataToFlutter", since = choosing) }

        val pickingUp = cart.dart().sent.size
        // Switching to pick-up drops the fee, so the total falls back to the item's 40,000 Ks.
        cart.callDart("onChooseDeliveryType", "Pick Up")
        waitUntil { 40000 in cart.sent("sendTotalAmountDataToFlutter", since = pickingUp) }
        val orders = server.array("orders").size()
        // A store id other than -1 makes this a pick-up, and the server's stored total is also
        // 40,000 Ks.
        checkOut(cart, addressId = 8, storeId = 1)
        waitUntil { server.array("orders").size() == orders + 1 }
        assertEquals(40000, server.array("orders").last().asJsonObject["totalFees"].asInt)

        // Address 9 is in township 201, and confirming it brings up the no-delivery notice.
        cart.callDart("onChooseAddress", addressJson(cart, 9))
        cart.callDart("confirmChooseAddress", null)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "We don't deliver to Chanayethazan yet." }
    }

    @Test
    fun anEmptyCartLeadsBackToShopping() {
        val cart = openCart()
        // Setup emptied the carts and no rows were added, so the cart is sent as an empty JSON
        // array.
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter") == "[]" }
        // Checking out an empty cart brings up a notice instead of creating an order.
        checkOut(cart, addressId = 7)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Your cart is empty." }

        cart.callDart("onTapContinueShopping", null)
        shadowOf(Looper.getMainLooper()).idle()
        // Continuing to shop removes the cart fragment from the home screen.
        assertNull(home.supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART))
    }

    @Test
    fun thePaySlipIsPickedThoughStorageIsRefused() {
        val cart = openCart()
        // Asking for a picture makes the activity request permissions, which are read back from
        // its shadow.
        cart.callDart("choosePictureFromGallery", null)
        // The system's permission dialog answers as on API 33 and later: storage is refused.
        val asked = shadowOf(home).lastRequestedPermission
        // The first requested permission is marked granted and the second refused, and the gallery
        // chooser must still start.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivityForResult.intent.action)
    }

    /**
     * Builds a stored address in the server's JSON form; primary is 1 for the primary address and
     * 0 otherwise.
     */
    private fun address(id: Int, townshipId: Int, primary: Int) = JsonObject().apply {
        addProperty("id", id)
        addProperty("contactName", "Aye Aye")
        addProperty("contactNumber", "09420000001")
        addProperty("fullAddress", "No. $id, Main Road")
        addProperty("isPrimary", primary)
        addProperty("townshipId", townshipId)
    }

    /** Opens the cart with the home's Cart button and waits for its Flutter channels. */
    private fun openCart(): ShoppingCartFragmentFlutterThemeOne {
        // Launches a fresh home screen each time and keeps it in the home field, which later
        // checks on started activities and fragments use.
        home = launchHome()
        home.findViewById<View>(R.id.btnCart).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val cart = home.supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART) as ShoppingCartFragmentFlutterThemeOne
        // Calling Dart fails until the Flutter channel is ready, so the refresh call is retried
        // until it stops throwing.
        waitUntil { runCatching { cart.callDart("onRefreshCart", null) }.isSuccess }
        return cart
    }

    /** Checks out paying on delivery, at the first time slot of the second day offered; storeId -1 is home delivery. */
    private fun checkOut(cart: ShoppingCartFragmentFlutterThemeOne, addressId: Int, couponId: String? = null, storeId: Int = -1) {
        // The offered days are parsed from the last showDeliveryTimeSlots send, so that send must
        // have arrived first.
        waitUntil { cart.lastSent("showDeliveryTimeSlots") != null }
        // Index 1 picks the second day; with fewer than two days, or a day without slots, an
        // exception is thrown.
        val day = Gson().fromJson(cart.lastSent("showDeliveryTimeSlots") as String, Array<DeliverableDateAndTimeVO>::class.java)[1]
        // filterValues drops a null couponId, so without a coupon the key is absent rather than
        // null. Every call sends the same delivery type and COD payment; only storeId changes
        // between delivery and pick-up.
        cart.callDart("onTapCheckout", mapOf(
            "deliveryType" to "Delivery To Home", "addressId" to addressId, "couponId" to couponId,
            "deliveryDate" to Gson().toJson(day), "deliveryTime" to Gson().toJson(day.timeSlots!![0]),
            "storeId" to storeId, "paymentMethod" to "COD"
        ).filterValues { it != null })
    }

    /**
     * Idles first so the confirmation dialog opened by the delete call is attached; the dialog is
     * found by its tag and the button by its id.
     */
    private fun confirmButton(cart: ShoppingCartFragmentFlutterThemeOne, id: Int): MaterialButton {
        shadowOf(Looper.getMainLooper()).idle()
        return (cart.childFragmentManager.findFragmentByTag("ADD_TO_CART_DIALOG") as DialogFragment).requireView().findViewById(id)
    }

    /**
     * The !! fails if the cart's Flutter fragment has not been created yet.
     */
    private fun ShoppingCartFragmentFlutterThemeOne.dart() = shoppingCartFlutterFragment!!.flutterEngine.dartExecutor

    /**
     * Delivers the call as if Dart had made it on CHANNEL, then idles the main looper so the
     * native handler's posted work is done before the test goes on.
     */
    private fun ShoppingCartFragmentFlutterThemeOne.callDart(method: String, arguments: Any?) {
        dart().callFromDart(CHANNEL, method, arguments)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the native side sent to the Flutter cart with the method, from the send numbered since on. */
    private fun ShoppingCartFragmentFlutterThemeOne.sent(method: String, since: Int = 0): List<Any?> =
        dart().sent.drop(since).filter { it.value.method == method }.map { it.value.arguments }

    /**
     * Null when the method was never sent, which the waits in the tests rely on.
     */
    private fun ShoppingCartFragmentFlutterThemeOne.lastSent(method: String): Any? = sent(method).lastOrNull()

    /**
     * The cart's rows, as the JSON array last sent to Flutter; callers pass a row back through
     * toString.
     */
    private fun ShoppingCartFragmentFlutterThemeOne.rows(): JsonArray =
        JsonParser.parseString(lastSent("sendShoppingCartDataToFlutter") as String).asJsonArray

    /**
     * Picks the address with the given id from the last displayAddresses send; first throws if no
     * such address was sent.
     */
    private fun addressJson(cart: ShoppingCartFragmentFlutterThemeOne, id: Int): String =
        JsonParser.parseString(cart.lastSent("displayAddresses") as String).asJsonArray.first { it.asJsonObject["id"].asInt == id }.toString()

    /**
     * Reads the id field of each row; for cart rows these are the sku ids the tests compare
     * against.
     */
    private fun skuIds(json: Any): List<Int> = JsonParser.parseString(json as String).asJsonArray.map { it.asJsonObject["id"].asInt }

    @Test
    fun countsOfTwoItemsChangedTogetherAreBothSent() {
        server.carts[1] = mutableListOf(CartRow(1, 1001, 1), CartRow(2, 1003, 1))
        val cart = openCart()
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1001, 1003) }

        // The two changes are sent back to back with no wait between them. After a second, both
        // counts, 2 and 3, must be on the server in row order.
        cart.callDart("onChangeCount", mapOf("skuId" to 1001, "quantity" to 2))
        cart.callDart("onChangeCount", mapOf("skuId" to 1003, "quantity" to 3))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { server.carts[1]!!.map { it.quantity } == listOf(2, 3) }
    }

    @Test
    fun theOrderPlacedWarningClosesWhenTheScreenIsRecreated() {
        server.carts[1] = mutableListOf(CartRow(1, 1005, 1))
        val cart = openCart()
        waitUntil { cart.lastSent("sendShoppingCartDataToFlutter")?.let(::skuIds) == listOf(1005) }
        checkOut(cart, addressId = 7)
        waitUntil { cart.childFragmentManager.findFragmentByTag("THEME3_WARNING_DIALOG") is Theme3WarningDialog }

        // Recreating the home screen after the order must leave no dialog showing.
        home.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), ShadowDialog.getShownDialogs().filter { it.isShowing })
    }

    @Test
    fun theNativeCartTellsEachPlusPastTheStock() {
        server.carts[1] = mutableListOf(CartRow(1, 1002, 2))
        home = launchHome()
        // This button opens the native cart fragment instead of the Flutter one, under the same
        // tag.
        home.findViewById<View>(R.id.btnNativeCart).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val cart = home.supportFragmentManager.findFragmentByTag(MainActivity.TAG_CART) as ShoppingCartFragment
        val rows = cart.requireView().findViewById<RecyclerView>(R.id.rvCartList)
        // Waits until the adapter holds the single row before its view holder is looked up.
        waitUntil { rows.adapter?.itemCount == 1 }
        // The row already holds 2, the whole stock, so each tap on plus asks for 3, and after both
        // taps the dialog still names 3.
        repeat(2) {
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnIncrementalPlus).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val exceed = cart.childFragmentManager.findFragmentByTag("EXCEED_AVAILABLE_STOCK_DIALOG") as ExceedAvailableStockDialog
        assertEquals("Only 2 left in stock; you asked for 3.", exceed.requireView().findViewById<TextView>(R.id.tvContent).text)
    }
}
