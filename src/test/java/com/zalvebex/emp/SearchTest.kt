/*
 * Robolectric tests that drive the app's search screens against one shop server, which the
 * companion starts before any test runs. Each test builds a search activity, types into etSearch
 * and often fires the keyboard's search action through enter. Because the server answers on other
 * threads, every check on the screen goes through waitUntil, which idles the main looper and
 * polls. The server is static, so its favourites, carts and socket subscribers carry from one test
 * to the next unless a test resets them. Assertions read laid-out RecyclerView rows, view
 * visibilities, intents the screens start and the server's own state.
 */
package com.zalvebex.emp

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.SearchActivity
import com.zalvebex.emp.activities.Theme1SearchActivity
import com.zalvebex.shared_logic.utils.getUDId
import com.zalvebex.stubs.server.CartRow
import com.zalvebex.stubs.server.ShopServer
import io.flutter.embedding.android.FlutterFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    companion object {
        lateinit var server: ShopServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // startShopServer also writes the server's URLs to the emp.api.url and emp.socket.url
            // properties, which the app reads.
            server = startShopServer()
        }
    }

    @Test
    fun searchFromTheHomeShowsTheSectionsAndOpensAProduct() {
        // logIn stores a session and user 1 by default, which is why favourites and carts are read
        // under key 1 below.
        logIn(server)
        server.favourites.clear()
        val home = launchHome()
        (home.supportFragmentManager.findFragmentById(R.id.homeContainer) as FlutterFragment).flutterEngine.dartExecutor
            .callFromDart(MainActivity.HOME_CHANNEL, "navigateToSearch", null)
        // The home's native side handles navigateToSearch by starting the search screen; this is
        // that intent.
        val opened = shadowOf(home).nextStartedActivity
        // The search screen is built from the intent the home started, so any extras the home
        // passed reach it.
        val search = Robolectric.buildActivity(Theme1SearchActivity::class.java, opened).setup().get()

        search.enter("shirt")
        // waitUntil tries up to 600 times with 50 ms sleeps, about 30 seconds, then throws "timed
        // out".
        waitUntil { search.list(R.id.rvSearchProduct).adapter!!.itemCount == 1 }
        assertEquals("Results for \"shirt\"", search.text(R.id.tvSearchResults))
        // The visibilities are compared in the order of the id list: only the subcategory and
        // product sections show for "shirt".
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.layoutCategory, R.id.layoutSubCategory, R.id.layoutTag, R.id.layoutCollection, R.id.layoutProductList)
                .map { search.findViewById<View>(it).visibility })
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !!
        // then fails the test.
        val row = search.list(R.id.rvSearchProduct).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Oxford Shirt", row.findViewById<TextView>(R.id.tvProductName).text.toString())

        // The heart adds the product to the customer's favourites and fills.
        row.findViewById<View>(R.id.ivFavouriteProductSearch).performClick()
        // favourites maps user id 1 to a map whose keys are product ids.
        waitUntil { server.favourites[1]?.keys == setOf(101) }
        waitUntil {
            // The heart is looked up again on each poll rather than reused from row, so the view
            // checked is whatever is bound at position 0 at that moment.
            val heart = search.list(R.id.rvSearchProduct).findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<ImageView>(R.id.ivFavouriteProductSearch)
            shadowOf(heart.drawable).createdFromResId == R.drawable.ic_filled_like
        }

        search.list(R.id.rvSearchProduct).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(MainActivity::class.java.name, detail.component!!.className)
        assertEquals(101, detail.getIntExtra("product_id", 0))
    }

    @Test
    fun recentKeysAreKeptNewestFirstAndAtMostTen() {
        val search = openSearch().get()
        (1..11).forEach { key ->
            search.enter("k$key")
            // Waiting for the current key in tvSearchCount makes each search finish before the
            // next begins, so the keys are recorded in order.
            waitUntil { search.findViewById<View>(R.id.emptySearch).visibility == View.VISIBLE && search.text(R.id.tvSearchCount).contains("k$key") }
        }
        // An empty box goes back to the recent keys.
        search.findViewById<View>(R.id.ivClear).performClick()
        waitUntil { search.findViewById<View>(R.id.rlRecentSearch).visibility == View.VISIBLE }
        // The list keeps the ten newest keys, newest first: k11 down to k2, with k1 dropped.
        assertEquals((11 downTo 2).map { "k$it" }, search.recentKeys())

        // A recent key searches again from the box and comes first.
        search.list(R.id.rvRecentKey).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertEquals("k7", search.findViewById<AppCompatEditText>(R.id.etSearch).text.toString())
        waitUntil { search.text(R.id.tvSearchCount) == "No result found for \"k7\"" }
        search.findViewById<View>(R.id.ivClear).performClick()
        waitUntil { search.recentKeys().first() == "k7" }
        // k7 moved to the front instead of being added a second time, so the size stays at 10.
        assertEquals(10, search.recentKeys().size)
        assertEquals(View.GONE, search.findViewById<View>(R.id.tvRecentlyViewed).visibility)
    }

    @Test
    fun typingShowsSuggestionsAndATappedOneIsRecentlyViewed() {
        val search = openSearch().get()
        // Only setText, with no editor action: typing alone asks for suggestions.
        search.findViewById<AppCompatEditText>(R.id.etSearch).setText("fleet")
        waitUntil { search.list(R.id.rvSuggestions).adapter!!.itemCount == 1 }
        assertEquals("Suggestions for \"fleet\"", search.text(R.id.tvQuick))
        assertEquals(View.GONE, search.findViewById<View>(R.id.progressQuick).visibility)
        val suggestion = search.list(R.id.rvSuggestions).findViewHolderForAdapterPosition(0)!!.itemView
        // Each suggestion row is itself a TextView.
        assertEquals("Runner Sneaker", (suggestion as TextView).text.toString())
        suggestion.performClick()
        assertEquals(102, shadowOf(search).nextStartedActivity.getIntExtra("product_id", 0))

        search.findViewById<View>(R.id.ivClear).performClick()
        // After a suggestion is tapped, clearing the box lists that product under recently viewed.
        waitUntil { search.list(R.id.rvRecentProducts).adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tvRecentlyViewed).visibility)
    }

    @Test
    fun aSearchEventOnTheDeviceChannelSearchesItsKeyword() {
        // When getUDId gives null, the channel is the bare prefix.
        val channel = "osc_livesearch" + (RuntimeEnvironment.getApplication().contentResolver.getUDId() ?: "")
        // Screens left open by other tests listen on the same device channel.
        val others = server.searchSocket.subscribers(channel)
        val controller = openSearch()
        val search = controller.get()
        waitUntil { server.searchSocket.subscribers(channel) == others + 1 }

        server.searchSocket.publish(channel, "season")
        waitUntil { search.list(R.id.rvSearchTag).adapter!!.itemCount == 1 }
        assertEquals("season", search.findViewById<AppCompatEditText>(R.id.etSearch).text.toString())
        // "season" matches only a tag, so the product section stays hidden.
        assertEquals(View.GONE, search.findViewById<View>(R.id.layoutProductList).visibility)

        controller.pause().stop().destroy()
        // Destroying the screen must remove its subscriber, bringing the count back to what it was
        // before.
        waitUntil { server.searchSocket.subscribers(channel) == others }
    }

    @Test
    fun theOlderSearchScreenListsTheResultsOfAnEnteredQuery() {
        val search = Robolectric.buildActivity(SearchActivity::class.java,
            SearchActivity.getNewIntent(RuntimeEnvironment.getApplication())).setup().get()
        search.findViewById<android.widget.EditText>(R.id.etSearch).run {
            setText("shirt")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        waitUntil { search.findViewById<RecyclerView>(R.id.rvSearch).adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tvSearchCount).visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.containerEmpty).visibility)
    }

    private fun openSearch(): ActivityController<Theme1SearchActivity> =
        Robolectric.buildActivity(Theme1SearchActivity::class.java,
            Theme1SearchActivity.getNewIntent(RuntimeEnvironment.getApplication())).setup()

    /**
     * setText followed by IME_ACTION_SEARCH, as the keyboard's search key would do.
     */
    private fun Theme1SearchActivity.enter(query: String) = findViewById<AppCompatEditText>(R.id.etSearch).run {
        setText(query)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun Theme1SearchActivity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Reads the text of each row in turn; a row that is not laid out fails on !!.
     */
    private fun Theme1SearchActivity.recentKeys() = list(R.id.rvRecentKey).let { rv ->
        (0 until rv.adapter!!.itemCount).map { (rv.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
    }

    @Test
    fun countsOfTwoResultsChangedTogetherAreBothSent() {
        logIn(server)
        // Replaces user 1's cart with two rows so the test starts from known counts.
        server.carts[1] = mutableListOf(CartRow(1, 1001, 1), CartRow(2, 1003, 1))
        val search = Robolectric.buildActivity(SearchActivity::class.java,
            SearchActivity.getNewIntent(RuntimeEnvironment.getApplication())).setup().get()
        search.findViewById<android.widget.EditText>(R.id.etSearch).run {
            setText("r")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val results = search.findViewById<RecyclerView>(R.id.rvSearch)
        // Gives null while the named row is not laid out, and also when no row or more than one
        // row has that name.
        fun row(name: String) = (0 until results.adapter!!.itemCount).mapNotNull { results.findViewHolderForAdapterPosition(it)?.itemView }
            .singleOrNull { it.findViewById<TextView>(R.id.tvProductName).text == name }
        // Waits until the seeded count appears on the sneaker row before tapping.
        waitUntil { row("Runner Sneaker")?.findViewById<TextView>(R.id.tvDirectCount)?.text == "1" }

        row("Oxford Shirt")!!.findViewById<View>(R.id.btnDirectPlus).performClick()
        row("Runner Sneaker")!!.findViewById<View>(R.id.btnDirectPlus).performClick()
        // Advances the main looper's clock by a second so that any delayed send runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Both quantities must reach 2, so a change to the second row must not drop the first.
        waitUntil { server.carts[1]!!.map { it.quantity } == listOf(2, 2) }
    }

    @Test
    fun enterRightAfterASuggestionSearches() {
        val search = openSearch().get()
        search.findViewById<AppCompatEditText>(R.id.etSearch).setText("shirt")
        waitUntil { search.list(R.id.rvSuggestions).adapter!!.itemCount == 1 }
        // The search key is pressed right after the suggestions arrive; a full result list must
        // still follow.
        search.findViewById<AppCompatEditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { search.list(R.id.rvSearchProduct).adapter!!.itemCount == 1 }
        assertEquals("Results for \"shirt\"", search.text(R.id.tvSearchResults))
    }
}
