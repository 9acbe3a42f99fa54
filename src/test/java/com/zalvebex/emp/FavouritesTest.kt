/*
 * Checks the favourites screen opened from the Flutter home: listing favourites from the stub
 * server, adding them to the server cart and changing their counts, confirming a removal, the
 * login prompts, and a refused add. Before each test every user's cart and favourites are cleared.
 * Each test then seeds customer 1's favourites as ordered pairs of favourite id to SKU id. Private
 * extensions open the screen through the home channel and read its rows by position.
 */
package com.zalvebex.emp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.fragments.FavouriteFragment
import com.zalvebex.shared_logic.utils.UserPreference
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
class FavouritesTest {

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
        server.favourites.clear()
    }

    @Test
    fun favouritesFromTheHomeAddToTheServerCart() {
        logIn(server)
        // Favourite 101 is SKU 1001 and favourite 103 is SKU 1005, so the dress, SKU 1005, is the
        // second row.
        server.favourites[1] = linkedMapOf(101 to 1001, 103 to 1005)
        val favourites = launchHome().openFavourites()
        waitUntil { favourites.names() == listOf("Oxford Shirt", "Summer Dress") }
        assertEquals(View.GONE, favourites.requireView().findViewById<View>(R.id.progressFavourites).visibility)

        val dress = favourites.row(1)
        dress.findViewById<View>(R.id.btnDirectAddToCart).performClick()
        waitUntil { server.carts[1]?.singleOrNull { it.skuId == 1005 }?.quantity == 1 }
        waitUntil { favourites.row(1).findViewById<TextView>(R.id.tvDirectCount).text == "1" }

        favourites.row(1).findViewById<View>(R.id.btnDirectPlus).performClick()
        // Moves the main looper's clock on by one second, so work that the plus tap posted with a
        // delay runs before the server is checked for quantity 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { server.carts[1]!!.single { it.skuId == 1005 }.quantity == 2 }
    }

    @Test
    fun removingAFavouriteNeedsConfirming() {
        logIn(server)
        server.favourites[1] = linkedMapOf(101 to 1001, 102 to 1003)
        val favourites = launchHome().openFavourites()
        waitUntil { favourites.names().size == 2 }

        favourites.row(0).findViewById<View>(R.id.btnDelete).performClick()
        // btnContinueShopping leaves the dialog without removing anything, so both favourites
        // stay; btnCheckout below confirms the removal.
        confirmDialog(favourites).requireView().findViewById<MaterialButton>(R.id.btnContinueShopping).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(101, 102), server.favourites[1]!!.keys)

        favourites.row(0).findViewById<View>(R.id.btnDelete).performClick()
        confirmDialog(favourites).requireView().findViewById<MaterialButton>(R.id.btnCheckout).performClick()
        waitUntil { favourites.names() == listOf("Runner Sneaker") }
        assertEquals(setOf(102), server.favourites[1]!!.keys)
    }

    @Test
    fun guestsAndExpiredSessionsAreAskedToLogIn() {
        val home = launchHome()
        home.dart().callFromDart(MainActivity.HOME_CHANNEL, "navigateToFavourite", null)
        shadowOf(Looper.getMainLooper()).idle()
        // A guest's call must add no favourites fragment and show the login-required dialog
        // instead.
        assertNull(home.supportFragmentManager.findFragmentByTag(FavouriteFragment.TAG))
        assertEquals(home.getString(R.string.lbl_login_required), dialogMessage())

        logIn(server)
        // The saved token is replaced with expired, for which the test expects the log-in-again
        // message rather than the list.
        UserPreference.saveToken("expired")
        ShadowDialog.reset()
        launchHome().openFavourites()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Please log in again.", dialogMessage())
    }

    private fun confirmDialog(favourites: FavouriteFragment): DialogFragment {
        shadowOf(Looper.getMainLooper()).idle()
        // The delete confirmation is a child fragment of the favourites screen, shown under this
        // tag.
        return favourites.childFragmentManager.findFragmentByTag("ADD_TO_CART_DIALOG") as DialogFragment
    }

    /** Taps the Flutter home's favourites button, as the Dart side does. */
    private fun MainActivity.openFavourites(): FavouriteFragment {
        dart().callFromDart(MainActivity.HOME_CHANNEL, "navigateToFavourite", null)
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentByTag(FavouriteFragment.TAG) as FavouriteFragment
    }

    private fun FavouriteFragment.list() = requireView().findViewById<RecyclerView>(R.id.rvFavourites)

    private fun FavouriteFragment.row(position: Int): View = list().findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * A position with no bound holder gives the string null, because toString of a null text is
     * null; such a list never equals the expected names, so the waits keep going.
     */
    private fun FavouriteFragment.names(): List<String> = (0 until list().adapter!!.itemCount).map {
        list().findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvProductName)?.text.toString()
    }

    @Test
    fun aFailedAddIsShownAndEndsTheLoading() {
        logIn(server)
        server.favourites[1] = linkedMapOf(101 to 1002)
        val favourites = launchHome().openFavourites()
        waitUntil { favourites.names() == listOf("Oxford Shirt") }

        // Both left are in the cart since (another device): the server refuses one more.
        server.carts[1] = mutableListOf(CartRow(1, 1002, 2))
        // The cart already holds 2 of SKU 1002, so one more goes past the stock. The alert must
        // carry the server's message, and the progress must be hidden again.
        favourites.row(0).findViewById<View>(R.id.btnDirectAddToCart).performClick()
        assertEquals("Only 2 left in stock.", dialogMessage())
        assertEquals(View.GONE, favourites.requireView().findViewById<View>(R.id.progressFavourites).visibility)
    }

    @Test
    fun countsOfTwoFavouritesChangedTogetherAreBothSent() {
        logIn(server)
        server.favourites[1] = linkedMapOf(101 to 1001, 103 to 1005)
        server.carts[1] = mutableListOf(CartRow(1, 1001, 1), CartRow(2, 1005, 1))
        val favourites = launchHome().openFavourites()
        waitUntil { (0..1).all { favourites.row(it).findViewById<TextView>(R.id.tvDirectCount).text == "1" } }

        favourites.row(0).findViewById<View>(R.id.btnDirectPlus).performClick()
        favourites.row(1).findViewById<View>(R.id.btnDirectPlus).performClick()
        // Both taps fall within this one second, and both quantities must reach the server as 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { server.carts[1]!!.map { it.quantity } == listOf(2, 2) }
    }
}
