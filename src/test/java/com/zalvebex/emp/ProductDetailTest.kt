/*
 * Drives the product detail screens end to end under Robolectric against one ShopServer stub that
 * is started once for the class. The server's carts, favourites and reviews are cleared before
 * each test. Native detail screens are built from intents and checked through their views. The
 * Flutter detail is checked through its FlutterFragment's DartExecutor: the test reads what native
 * code sent to Dart by method name and answers with callFromDart on MainActivity.HOME_CHANNEL, as
 * the Dart page would. Most checks poll with waitUntil rather than assert at once, because the
 * server's answers come after the clicks that ask for them, and real sleeps come before the steps
 * that only work after a fixed delay.
 */
package com.zalvebex.emp

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonParser
import com.zalvebex.emp.activities.FashionProductDetailsActivity
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.ThemeOneProductDetailsActivity
import com.zalvebex.emp.activities.ThemeOneProductDetailsFlutterActivity
import com.zalvebex.emp.fragments.dialogs.bottomsheets.ReviewBottomSheetFragment
import com.zalvebex.stubs.server.CartRow
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.stubs.server.ShopServer
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {

    companion object {
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    @Before
    fun emptyState() {
        // The server outlives each test, so anything one test leaves in these maps would be seen
        // by the next one.
        server.carts.clear()
        server.favourites.clear()
        server.reviews.clear()
    }

    @Test
    fun homeCardOpensTheDetailWhichUpdatesTheCart() {
        logIn(server)
        // Customer 1's cart starts with one unit of SKU 1001, so the detail opened below starts
        // its count at 1 rather than at a fresh value.
        server.carts[1] = mutableListOf(CartRow(1, 1001, 1))
        val home = launchHome()
        // All six home sections must be bound before the card can be found; section 1 holds a
        // nested rvItems list, and its first card is the one that opens this product.
        waitUntil { home.findViewById<RecyclerView>(R.id.rvHome).adapter!!.itemCount == 6 }
        home.findViewById<RecyclerView>(R.id.rvHome).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<RecyclerView>(R.id.rvItems).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The card's click only records a started intent on the shadow; building the detail from
        // nextStartedActivity runs it with exactly the intent the home card made.
        val detail = Robolectric.buildActivity(ThemeOneProductDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        waitUntil { detail.text(R.id.tvProductName) == "Oxford Shirt" }
        // The price and labels are read only after the SKU reselection has run, so they belong to
        // the SKU that is finally shown.
        settle()
        // 10% off 25,000 Ks, the list price struck through.
        assertEquals("22,500 Ks", detail.text(R.id.tvPrice))
        assertEquals("25,000 Ks", detail.text(R.id.tvProductDetailsOldPrice))
        assertEquals("10% OFF", detail.text(R.id.tvDiscountPercent))
        assertEquals("1 review", detail.text(R.id.tvProductDetailsReviewCount))
        assertEquals("Northwind Store", detail.text(R.id.tvDealerShopName))
        // rvCarInfo lists two rows for this product; the count comes from the seeded product data.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.rvCarInfo).adapter!!.itemCount)

        // Already in the cart once: the count starts there, and adding again sets the new count.
        assertEquals("1", detail.text(R.id.tvIncrementalCount))
        detail.findViewById<View>(R.id.btnIncrementalPlus).performClick()
        assertEquals("2", detail.text(R.id.tvIncrementalCount))
        // Adding sets the server row to the shown count rather than adding to it: the row becomes
        // 2, not 1 plus 2 = 3.
        detail.findViewById<View>(R.id.cardViewButtonAddToCart).performClick()
        waitUntil { server.carts[1]!!.single { it.skuId == 1001 }.quantity == 2 }
    }

    @Test
    fun flutterCartOpensTheFlutterDetailWhoseDartCallsReachThePresenter() {
        logIn(server)
        val app = RuntimeEnvironment.getApplication()
        // Opens product 101 with SKU 1002 chosen up front, which is not the first SKU of the
        // product.
        val intent = ThemeOneProductDetailsFlutterActivity.getNewIntentWithSkuId(app, 101, 1002)
        val detail = Robolectric.buildActivity(ThemeOneProductDetailsFlutterActivity::class.java, intent).setup().get()
        // The Dart side is reached only through the FlutterFragment placed in
        // flFlutterFragmentContainer; its engine's dartExecutor holds what native code sent and
        // takes the simulated calls from Dart.
        val dart = (detail.supportFragmentManager.findFragmentById(R.id.flFlutterFragmentContainer) as FlutterFragment)
            .flutterEngine.dartExecutor
        // The handler is set about 4 s after the start; the SKU asked for is chosen 2 s after the load.
        Thread.sleep(4000)
        // Each chosen-SKU message is a JSON string; the wait ends once one of them names id 1002,
        // the SKU from the intent.
        waitUntil { dart.sent("sendSelectedSkuToFlutter").any { JsonParser.parseString(it as String).asJsonObject["id"].asInt == 1002 } }
        val product = JsonParser.parseString(dart.sent("sendProductDetailsDataToFlutter").last() as String).asJsonObject
        // skusByColor is an array of colour groups, each an array of SKU objects; taking the first
        // SKU of each group gives 1001 for one colour and 1002 for the other.
        assertEquals(listOf(1001, 1002), product.getAsJsonArray("skusByColor").map { it.asJsonArray[0].asJsonObject["id"].asInt })
        // Only the latest message counts, because the native side may send the count more than
        // once while it loads.
        assertEquals(2, dart.sent("showNotificationCountInProductDetails").last())
        assertTrue(dart.sent("showNotificationButtonInProductDetails").isNotEmpty())

        // Dart passes the quantity it wants; 2 is within the stock of 2, so the native side echoes
        // it back as the string "2".
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapPlusInProductDetails", mapOf("productId" to 101, "quantity" to 2))
        assertEquals("2", dart.sent("showCurrentQuantity").last())
        // Past the stock of 2: the count stays.
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapPlusInProductDetails", mapOf("productId" to 101, "quantity" to 3))
        assertEquals("2", dart.sent("showCurrentQuantity").last())
        // Adding from Flutter is checked in EmpModelImpl's local cart cache, not on the server:
        // SKU 1002 must be present there once with quantity 2.
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapAddToCartInProductDetails", null)
        waitUntil { EmpModelImpl.getLocatCartCache().singleOrNull { it.id == 1002 }?.quantity == 2 }

        // Removing asks first.
        val sku = JsonParser.parseString(dart.sent("sendSelectedSkuToFlutter").last() as String).toString()
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapDeleteForRelatedProduct", mapOf("sku" to sku, "hasTax" to 0,
            "quantity" to 2, "name" to "Oxford Shirt", "brandName" to "Northwind", "sizeType" to "intl", "isWholeSale" to false))
        // Idling commits the transaction that shows the confirm dialog so that findFragmentByTag
        // can see it; its btnCheckout is the button that confirms the removal.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (detail.supportFragmentManager.findFragmentByTag("ADD_TO_CART_DIALOG") as DialogFragment).requireView()
            .findViewById<MaterialButton>(R.id.btnCheckout).performClick()
        // After the confirm, customer 1's server cart must be empty, which shows the removal
        // reached the server and not only the screen.
        waitUntil { server.carts[1]!!.isEmpty() }

        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapSubmitReview", mapOf("rating" to 5, "review" to "Lovely colour"))
        // Product 101 has one seeded review, so the submitted one makes two on the server; the
        // list sent back to Dart keeps the seeded review first and the new one last.
        waitUntil { server.reviews[101]?.size == 2 }
        waitUntil {
            JsonParser.parseString(dart.sent("showReviewList").last() as String).asJsonArray
                .map { it.asJsonObject["review"].asString } == listOf("Fits well.", "Lovely colour")
        }
    }

    @Test
    fun notificationDetailChoosesTheSkuByColourSizeAndChipWithinStock() {
        logIn(server)
        // This detail is opened with only a product id, so it picks its own starting SKU, and that
        // SKU's colour is White.
        val intent = FashionProductDetailsActivity.getNewIntent(RuntimeEnvironment.getApplication(), 101)
        val detail = Robolectric.buildActivity(FashionProductDetailsActivity::class.java, intent).setup().get()
        waitUntil { detail.text(R.id.tvProductName) == "Oxford Shirt" }
        settle()
        assertEquals("22,500 Ks", detail.text(R.id.tvPrice))
        assertEquals("White", detail.text(R.id.tvColorName))
        val colours = detail.findViewById<RecyclerView>(R.id.rvColors)
        assertEquals(2, colours.adapter!!.itemCount)

        // Blue is its own SKU: full price, low stock, size L.
        colours.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Blue", detail.text(R.id.tvColorName))
        assertEquals("25,000 Ks", detail.text(R.id.tvPrice))
        // Without a discount the struck-through old price is hidden rather than left showing the
        // list price.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tvProductDetailsOldPrice).visibility)
        assertEquals("Only 2 left", detail.text(R.id.tvProductDetailsStockStatus))
        val sizes = detail.findViewById<RecyclerView>(R.id.vSizeSelector)
        // Idling lets the size list rebind after the colour change, so that a holder exists at
        // position 0.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("L", (sizes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvSizeText)).text)

        // The count stops at the stock of 2.
        detail.findViewById<View>(R.id.btnIncrementalPlus).performClick()
        detail.findViewById<View>(R.id.btnIncrementalPlus).performClick()
        assertEquals("2", detail.text(R.id.tvIncrementalCount))
        // With a stock of 2, the first press reaches 2 and the second one is refused with a
        // SweetAlertDialog, which must be the latest dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() is SweetAlertDialog)
        detail.findViewById<View>(R.id.cardViewButtonAddToCart).performClick()
        // Only the server row for SKU 1002 is checked; a quantity of 2 shows that the count on
        // screen was sent as it stands.
        waitUntil { server.carts[1]?.singleOrNull { it.skuId == 1002 }?.quantity == 2 }

        // The first chip is the white shirt again; its size M, then size L picks the blue one.
        detail.findViewById<RecyclerView>(R.id.rvDifferentSKUS).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("White", detail.text(R.id.tvColorName))
        assertEquals("22,500 Ks", detail.text(R.id.tvPrice))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Choosing a size that only the blue SKU has moves the screen to that SKU: the full price
        // of 25,000 Ks and its stock of 2.
        sizes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("25,000 Ks", detail.text(R.id.tvPrice))
        assertEquals("Only 2 left", detail.text(R.id.tvProductDetailsStockStatus))
    }

    @Test
    fun favouriteAsksAGuestToLogInAndTogglesForACustomer() {
        // The first press comes before logIn in this test and expects the login-required message
        // instead of a change.
        val detail = openDetail(101)
        detail.findViewById<View>(R.id.btnFavourite).performClick()
        assertEquals(detail.getString(R.string.lbl_login_required),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The guest's press must not reach the server at all.
        assertTrue(server.favourites.isEmpty())

        logIn(server)
        detail.findViewById<View>(R.id.btnFavourite).performClick()
        waitUntil { detail.text(R.id.btnFavourite) == detail.getString(R.string.saved) }
        // favourites is keyed by customer and then by product, so customer 1 must hold exactly
        // product 101.
        assertEquals(setOf(101), server.favourites[1]!!.keys)
        detail.findViewById<View>(R.id.btnFavourite).performClick()
        // A second press toggles back and removes the entry, which leaves customer 1's map empty
        // rather than removing it.
        waitUntil { detail.text(R.id.btnFavourite) == detail.getString(R.string.unsaved) }
        assertTrue(server.favourites[1]!!.isEmpty())
    }

    @Test
    fun reviewsArePostedAndDeletedAndAnEmptyOneIsRefused() {
        logIn(server)
        val detail = openDetail(101)
        // Tapping the review count opens the ReviewBottomSheetFragment; idling commits it before
        // single(), which fails if there are none or several.
        detail.findViewById<View>(R.id.tvProductDetailsReviewCount).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<ReviewBottomSheetFragment>().single().requireView()
        val reviews = sheet.findViewById<RecyclerView>(R.id.rvReviews)
        assertEquals(1, reviews.adapter!!.itemCount)

        // A submit with neither a rating nor any text must be refused with a message, and no
        // review is added.
        sheet.findViewById<View>(R.id.btnSubmit).performClick()
        waitUntil { sweetAlertText() == "Please give a rating or write a review." }

        sheet.findViewById<RatingBar>(R.id.rbReview).rating = 4f
        sheet.findViewById<EditText>(R.id.etReview).setText("Soft and warm")
        sheet.findViewById<View>(R.id.btnSubmit).performClick()
        // One submit updates both the sheet's list and the detail's count: 1 seeded review plus 1
        // gives 2 and the plural label.
        waitUntil { reviews.adapter!!.itemCount == 2 }
        assertEquals("2 reviews", detail.text(R.id.tvProductDetailsReviewCount))
        assertEquals(listOf("Fits well.", "Soft and warm"), server.reviews[101]!!.map { it["review"].asString })

        // Only the customer's own review can be deleted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Position 0 holds the seeded review, so its delete button is gone; position 1 is the
        // review this customer just wrote.
        assertEquals(View.GONE, reviews.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDeleteReview).visibility)
        reviews.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnDeleteReview).performClick()
        waitUntil { detail.text(R.id.tvProductDetailsReviewCount) == "1 review" }
        assertEquals(listOf("Fits well."), server.reviews[101]!!.map { it["review"].asString })
    }

    @Test
    fun theCustomersOfferShowsWithTheDetail() {
        logIn(server)
        val detail = openDetail(102)
        // Product 102 already carries an offer for this customer, so the offer line shows it and
        // the button reads Change Offer.
        waitUntil { detail.text(R.id.tvCurrentOffer) == "Current offer price : 0.5 Lakhs" }
        assertEquals("Change Offer", detail.text(R.id.tvOfferState))
    }

    /**
     * Builds the theme-one detail directly from its intent, waits until it shows a product name
     * and settles it, so callers can read and click at once.
     */
    private fun openDetail(productId: Int): ThemeOneProductDetailsActivity {
        val intent = ThemeOneProductDetailsActivity.getNewIntent(RuntimeEnvironment.getApplication(), productId)
        val detail = Robolectric.buildActivity(ThemeOneProductDetailsActivity::class.java, intent).setup().get()
        waitUntil { detail.text(R.id.tvProductName).isNotEmpty() }
        settle()
        return detail
    }

    /** The chosen SKU is shown again 2 s after the load; wait for that before choosing. */
    private fun settle() {
        // The sleep is in real time; idling the main looper afterwards then runs on it whatever
        // was posted in the meantime.
        Thread.sleep(2100)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Returns the arguments of every entry in sent whose method matches, kept in the order sent
     * holds them; the tests use last() to read the newest one.
     */
    private fun DartExecutor.sent(method: String) = sent.filter { it.value.method == method }.map { it.value.arguments }

    @Test
    fun relatedCountsChangedTogetherAreBothSentAndAFailedAddIsShown() {
        logIn(server)
        // Customer 1 has two lines, SKU 1003 as row 1 and SKU 1005 as row 2, each with quantity 1.
        server.carts[1] = mutableListOf(CartRow(1, 1003, 1), CartRow(2, 1005, 1))
        val intent = ThemeOneProductDetailsFlutterActivity.getNewIntentWithSkuId(RuntimeEnvironment.getApplication(), 101, 1001)
        val detail = Robolectric.buildActivity(ThemeOneProductDetailsFlutterActivity::class.java, intent).setup().get()
        val dart = (detail.supportFragmentManager.findFragmentById(R.id.flFlutterFragmentContainer) as FlutterFragment)
            .flutterEngine.dartExecutor
        // The handler is set about 4 s after the start.
        Thread.sleep(4000)
        // The local cache must mirror the server cart in row order before any count is changed.
        waitUntil { EmpModelImpl.getLocatCartCache().map { it.id } == listOf(1003, 1005) }

        // Both changes are made before any looper time passes, so the native side receives them
        // back to back.
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onChangeCountForRelatedProduct", mapOf("skuId" to 1003, "count" to 2))
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onChangeCountForRelatedProduct", mapOf("skuId" to 1005, "count" to 3))
        // idleFor moves the main looper's clock on by one second, so any delayed work scheduled by
        // the two changes gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Both quantities must arrive, 2 for SKU 1003 and 3 for SKU 1005; if only the later change
        // were sent, the first would stay at 1.
        waitUntil { server.carts[1]!!.map { it.quantity } == listOf(2, 3) }

        // All five sneakers are in the cart since: the server refuses one more.
        server.carts[1]!![0].quantity = 5
        // One more unit on top of the 5 already in the cart is over the stock, so the add is
        // refused and its message is shown in a dialog.
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapAddToCartForRelatedProduct", mapOf("sku" to """{"id":1003,"productId":102}""",
            "hasTax" to 1, "quantity" to 1, "name" to "Runner Sneaker", "brandName" to "Fleetfoot", "sizeType" to "us", "isWholeSale" to false))
        assertEquals("Only 5 left in stock.", dialogMessage())
    }

    @Test
    fun theRecreatedFlutterDetailKeepsOnePageThatGetsTheProduct() {
        // There is no logIn here: this test checks only that the Flutter page survives being
        // recreated.
        val intent = ThemeOneProductDetailsFlutterActivity.getNewIntent(RuntimeEnvironment.getApplication(), 101)
        val screen = Robolectric.buildActivity(ThemeOneProductDetailsFlutterActivity::class.java, intent).setup()
        // recreate rebuilds the activity as a configuration change does; if the activity also
        // added a fresh FlutterFragment, the restored fragments plus the new one would make two.
        screen.recreate()
        val pages = screen.get().supportFragmentManager.fragments.filterIsInstance<FlutterFragment>()
        assertEquals(1, pages.size)
        Thread.sleep(4000)
        // After the same 4 s wait, the single page left must still receive the product data.
        waitUntil { pages[0].flutterEngine.dartExecutor.sent("sendProductDetailsDataToFlutter").isNotEmpty() }
    }
}
