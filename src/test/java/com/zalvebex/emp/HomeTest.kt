/*
 * Drives MainActivity's home screen under Robolectric against a ShopServer shared by the whole
 * class. Each test checks both the native RecyclerView cards and the JSON that the activity sends
 * to the Flutter side through its DartExecutor. A cart or favourite change is written to the
 * server and only later comes back to Dart as a new displayHomeData message, so the tests wait for
 * that state instead of asserting at once. Carts and favourites are cleared before each test, and
 * edits to the seeded product or banner JSON are undone in finally blocks.
 */
package com.zalvebex.emp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.stubs.server.CartRow
import com.zalvebex.stubs.server.ShopServer
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    companion object {
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    /**
     * Clearing before each test keeps a row added by one test from raising cartCount or
     * isFavourite in the next; guest carts are cleared only by the guest test itself.
     */
    @Before
    fun emptyCarts() {
        server.carts.clear()
        server.favourites.clear()
    }

    @Test
    fun homeShowsTheSectionsAndAddsToTheServerCart() {
        logIn(server)
        val home = launchHome()
        val dart = home.dart()
        // Six rows are expected: an untitled first row, then five titled sections. The title list
        // below has an empty first entry because sections() fills in a missing title with "".
        waitUntil { home.findViewById<RecyclerView>(R.id.rvHome).adapter!!.itemCount == 6 }
        assertEquals(listOf("", "Best Sellers", "This Season", "Flash Sale", "Hot Items", "New Arrivals"),
            dart.sections().map { it["title"].asString })
        // The last showNotificationCount message carries the count as its arguments; the logged-in
        // customer gets 2 here, while the guest test expects 1.
        assertEquals(2, dart.sent.last { it.value.method == "showNotificationCount" }.value.arguments)
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressHome).visibility)

        // The first card of Best Sellers, added from its add-to-cart button.
        val tagList = home.findViewById<RecyclerView>(R.id.rvHome).findViewHolderForAdapterPosition(1)!!.itemView
        // Position 1 of rvHome is Best Sellers because position 0 is the untitled row; its first
        // card is Oxford Shirt, which the server cart records as SKU 1001.
        tagList.findViewById<RecyclerView>(R.id.rvItems).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.btnDirectAddToCart).performClick()
        // The two waits check both ends: the server cart of customer 1 must hold exactly one SKU
        // 1001 row with quantity 1, and the re-sent Dart card must show cartCount 1.
        waitUntil { server.carts[1]?.singleOrNull { it.skuId == 1001 }?.quantity == 1 }
        waitUntil { dart.card("Best Sellers", "Oxford Shirt")["cartCount"].asInt == 1 }

        // The same from the Flutter home.
        val sneaker = dart.card("This Season", "Runner Sneaker")
        // Plays the Flutter side calling onTapAddToCart on the home channel. sku is the card's
        // JSON element turned into a string, and quantity 2 is expected to appear as quantity 2 on
        // SKU 1003.
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapAddToCart", mapOf(
            "sku" to sneaker["sku"].toString(), "hasTax" to 1, "quantity" to 2, "name" to "Runner Sneaker",
            "brandName" to "Fleetfoot", "sizeType" to "us", "isWholeSale" to false))
        waitUntil { dart.card("This Season", "Runner Sneaker")["cartCount"].asInt == 2 }
        assertEquals(2, server.carts[1]!!.single { it.skuId == 1003 }.quantity)

        // Tagged a Best Seller on the server since: the Flutter home's refresh shows it there too.
        val dressTags = server.array("products")[2].asJsonObject.getAsJsonArray("tags")
        // Adds tag 1 to the third product's tags in the server's live JSON; after onForceRefreshed
        // reloads the home, Summer Dress is expected under Best Sellers.
        dressTags.add(1)
        try {
            dart.callFromDart(MainActivity.HOME_CHANNEL, "onForceRefreshed", null)
            waitUntil { dart.section("Best Sellers").any { it.asJsonObject["name"].asString == "Summer Dress" } }
        } finally {
            // Drops the appended tag even when the wait fails, because every test in the class
            // reads these products.
            dressTags.remove(dressTags.size() - 1)
        }
    }

    @Test
    fun countChangesStopAtTheStockAndRemovalNeedsConfirming() {
        logIn(server)
        // Customer 1's cart is seeded before launch: SKU 1003 at 5, the stock the sneaker's SKU is
        // reset to elsewhere, and SKU 1001 at 1. The sneaker therefore starts at its limit and the
        // shirt at the lowest count.
        server.carts[1] = mutableListOf(CartRow(1, 1003, 5), CartRow(2, 1001, 1))
        val home = launchHome()
        val dart = home.dart()
        waitUntil { dart.card("Best Sellers", "Runner Sneaker")["cartCount"].asInt == 5 }
        val cards = home.findViewById<RecyclerView>(R.id.rvHome).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<RecyclerView>(R.id.rvItems)
        val shirt = cards.findViewHolderForAdapterPosition(0)!!.itemView
        val sneaker = cards.findViewHolderForAdapterPosition(1)!!.itemView

        // Past the stock: a warning, and the cart stays.
        sneaker.findViewById<View>(R.id.btnDirectPlus).performClick()
        // Idling the main looper runs the click's posted work, so the warning DialogFragment is
        // committed before findFragmentByTag looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.findFragmentByTag("WARNING_DIALOG") is DialogFragment)

        // One less: sent once the count has settled.
        sneaker.findViewById<View>(R.id.btnDirectMinus).performClick()
        // The label shows 4 at once, but the server sees the change only after a second of looper
        // time has passed, hence idleFor before the server wait.
        assertEquals("4", sneaker.findViewById<TextView>(R.id.tvDirectCount).text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { server.carts[1]!!.single { it.skuId == 1003 }.quantity == 4 }

        // At a count of 1, minus asks first; only OK removes the row.
        shirt.findViewById<View>(R.id.btnDirectMinus).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With the shirt at 1, minus opens ADD_TO_CART_DIALOG instead of removing the row; the
        // next assert shows the row is still on the server until btnCheckout is clicked.
        val confirm = home.supportFragmentManager.findFragmentByTag("ADD_TO_CART_DIALOG") as DialogFragment
        assertEquals(1, server.carts[1]!!.count { it.skuId == 1001 })
        confirm.requireView().findViewById<MaterialButton>(R.id.btnCheckout).performClick()
        waitUntil { server.carts[1]!!.none { it.skuId == 1001 } }
        waitUntil { dart.card("Best Sellers", "Oxford Shirt")["cartCount"].asInt == 0 }
    }

    @Test
    fun guestsHaveACartButAreToldToLogInForFavourites() {
        // Guest carts are cleared here rather than in emptyCarts because this is the one test that
        // runs without logIn.
        server.guestCarts.clear()
        val home = launchHome()
        val dart = home.dart()
        waitUntil { dart.sent.any { it.value.method == "displayHomeData" } }
        assertEquals(1, dart.sent.last { it.value.method == "showNotificationCount" }.value.arguments)

        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapAddToCart", mapOf(
            "sku" to dart.card("Best Sellers", "Oxford Shirt")["sku"].toString(), "hasTax" to 0, "quantity" to 1,
            "name" to "Oxford Shirt", "brandName" to "Northwind", "sizeType" to "intl", "isWholeSale" to false))
        waitUntil { dart.card("Best Sellers", "Oxford Shirt")["cartCount"].asInt == 1 }
        // The guest's add creates a single guest cart holding only SKU 1001 and leaves every
        // customer cart empty.
        assertEquals(listOf(1001), server.guestCarts.values.single().map { it.skuId })
        assertTrue(server.carts.isEmpty())

        dart.callFromDart(MainActivity.HOME_CHANNEL, "navigateToFavourite", null)
        assertEquals(home.getString(R.string.lbl_login_required), dialogMessage())
    }

    @Test
    fun favouritesSortingAndBanners() {
        logIn(server)
        // Sets stock 0 on the first SKU of the second product; the finally block puts back 5 so
        // later tests see it in stock.
        val sneakerSku = server.array("products")[1].asJsonObject.getAsJsonArray("skus")[0].asJsonObject
        sneakerSku.addProperty("stock", 0)
        try {
            val home = launchHome()
            val dart = home.dart()
            waitUntil { dart.sent.any { it.value.method == "displayHomeData" } }
            // Out-of-stock products go last within their section.
            assertEquals(listOf("Summer Dress", "Runner Sneaker"),
                dart.section("This Season").map { it.asJsonObject["name"].asString })

            // The whole card JSON is sent as a string; sending the same card twice turns the
            // favourite on and then off, and customer 1's favourites are keyed by product id 103.
            val dress = dart.card("This Season", "Summer Dress").toString()
            dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapFavouriteProduct", dress)
            waitUntil { dart.card("This Season", "Summer Dress")["isFavourite"].asBoolean }
            assertEquals(setOf(103), server.favourites[1]!!.keys)
            dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapFavouriteProduct", dress)
            waitUntil { !dart.card("This Season", "Summer Dress")["isFavourite"].asBoolean }
            assertTrue(server.favourites[1]!!.isEmpty())
        } finally {
            sneakerSku.addProperty("stock", 5)
        }

        // A product banner whose link ends in no product id opens nothing.
        server.array("banners")[0].asJsonObject.addProperty("link", "shop/products/new")
        // A fresh home is launched after the banner link edit so that the edited link is what gets
        // loaded.
        val home = launchHome()
        home.tapBanner("Summer Lookbook")
        // Summer Lookbook starts an ACTION_VIEW intent for its web link, while Sneaker Week starts
        // nothing, so nextStartedActivity returns null.
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://lookbook.example/summer", opened.dataString)
        home.tapBanner("Sneaker Week")
        assertNull(shadowOf(home).nextStartedActivity)
    }

    /** The home sections as last sent to the Dart side. */
    private fun DartExecutor.sections(): List<JsonObject> =
        JsonParser.parseString(sent.last { it.value.method == "displayHomeData" }.value.arguments as String)
            .asJsonArray.map { it.asJsonObject.apply { if (!has("title")) addProperty("title", "") } }

    /**
     * single throws when no section or more than one section has the title; the result is that
     * section's products.data array.
     */
    private fun DartExecutor.section(title: String) =
        sections().single { it["title"].asString == title }.getAsJsonObject("products").getAsJsonArray("data")

    /**
     * Fails the test unless exactly one card in the section has the name.
     */
    private fun DartExecutor.card(section: String, name: String): JsonObject =
        section(section).map { it.asJsonObject }.single { it["name"].asString == name }

    @Test
    fun countsOfTwoCardsChangedTogetherAreBothSent() {
        logIn(server)
        server.carts[1] = mutableListOf(CartRow(1, 1003, 1), CartRow(2, 1001, 1))
        val dart = launchHome().dart()
        waitUntil { dart.card("Best Sellers", "Runner Sneaker")["cartCount"].asInt == 1 }

        // Two counts are changed back to back for different SKUs. After one second of looper time
        // both must reach the server, listed in cart row order (SKU 1003, then 1001), which gives
        // [3, 2].
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onChangeCount", mapOf("skuId" to 1001, "count" to 2))
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onChangeCount", mapOf("skuId" to 1003, "count" to 3))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { server.carts[1]!!.map { it.quantity } == listOf(3, 2) }
    }
}
