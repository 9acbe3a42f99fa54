/*
 * Tests the notification list, the offer list, and the routing from the home and from notification
 * rows to other activities, against a ShopServer shared by the class. The seeded notifications,
 * offers and products arrays are deep-copied once at class start and copied back into server.data
 * after each test, so a test may add rows or strip images without affecting others. Each following
 * screen is built with Robolectric from the intent the previous one started. Lists are read only
 * after waiting for the adapter count, and paging is driven by scrolling past the end and watching
 * the count grow by ten.
 */
package com.zalvebex.emp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.NotificationActivity
import com.zalvebex.emp.activities.OfferDetailsActivity
import com.zalvebex.emp.activities.OfferListActivity
import com.zalvebex.stubs.server.ShopServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OffersNotificationsTest {

    companion object {
        lateinit var server: ShopServer
        private lateinit var seededNotifications: JsonArray
        private lateinit var seededOffers: JsonArray
        private lateinit var seededProducts: JsonArray

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
            // deepCopy detaches the snapshots, so later changes tests make to the live arrays
            // cannot reach them.
            seededNotifications = server.array("notifications").deepCopy()
            seededOffers = server.array("offers").deepCopy()
            seededProducts = server.array("products").deepCopy()
        }
    }

    @After
    fun restoreSeeds() {
        // Gson's JsonObject.add replaces the existing member. A fresh copy is handed over each
        // time because tests change the live array, and the next restore must still start from
        // untouched seeds.
        server.data.add("notifications", seededNotifications.deepCopy())
        server.data.add("offers", seededOffers.deepCopy())
        server.data.add("products", seededProducts.deepCopy())
    }

    @Test
    fun anUnknownFlutterCallOpensTheNotifications() {
        logIn(server)
        val home = launchHome()
        // onTapNotification is sent with null arguments and is expected to start
        // NotificationActivity.
        home.dart().callFromDart(MainActivity.HOME_CHANNEL, "onTapNotification", null)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, opened.component!!.className)

        // Robolectric only records a started intent, so the test builds the target activity from
        // that intent itself.
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvNotification)
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("Notifications", screen.findViewById<TextView>(R.id.tvAppName).text.toString())
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("New arrival", row.findViewById<TextView>(R.id.tvNoti).text.toString())
        // Only non-empty date text is required, so the assertion does not depend on the current
        // time.
        assertTrue(row.findViewById<TextView>(R.id.tvDateAgo).text.isNotEmpty())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.containerEmpty).visibility)
        assertEquals(false, screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
    }

    @Test
    fun theOfferEntryListsTheCustomersOffers() {
        logIn(server)
        val app = RuntimeEnvironment.getApplication()
        // getNewIntentOffer(app, true) makes MainActivity start OfferListActivity during setup,
        // which nextStartedActivity then returns.
        val home = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getNewIntentOffer(app, true)).setup().get()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(OfferListActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(OfferListActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvOrders)
        waitUntil { list.adapter!!.itemCount == 1 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Runner Sneaker", row.findViewById<TextView>(R.id.tvOfferProduct).text.toString())
        assertEquals("0.55 Lakhs", row.findViewById<TextView>(R.id.tvOfferPrice).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.tvOfferAmt).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvOfferState).visibility)
        assertEquals(1, row.findViewById<RecyclerView>(R.id.rvOfferImages).adapter!!.itemCount)

        // Refreshed after the SKU lost its images: the row doesn't keep the old ones.
        server.array("products")[1].asJsonObject.getAsJsonArray("skus")[0].asJsonObject.add("skuImages", JsonArray())
        // The SKU's images were replaced with an empty array on the server before the pull; idling
        // after the refresh ends lets the row rebind before its image adapter is counted.
        screen.findViewById<SwipeRefreshLayout>(R.id.swl).pull()
        waitUntil { !screen.findViewById<SwipeRefreshLayout>(R.id.swl).isRefreshing }
        shadowOf(Looper.getMainLooper()).idle()
        val refreshed = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(0, refreshed.findViewById<RecyclerView>(R.id.rvOfferImages).adapter!!.itemCount)
    }

    @Test
    fun notificationTypesAreRouted() {
        logIn(server)
        // Ids 3 to 5 are appended after the two seeded notifications, so taps at positions 2, 3
        // and 4 reach the accepted, rejected and announcement rows, which give true, false and no
        // intent.
        addNotification(3, "offer_accepted")
        addNotification(4, "offer_rejected")
        addNotification(5, "announcement")
        val screen = Robolectric.buildActivity(NotificationActivity::class.java,
            NotificationActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvNotification)
        waitUntil { list.adapter!!.itemCount == 5 }
        // Scrolling first makes sure the row has a view holder before it is clicked; the started
        // intent is returned, or null when the row opens nothing.
        fun tap(position: Int): Intent? {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            return shadowOf(screen).nextStartedActivity
        }

        val product = tap(0)!!
        assertEquals(OfferDetailsActivity::class.java.name, product.component!!.className)
        // The seeded first row opens OfferDetailsActivity for product 103.
        assertEquals(103, product.getIntExtra("product_id", 0))
        assertEquals(true, tap(2)!!.extras!!.get("is_accepted"))
        assertEquals(false, tap(3)!!.extras!!.get("is_accepted"))
        assertNull(tap(4))
    }

    @Test
    fun pagingStopsAtTheFirstEmptyPageUntilRefreshed() {
        logIn(server)
        (3..25).forEach { addNotification(it, "announcement") }
        val screen = Robolectric.buildActivity(NotificationActivity::class.java,
            NotificationActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvNotification)
        waitUntil { list.adapter!!.itemCount == 10 }
        list.scrollToEnd()
        waitUntil { list.adapter!!.itemCount == 20 }
        list.scrollToEnd()
        waitUntil { list.adapter!!.itemCount == 25 }
        // The fourth page is empty: the end. Later notifications wait for a refresh.
        list.scrollToEnd()
        waitUntil { !screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        addNotification(26, "announcement")
        // Scrolling up and back down produces a new reach-the-end scroll. The sleep gives a
        // background load time to come back before idling, so the count staying at 25 shows that
        // no further page was taken.
        list.scrollBy(0, -500)
        list.scrollToEnd()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(25, list.adapter!!.itemCount)

        list.scrollBy(0, -100000)
        // The refresh starts paging over from the first page, and the row added earlier now
        // arrives on the third page, for 26.
        screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).pull()
        waitUntil { list.adapter!!.itemCount == 10 }
        list.scrollToEnd()
        waitUntil { list.adapter!!.itemCount == 20 }
        list.scrollToEnd()
        waitUntil { list.adapter!!.itemCount == 26 }
    }

    @Test
    fun emptyListsShowTheirEmptyState() {
        logIn(server)
        val screen = Robolectric.buildActivity(NotificationActivity::class.java,
            NotificationActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvNotification)
        waitUntil { list.adapter!!.itemCount == 2 }
        // Replacing the array with an empty one before the pull makes the refreshed list come back
        // empty, which shows the no_notifications text.
        server.data.add("notifications", JsonArray())
        screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).pull()
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.containerEmpty).visibility)
        assertEquals(screen.getString(R.string.no_notifications), screen.findViewById<TextView>(R.id.tvEmpty).text.toString())

        server.data.add("offers", JsonArray())
        val offers = Robolectric.buildActivity(OfferListActivity::class.java,
            OfferListActivity.getNewIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The offer list has no empty-state check here; waiting for the refresh to stop before
        // reading the count keeps the read from racing the load.
        waitUntil { !offers.findViewById<SwipeRefreshLayout>(R.id.swl).isRefreshing }
        assertEquals(0, offers.findViewById<RecyclerView>(R.id.rvOrders).adapter!!.itemCount)
    }

    /**
     * Appends to the live array, which restoreSeeds replaces after the test; each row belongs to
     * customer 1 and has the same createdAt.
     */
    private fun addNotification(id: Int, type: String) {
        server.array("notifications").add(JsonObject().apply {
            addProperty("id", id)
            addProperty("customerId", 1)
            addProperty("notiTitle", "Notice $id")
            addProperty("notiMessage", "Message $id")
            addProperty("createdAt", "2026-12-20T10:00:00.000")
            addProperty("type", type)
        })
    }

    private fun RecyclerView.scrollToEnd() {
        // Idling first applies pending adapter updates, so the large scroll lands on the true last
        // row.
        shadowOf(Looper.getMainLooper()).idle()
        scrollBy(0, 100000)
    }

}
