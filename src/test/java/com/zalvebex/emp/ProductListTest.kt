/*
 * Checks the product grid reached from the home's sections, categories and banners, from tag,
 * category and filter intents, and through its own filter sheet, all under Robolectric against one
 * ShopServer stub shared by the class. Every cart is cleared and logIn runs before each test, so
 * the direct add, plus and minus buttons change the server cart. Each screen is built with open,
 * which checks that the intent targets ProductListActivity. names reads every product name by
 * binding rows itself, and row idles the main looper before fetching a laid-out holder. Tests that
 * change seeded products undo the change in finally, so later tests see the same catalogue.
 */
package com.zalvebex.emp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonParser
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.ProductListActivity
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProductListTest {

    companion object {
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    @Before
    fun emptyCarts() {
        server.carts.clear()
        // Logging in before each test means that every grid here is seen by a customer, so the
        // cart asserts read server.carts[1].
        logIn(server)
    }

    @Test
    fun seeMoreFromTheHomeOpensTheSectionGridAndAddsToCart() {
        val home = launchHome()
        val dart = home.dart()
        // displayHomeData carries all sections as one JSON string; the latest one is parsed and
        // the section titled Hot Items is picked, which fails unless exactly one section has that
        // title.
        waitUntil { dart.sent.any { it.value.method == "displayHomeData" } }
        val hotItems = JsonParser.parseString(dart.sent.last { it.value.method == "displayHomeData" }.value.arguments as String)
            .asJsonArray.map { it.asJsonObject }.single { it["title"]?.asString == "Hot Items" }
        // The whole section goes back as a JSON string, the way the Dart see-more button hands it
        // to the native side.
        dart.callFromDart(MainActivity.HOME_CHANNEL, "onTapHotItemSeeMore", hotItems.toString())

        // The grid is expected to list this section's two products under the section's title.
        val list = open(shadowOf(home).nextStartedActivity)
        waitUntil { names(list) == listOf("Oxford Shirt", "Summer Dress") }
        assertEquals("Hot Items", list.findViewById<TextView>(R.id.tvAppName).text.toString())
        // The first card's direct add creates one server row for SKU 1001 with quantity 1, and the
        // card then shows the count 1.
        row(list, 0).findViewById<View>(R.id.btnDirectAddToCart).performClick()
        waitUntil { server.carts[1]?.singleOrNull { it.skuId == 1001 }?.quantity == 1 }
        waitUntil { row(list, 0).findViewById<TextView>(R.id.tvDirectCount).text == "1" }
    }

    @Test
    fun theHomeOpensCategoryBannerAndTagLists() {
        // A product banner without a link opens its products; a tag banner opens the tag's.
        server.array("banners")[0].asJsonObject.addProperty("link", "")
        // The second banner is pointed at collection 2 through these two fields; both edits stay
        // in the shared server data.
        server.array("banners")[1].asJsonObject.apply { addProperty("bannerTypeId", 5); addProperty("bannerCollectionId", 2) }
        val home = launchHome()
        // The drawer, opened from the Flutter home's app bar, lists the categories.
        home.dart().callFromDart(MainActivity.HOME_CHANNEL, "onAppBarLeadingIconTapped", null)
        val categories = home.findViewById<RecyclerView>(R.id.rvCategories)
        // Two categories are listed; the name at position 1 opens a grid titled Women that holds
        // only its one product.
        waitUntil { categories.adapter!!.itemCount == 2 }
        categories.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvTypeName).performClick()
        val women = open(shadowOf(home).nextStartedActivity)
        waitUntil { names(women) == listOf("Summer Dress") }
        assertEquals("Women", women.text(R.id.tvAppName))

        home.tapBanner("Sneaker Week")
        // Each tapBanner starts a new activity, which is opened from nextStartedActivity; the two
        // lists differ in content and order, so a banner that opens the wrong set fails.
        waitUntil { names(open(shadowOf(home).nextStartedActivity)) == listOf("Oxford Shirt", "Runner Sneaker") }
        home.tapBanner("Summer Lookbook")
        waitUntil { names(open(shadowOf(home).nextStartedActivity)) == listOf("Runner Sneaker", "Summer Dress") }
    }

    @Test
    fun pagesLoadOnScrollUntilTheLastAndAnEmptyResultShowsTheEmptyView() {
        val products = server.array("products")
        // Twelve copies of the first product with ids 201 to 212 take the catalogue from 3 to 15
        // products.
        val added = (1..12).map { n -> products[0].deepCopy().asJsonObject.apply { addProperty("id", 200 + n) } }
        added.forEach { products.add(it) }
        try {
            val list = open(ProductListActivity.getAllProductIntent("All", RuntimeEnvironment.getApplication()))
            // The first page holds 10 products.
            waitUntil { list.rv().adapter!!.itemCount == 10 }
            // Two scrolls near the end while the next page is on its way load it once.
            list.rv().scrollBy(0, 10000)
            list.rv().scrollBy(0, -50)
            list.rv().scrollBy(0, 50)
            // The second page adds the remaining 5, giving 15; loading that page twice would give
            // 20.
            waitUntil { list.rv().adapter!!.itemCount == 15 }
            // Another 300 ms of looper time must bring no further page, because 15 is all there
            // is.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertEquals(15, list.rv().adapter!!.itemCount)
            assertEquals(View.GONE, list.findViewById<View>(R.id.containerEmpty).visibility)
        } finally {
            // Removing the twelve copies leaves the shared product array as it was for the later
            // tests, even when an assertion above fails.
            added.forEach { products.remove(it) }
        }

        // No product matches this filter query, so the empty view shows, the adapter is empty and
        // the title is the plain Products.
        val none = open(ProductListActivity.getFilterParam(RuntimeEnvironment.getApplication(), "gender=2&color=1"))
        waitUntil { none.findViewById<View>(R.id.containerEmpty).visibility == View.VISIBLE }
        assertEquals(0, none.rv().adapter!!.itemCount)
        assertEquals("Products", none.findViewById<TextView>(R.id.tvAppName).text.toString())
    }

    @Test
    fun theFilterSheetNarrowsTheGridToTheTickedGroups() {
        val list = open(ProductListActivity.getAllProductIntent("All", RuntimeEnvironment.getApplication()))
        // All three seeded products are listed before any filter is set.
        waitUntil { names(list).size == 3 }

        // Men and the colour Blue: only the shirt has a blue SKU.
        var sheet = openFilter(list)
        sheet.row(R.id.rvFilterGender, 0).performClick()
        sheet.row(R.id.rvFilterColor, 1).findViewById<CheckBox>(R.id.cbColor).performClick()
        // Apply is pressed only after both ticks, so the grid is checked once against the gender
        // and the colour together.
        sheet.requireView().findViewById<View>(R.id.btnFilterApply).performClick()
        waitUntil { names(list) == listOf("Oxford Shirt") }

        // A type applies at once, and alone: the sheet starts with nothing ticked.
        sheet = openFilter(list)
        // Row 1 of the types list holds a nested sub-list; its first entry is clicked with no
        // Apply.
        val footwear = sheet.row(R.id.rvFilterTypes, 1).findViewById<RecyclerView>(R.id.rvSubProductList)
        footwear.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Only the sneaker is left, a product the earlier gender and colour choice had excluded.
        waitUntil { names(list) == listOf("Runner Sneaker") }
    }

    @Test
    fun wholesaleAsksTheQuantityCountsStopAtTheStockAndRemovalIsConfirmed() {
        // products[1] is the sneaker; marking it wholesale makes its direct add ask for a
        // quantity, and finally clears the mark again.
        val sneaker = server.array("products")[1].asJsonObject
        sneaker.addProperty("isWholeSale", true)
        try {
            val list = open(ProductListActivity.getTagIntent(1, "Best Sellers", RuntimeEnvironment.getApplication()))
            waitUntil { names(list) == listOf("Oxford Shirt", "Runner Sneaker") }
            row(list, 1).findViewById<View>(R.id.btnDirectAddToCart).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The dialog is looked up after idling, so that the transaction showing it has
            // committed.
            val dialog = (list.supportFragmentManager.findFragmentByTag("ADD_QUANTITY_DIALOG") as DialogFragment).requireView()
            // 6 is over the sneaker's stock of 5, so the dialog stays open and shows
            // tvExceedQuantity instead of adding.
            dialog.findViewById<EditText>(R.id.etQuantity).setText("6")
            dialog.findViewById<View>(R.id.btnAddToCart).performClick()
            assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tvExceedQuantity).visibility)
            dialog.findViewById<EditText>(R.id.etQuantity).setText("4")
            // 4 fits, so the server gets one row for SKU 1003 with quantity 4 and the card then
            // shows 4.
            dialog.findViewById<View>(R.id.btnAddToCart).performClick()
            waitUntil { server.carts[1]?.singleOrNull { it.skuId == 1003 }?.quantity == 4 }
            waitUntil { row(list, 1).findViewById<TextView>(R.id.tvDirectCount).text == "4" }

            // Plus up to the stock of 5, then a warning.
            row(list, 1).findViewById<View>(R.id.btnDirectPlus).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            waitUntil { server.carts[1]!!.single { it.skuId == 1003 }.quantity == 5 }
            // A further plus would make 6, one over the stock of 5, so WARNING_DIALOG appears
            // instead of a change.
            row(list, 1).findViewById<View>(R.id.btnDirectPlus).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(true, list.supportFragmentManager.findFragmentByTag("WARNING_DIALOG") is DialogFragment)
        } finally {
            sneaker.addProperty("isWholeSale", false)
        }

        // Category 2, titled Women, lists only the dress, whose SKU is 1005.
        val list = open(ProductListActivity.getCategoryIntent(0, 2, "Women", RuntimeEnvironment.getApplication()))
        waitUntil { names(list) == listOf("Summer Dress") }
        row(list, 0).findViewById<View>(R.id.btnDirectAddToCart).performClick()
        waitUntil { row(list, 0).findViewById<TextView>(R.id.tvDirectCount).text == "1" }
        // Minus at a count of 1 would remove the line, so it asks first: the server row stays
        // until the confirm dialog's btnCheckout is pressed.
        row(list, 0).findViewById<View>(R.id.btnDirectMinus).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = list.supportFragmentManager.findFragmentByTag("ADD_TO_CART_DIALOG") as DialogFragment
        assertEquals(1, server.carts[1]!!.count { it.skuId == 1005 })
        confirm.requireView().findViewById<MaterialButton>(R.id.btnCheckout).performClick()
        waitUntil { server.carts[1]!!.none { it.skuId == 1005 } }
    }


    private fun open(intent: Intent): ProductListActivity {
        // Fails with a clear assertion when the intent points at another screen, instead of
        // building the grid from an intent that was meant for something else.
        assertEquals(ProductListActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ProductListActivity::class.java, intent).setup().get()
    }

    private fun ProductListActivity.rv() = findViewById<RecyclerView>(R.id.rvProductList)

    /** The product names of the grid, bound one by one so that rows off screen count too. */
    private fun names(list: ProductListActivity): List<String> {
        // Every position gets a fresh holder of view type 0, so this relies on the grid having a
        // single row layout; binding by hand does not depend on the RecyclerView having laid the
        // rows out.
        val rv = list.rv()
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(rv, 0)
            adapter.bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(R.id.tvProductName).text.toString()
        }
    }

    private fun row(list: ProductListActivity, position: Int): View {
        // Idling first lets pending adapter updates and layout run, so the holder exists; the !!
        // fails if the row is not laid out.
        shadowOf(Looper.getMainLooper()).idle()
        return list.rv().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openFilter(list: ProductListActivity): DialogFragment {
        // The filter sheet is opened through the toolbar's menu item, as a tap on it would open
        // it.
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_filter, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is found by its tag, so this tag must match the one the activity shows it
        // with.
        return list.supportFragmentManager.findFragmentByTag("Bottom Sheet Filter") as DialogFragment
    }

    private fun DialogFragment.row(listId: Int, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        // Holders inside the sheet's lists exist only after layout, hence the idle before the
        // lookup.
        return requireView().findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun countsOfTwoCardsChangedTogetherAreBothSent() {
        // Customer 1 has two rows, SKUs 1001 and 1003, each with quantity 1.
        server.carts[1] = mutableListOf(CartRow(1, 1001, 1), CartRow(2, 1003, 1))
        val list = open(ProductListActivity.getTagIntent(1, "Best Sellers", RuntimeEnvironment.getApplication()))
        waitUntil { names(list) == listOf("Oxford Shirt", "Runner Sneaker") }
        // Both cards must show 1 before the presses, so each plus goes from 1 to 2.
        waitUntil { (0..1).all { row(list, it).findViewById<TextView>(R.id.tvDirectCount).text == "1" } }

        row(list, 0).findViewById<View>(R.id.btnDirectPlus).performClick()
        row(list, 1).findViewById<View>(R.id.btnDirectPlus).performClick()
        // Both pluses come before any looper time passes; after one second of it both rows must
        // read 2, so neither change may be dropped in favour of the other.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { server.carts[1]!!.map { it.quantity } == listOf(2, 2) }
    }

    @Test
    fun theQuantityAndRemoveDialogsCloseWhenTheListIsRecreated() {
        val sneaker = server.array("products")[1].asJsonObject
        // The sneaker has to be wholesale so that its add opens ADD_QUANTITY_DIALOG, while the
        // shirt's minus at 1 opens ADD_TO_CART_DIALOG.
        sneaker.addProperty("isWholeSale", true)
        try {
            val controller = Robolectric.buildActivity(ProductListActivity::class.java,
                ProductListActivity.getTagIntent(1, "Best Sellers", RuntimeEnvironment.getApplication())).setup()
            val list = controller.get()
            waitUntil { names(list) == listOf("Oxford Shirt", "Runner Sneaker") }
            row(list, 0).findViewById<View>(R.id.btnDirectAddToCart).performClick()
            waitUntil { row(list, 0).findViewById<TextView>(R.id.tvDirectCount).text == "1" }
            // The minus and the second add are pressed without closing either dialog, so both are
            // open before the recreate.
            row(list, 0).findViewById<View>(R.id.btnDirectMinus).performClick()
            row(list, 1).findViewById<View>(R.id.btnDirectAddToCart).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(list.supportFragmentManager.findFragmentByTag("ADD_TO_CART_DIALOG") is DialogFragment)
            assertTrue(list.supportFragmentManager.findFragmentByTag("ADD_QUANTITY_DIALOG") is DialogFragment)

            // As a rotation does: both dialogs, whose callbacks are gone, close.
            val again = controller.recreate().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(again.supportFragmentManager.findFragmentByTag("ADD_TO_CART_DIALOG"))
            assertNull(again.supportFragmentManager.findFragmentByTag("ADD_QUANTITY_DIALOG"))
        } finally {
            // The flag is cleared even if the test fails, so the later tests see the sneaker as a
            // normal product.
            sneaker.addProperty("isWholeSale", false)
        }
    }
}
