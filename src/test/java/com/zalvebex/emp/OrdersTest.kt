/*
 * Tests the order list, order details, sale register and warranty register screens against a
 * shared ShopServer. Before each test its orders array is replaced with an empty one and the
 * customer is logged in. Orders are created with server.createOrder, and a later state is set by
 * writing deliveryStatusId onto the returned JSON. The warranty config is switched on only by the
 * test that needs it and set back to "0" after each test. Rows are read through laidOut, which
 * forces a measure and layout pass so that view holders exist.
 */
package com.zalvebex.emp

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalvebex.emp.activities.NotificationActivity
import com.zalvebex.emp.activities.OrderDetailsActivity
import com.zalvebex.emp.activities.OrderListActivity
import com.zalvebex.emp.activities.SaleRegisterActivityT1
import com.zalvebex.emp.activities.WarrantyRegisterActivityT1
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.stubs.server.CartRow
import com.zalvebex.stubs.server.ShopServer
import com.zalvebex.stubs.server.createOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class OrdersTest {

    companion object {
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startShopServer()
        }
    }

    @Before
    fun noOrders() {
        // A new empty array each time makes the first created order number 1, which the rows show
        // as "Order #1".
        server.data.add("orders", JsonArray())
        logIn(server)
    }

    @After
    fun warrantyOff() = setWarranty("0")

    @Test
    fun drawerOpensTheOrdersInProgressAndAnOrdersDetails() {
        val slot = JsonObject().apply { addProperty("fromTime", "9:00"); addProperty("toTime", "12:00") }
        // Two of SKU 1003 plus a 1000 Ks delivery fee. The details show 1.1 Lakhs for the items,
        // and adding the fee gives 110,000 + 1,000 = 111,000, shown as 1.11 Lakhs. The row joins
        // the delivery date and the slot's fromTime and toTime.
        server.createOrder(1, listOf(CartRow(0, 1003, 2)), deliveryFees = 1000, deliveryDate = "2026-12-20", deliveryTimeSlot = slot)
        val home = launchHome()
        // Menu position 1 opens the in-progress orders; the delivered test uses position 2.
        home.findViewById<RecyclerView>(R.id.rvMenu).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val list = next(home, OrderListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.rvOrders)
        waitUntil { rows.adapter!!.itemCount == 1 }
        val row = rows.laidOut(0)
        assertEquals("Order #1", row.text(R.id.tvPurchaseNumberText))
        assertEquals("1.11 Lakhs", row.text(R.id.tvAmt))
        assertEquals("2026-12-20, 9:00 - 12:00", row.text(R.id.tvDeliverDateAndTimeSlot))
        assertEquals("Unpaid", row.text(R.id.tvPaymentHighlight))
        assertEquals("Ordered", row.text(R.id.tvDeliveryHighlight))

        row.findViewById<View>(R.id.btnDetails).performClick()
        val details = next(list, OrderDetailsActivity::class.java)
        val items = details.findViewById<RecyclerView>(R.id.rvProducts)
        waitUntil { items.adapter!!.itemCount == 1 }
        assertEquals("Order #1", details.text(R.id.tvAppName))
        assertEquals("Cash on delivery", details.text(R.id.tvPaymentMethod))
        assertEquals("1.11 Lakhs", details.text(R.id.tvTotalAll))
        assertEquals("1.1 Lakhs", details.text(R.id.tvTotalAmount))
        assertEquals("1,000 Ks", details.text(R.id.tvDeliveryFees))
        val item = items.laidOut(0)
        assertEquals("Runner Sneaker (Black, US 8.5)", item.text(R.id.tvProduct))
        assertEquals("Tax included: 6,000 Ks", item.text(R.id.tvItemPriceDiscount))
        // Five steps are listed for an order that is only placed; the status test below checks
        // which of them are highlighted.
        assertEquals(5, details.findViewById<RecyclerView>(R.id.rvPurchaseSteps).adapter!!.itemCount)

        // An item's register opens the sale register with its serial number.
        item.findViewById<View>(R.id.btnRegister).performClick()
        assertEquals(SaleRegisterActivityT1::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }

    @Test
    fun deliveredOrdersOpenTheSaleRegisterAndItsWarrantyRegister() {
        // The config change is made on the server first; fetchAllConfigs then loads it, and the
        // wait on isWarrantyEnable makes sure it has arrived before the screens read it.
        setWarranty("1")
        EmpModelImpl.fetchAllConfigs()
        // One SKU 1001 and two SKU 1003 in a single order, marked delivered with status 5 so it
        // shows in the delivered list.
        server.createOrder(1, listOf(CartRow(0, 1001, 1), CartRow(0, 1003, 2))).addProperty("deliveryStatusId", 5)
        val home = launchHome()
        waitUntil { UserPreference.isWarrantyEnable() }
        home.findViewById<RecyclerView>(R.id.rvMenu).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val list = next(home, OrderListActivity::class.java)
        waitUntil { list.findViewById<View>(R.id.btnSaleRegister).visibility == View.VISIBLE }
        list.findViewById<View>(R.id.btnSaleRegister).performClick()

        val sale = next(list, SaleRegisterActivityT1::class.java)
        // The order is worth 132 points. With warranties on, btnDonePrimary is hidden, whereas the
        // warranty-off case below shows it.
        waitUntil { sale.text(R.id.tvPoints) == "132 points" }
        assertEquals(2, sale.findViewById<RecyclerView>(R.id.rvProducts).adapter!!.itemCount)
        assertEquals(View.GONE, sale.findViewById<View>(R.id.btnDonePrimary).visibility)
        sale.findViewById<View>(R.id.btnWarranty).performClick()

        val warranty = next(sale, WarrantyRegisterActivityT1::class.java)
        val items = warranty.findViewById<RecyclerView>(R.id.rvWarrantyItems)
        // Only one of the two items is offered for warranty, the sneaker with serial EMP-1-2.
        waitUntil { items.adapter!!.itemCount == 1 }
        val sneaker = items.laidOut(0)
        assertEquals("EMP-1-2", sneaker.text(R.id.tvSerial))
        val inputs = sneaker.findViewById<RecyclerView>(R.id.rvInputs)
        // The two inputs are filled in order; after registering, the activity finishes and the
        // server stores both values on the second item's sku.warranties in that same order.
        inputs.laidOut(0).findViewById<TextView>(R.id.etWarrantyValue).text = "EMP Sanchaung"
        inputs.laidOut(1).findViewById<TextView>(R.id.etWarrantyValue).text = "2026-12-01"
        warranty.findViewById<View>(R.id.btnRegisterWarranty).performClick()
        waitUntil { warranty.isFinishing }
        val registered = server.array("orders")[0].asJsonObject.getAsJsonArray("transactionSkuDetails")[1].asJsonObject
            .getAsJsonObject("sku").getAsJsonArray("warranties").map { it.asJsonObject["value"].asString }
        assertEquals(listOf("EMP Sanchaung", "2026-12-01"), registered)
    }

    @Test
    fun listsKeepInProgressApartFromDeliveredAndEmptyOut() {
        val app = RuntimeEnvironment.getApplication()
        // With no orders, the list opened with true shows emptyLayout and hides btnSaleRegister.
        val empty = Robolectric.buildActivity(OrderListActivity::class.java, OrderListActivity.getNewIntent(app, true)).setup().get()
        waitUntil { empty.findViewById<View>(R.id.emptyLayout).visibility == View.VISIBLE }
        assertEquals("No orders yet", empty.text(R.id.tvEmpty))
        assertEquals(View.GONE, empty.findViewById<View>(R.id.btnSaleRegister).visibility)

        server.createOrder(1, listOf(CartRow(0, 1001, 1))).addProperty("deliveryStatusId", 5)
        // Four orders: #1 delivered, #2 on INDIRECT_PAY and set to status 8, #3 left open, and #4
        // for customer 2, which customer 1's list never shows.
        server.createOrder(1, listOf(CartRow(0, 1005, 1)), paymentMethod = "INDIRECT_PAY").addProperty("deliveryStatusId", 8)
        val open = server.createOrder(1, listOf(CartRow(0, 1002, 1)))
        server.createOrder(2, listOf(CartRow(0, 1002, 1)))
        val screen = Robolectric.buildActivity(OrderListActivity::class.java, OrderListActivity.getNewIntent(app, false)).setup()
        val inProgress = screen.get()
        val rows = inProgress.findViewById<RecyclerView>(R.id.rvOrders)
        waitUntil { rows.adapter!!.itemCount == 2 }
        // Only #3 and #2 appear, newest first; #2 reads Cancelled and Paid.
        assertEquals(listOf("Order #3", "Order #2"), (0..1).map { rows.laidOut(it).text(R.id.tvPurchaseNumberText) })
        assertEquals("Cancelled", rows.laidOut(1).text(R.id.tvStatus))
        assertEquals("Paid", rows.laidOut(1).text(R.id.tvPaymentHighlight))
        assertEquals("Orders in progress", inProgress.findViewById<TextView>(R.id.tvAppName).text.toString())

        // Back on the screen after both were delivered or cancelled elsewhere: the old rows go with the empty view.
        open.addProperty("deliveryStatusId", 5)
        server.array("orders").remove(server.array("orders")[1])
        // After #3 is marked delivered and #2 is removed from the live array, pause then resume
        // makes the screen reload, and both stale rows are replaced by the empty view.
        screen.pause().resume()
        waitUntil { rows.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, inProgress.findViewById<View>(R.id.emptyLayout).visibility)
    }

    @Test
    fun detailsShowTheStepsOfTheOrdersStatus() {
        server.createOrder(1, listOf(CartRow(0, 1001, 1))).addProperty("deliveryStatusId", 3)
        server.createOrder(1, listOf(CartRow(0, 1001, 1))).addProperty("deliveryStatusId", 8)
        val app = RuntimeEnvironment.getApplication()
        val accent = ContextCompat.getColor(app, R.color.colorAccentSteps)
        val cancelled = ContextCompat.getColor(app, R.color.colorCancelled)
        // Collects each step's label and text colour, so highlighting can be checked against the
        // accent and cancelled colours.
        fun steps(activity: Activity): List<Pair<String, Int>> {
            val list = activity.findViewById<RecyclerView>(R.id.rvPurchaseSteps)
            waitUntil { list.adapter!!.itemCount > 0 }
            return (0 until list.adapter!!.itemCount).map { list.laidOut(it).findViewById<TextView>(R.id.tvPurchaseStepValue) }
                .map { it.text.toString() to it.currentTextColor }
        }

        // Order 1 through its notification, which opens the details without isCompleted.
        val notifications = Robolectric.buildActivity(NotificationActivity::class.java, NotificationActivity.newIntent(app)).setup().get()
        val notificationRows = notifications.findViewById<RecyclerView>(R.id.rvNotification)
        waitUntil { notificationRows.adapter!!.itemCount == 2 }
        // Row 1 leads to order 1 at status 3, for which the first three steps are in the accent
        // colour.
        notificationRows.laidOut(1).performClick()
        val packed = steps(next(notifications, OrderDetailsActivity::class.java))
        assertEquals(listOf("Ordered", "Confirmed", "Packed", "On the way", "Delivered"), packed.map { it.first })
        assertEquals(listOf(true, true, true, false, false), packed.map { it.second == accent })

        // Order 2 at status 8 is opened directly and shows only Ordered and Cancelled.
        val cancel = Robolectric.buildActivity(OrderDetailsActivity::class.java, OrderDetailsActivity.getIntent(app, 2, false)).setup().get()
        assertEquals(listOf("Ordered" to accent, "Cancelled" to cancelled), steps(cancel))
    }

    @Test
    fun saleAndWarrantyRegisterTellWhatIsWrong() {
        val app = RuntimeEnvironment.getApplication()
        server.createOrder(1, listOf(CartRow(0, 1003, 1)))
        Robolectric.buildActivity(SaleRegisterActivityT1::class.java, SaleRegisterActivityT1.newIntent(app, "EMP-9-9")).setup()
        // No order has serial EMP-9-9, so the screen shows a dialog naming it; reset clears the
        // dialog so the next wait sees a new one.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("None of your orders has the serial number EMP-9-9.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        ShadowDialog.reset()

        // The shop without warranties: the sale register offers none.
        val sale = Robolectric.buildActivity(SaleRegisterActivityT1::class.java, SaleRegisterActivityT1.newIntent(app, "EMP-1-1")).setup().get()
        // The one-sneaker order is worth 55 points.
        waitUntil { sale.text(R.id.tvPoints) == "55 points" }
        assertEquals(View.GONE, sale.findViewById<View>(R.id.btnWarranty).visibility)
        assertEquals(View.VISIBLE, sale.findViewById<View>(R.id.btnDonePrimary).visibility)

        // A warranty with a field left out is not registered.
        val warranty = Robolectric.buildActivity(WarrantyRegisterActivityT1::class.java, WarrantyRegisterActivityT1.newIntent(app, true)).setup().get()
        // Only the first input is filled. The dialog names the missing field and product, the
        // activity stays open, and the order's warranties stay empty.
        val item = warranty.findViewById<RecyclerView>(R.id.rvWarrantyItems).laidOut(0)
        item.findViewById<RecyclerView>(R.id.rvInputs).laidOut(0).findViewById<TextView>(R.id.etWarrantyValue).text = "EMP Sanchaung"
        warranty.findViewById<View>(R.id.btnRegisterWarranty).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Please fill in Purchase date for Runner Sneaker.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(warranty.isFinishing)
        assertTrue(server.array("orders")[0].asJsonObject.toString().contains("\"warranties\":[]"))
    }

    /**
     * Edits the first config whose key is warranty in the server's live data; the change is seen
     * only once the app loads the configs again.
     */
    private fun setWarranty(value: String) =
        server.array("configs").map { it.asJsonObject }.first { it["key"].asString == "warranty" }.addProperty("value", value)

    private fun RecyclerView.laidOut(position: Int): View {
        // A zero MeasureSpec is UNSPECIFIED, and the 1000 by 2000 layout gives room for the rows,
        // so the RecyclerView binds its view holders; without this pass the lookup below can
        // return null.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
