/*
 * Drives a product search screen: it feeds keyboard Enter presses and typed text into one RxJava
 * stream, sends the query to the presenter, and switches between recent searches, quick
 * suggestions and full results. Enter presses and text changes are merged and debounced, then
 * handled on the main thread, where an empty query asks for recent keys, an Enter asks for a full
 * search and anything else asks for quick suggestions. The presenter answers through the show and
 * navigate callbacks, which toggle view visibility and refill the lateinit adapters. Every Rx
 * subscription sits in one CompositeDisposable, and onDestroy disconnects the presenter's socket
 * and disposes it.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.RecentSearchAdapter
import com.zalvebex.emp.adapters.RecentViewedProductAdapter
import com.zalvebex.emp.adapters.SearchCategoryAdapter
import com.zalvebex.emp.adapters.SearchCollectionAdapter
import com.zalvebex.emp.adapters.SearchProductAdapter
import com.zalvebex.emp.adapters.SearchSubCategoryAdapter
import com.zalvebex.emp.adapters.SearchTagAdapter
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.adapters.QuickSuggestionAdapter
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared_logic.mvp.presenters.Theme3SearchPresenterImpl
import com.zalvebex.shared_logic.mvp.views.Theme3SearchView
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SearchData
import com.zalvebex.shared_logic.utils.disposeBy
import com.zalvebex.shared_logic.utils.getUDId
import com.zalvebex.shared_logic.utils.UserPreference

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import org.mmtextview.components.MMTextView

class Theme1SearchActivity : BaseActivity<Theme3SearchPresenterImpl>(), Theme3SearchView {

    companion object {

        /**
         * The quiet period for text changes. An Enter goes out at once and drops a text change
         * still waiting.
         */
        const val DEBOUNCE_TIMEOUT = 900L
        /**
         * Tags an item in the merged stream as coming from the keyboard action. The debounce
         * selector and the subscriber both branch on this tag.
         */
        const val SEARCH_TYPE_ENTER = 1
        /**
         * Tags an item as coming from a text change. Such items wait out DEBOUNCE_TIMEOUT, and if
         * non-empty they go to onSearchQuickSuggestion.
         */
        const val SEARCH_TYPE_QUICK_SUGGESTION = 2

        /**
         * Builds a plain explicit intent for this screen with no extras.
         */
        fun getNewIntent(context: Context): Intent {
            return Intent(context, Theme1SearchActivity::class.java)
        }


    }

    override val presenterImplClass: Class<Theme3SearchPresenterImpl> =
        Theme3SearchPresenterImpl::class.java

    /**
     * Set in onCreate from getUDId, falling back to an empty string when that returns null. It is
     * passed to the presenter as is and is also appended to the channel name.
     */
    private lateinit var listenerId: String
    /**
     * The fixed prefix with listenerId appended, so a null id gives just the prefix.
     */
    private lateinit var channelName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_theme1_search)
        // Both fields are lateinit, so they must be set here before setSocketData reads them.
        listenerId = getAppContext().contentResolver.getUDId() ?: ""
        channelName = "osc_livesearch" + listenerId

        // The adapters are lateinit and the show callbacks use them, so the views and adapters are
        // set up before the presenter gets this view in onUIReady. A callback that arrives earlier
        // would throw UninitializedPropertyAccessException.
        setUpToolbar()
        setUpRecyclerView()
        setUpListeners()
        setUpEmptyView()
        mPresenter.onUIReady(this)
        // Hands the presenter the endpoint, the per-device channel, the listener id and the event
        // name. onDestroy later ends this link with disconnectFromSocket.
        mPresenter.setSocketData(
            "https://search.example",
            channelName,
            listenerId,
            "SearchEvent"
        )

    }

    /**
     * Fixes the text and image of the empty view that showSearchResults reveals when every result
     * list is empty.
     */
    private fun setUpEmptyView() {
        findViewById<MMTextView>(R.id.tvEmpty).text =
            "No result found!"
        findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.drawable.img_empty_search)
    }

    private fun setUpToolbar() {
        findViewById<AppCompatImageView>(R.id.btnCancel).setOnClickListener {
            finish()
        }
    }

    private lateinit var categoryAdapter: SearchCategoryAdapter
    private lateinit var subCategoryAdapter: SearchSubCategoryAdapter
    private lateinit var tagAdapter: SearchTagAdapter
    private lateinit var collectionAdapter: SearchCollectionAdapter
    private lateinit var productAdapter: SearchProductAdapter
    private lateinit var recentViewedProductAdapter: RecentViewedProductAdapter
    private lateinit var recentKeyAdapter: RecentSearchAdapter
    private lateinit var suggestionAdapter: QuickSuggestionAdapter

    /**
     * Creates each adapter and attaches it to its RecyclerView. The presenter is passed as the
     * item handler, and twice to the two product adapters.
     */
    private fun setUpRecyclerView() {
        findViewById<RecyclerView>(R.id.rvSearchCategory).apply {
            categoryAdapter = SearchCategoryAdapter(
                this@Theme1SearchActivity,
                mPresenter
            )
            adapter = categoryAdapter
        }
        findViewById<RecyclerView>(R.id.rvSearchSubCategory).apply {
            subCategoryAdapter = SearchSubCategoryAdapter(
                this@Theme1SearchActivity,
                mPresenter
            )
            adapter = subCategoryAdapter
        }
        findViewById<RecyclerView>(R.id.rvSearchTag).apply {
            tagAdapter = SearchTagAdapter(
                this@Theme1SearchActivity,
                mPresenter
            )
            adapter = tagAdapter
        }
        findViewById<RecyclerView>(R.id.rvSearchCollection).apply {
            collectionAdapter = SearchCollectionAdapter(
                this@Theme1SearchActivity,
                mPresenter
            )
            adapter = collectionAdapter
        }
        findViewById<RecyclerView>(R.id.rvSearchProduct).apply {
            productAdapter = SearchProductAdapter(
                this@Theme1SearchActivity,
                mPresenter,
                mPresenter
            )
            adapter = productAdapter
        }
        findViewById<RecyclerView>(R.id.rvRecentKey).apply {
            recentKeyAdapter = RecentSearchAdapter(
                this@Theme1SearchActivity,
                mPresenter
            )
            adapter = recentKeyAdapter
        }

        findViewById<RecyclerView>(R.id.rvRecentProducts)
            .apply {
                recentViewedProductAdapter = RecentViewedProductAdapter(
                    this@Theme1SearchActivity,
                    mPresenter,
                    mPresenter
                )

                adapter = recentViewedProductAdapter
            }

        findViewById<RecyclerView>(R.id.rvSuggestions)
            .apply {
                suggestionAdapter = QuickSuggestionAdapter(
                    this@Theme1SearchActivity,
                    mPresenter
                )

                adapter = suggestionAdapter
            }

    }


    /**
     * Switches to the recent state. It hides the suggestion, result, count and empty views and
     * shows the recent scroll area. The recently viewed heading and the show-all link appear only
     * when the list has products, and the adapter gets the list either way.
     */
    override fun showRecentSearchProducts(recentSearchProduct: MutableList<Product>) {
        findViewById<AppCompatTextView>(R.id.tvQuick).gone()
        findViewById<NestedScrollView>(R.id.rlSearchProducts).gone()
        findViewById<AppCompatTextView>(R.id.tvSearchCount).gone()
        findViewById<LinearLayout>(R.id.containerQuickSuggestion).gone()
        findViewById<AppCompatTextView>(R.id.tvSearchResults).gone()
        findViewById<View>(R.id.emptySearch).gone()
        findViewById<NestedScrollView>(R.id.rlRecentSearch).visible()

        if (recentSearchProduct.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvRecentlyViewed).gone()
            findViewById<AppCompatTextView>(R.id.tvSearchShowAll).gone()
        } else {
            findViewById<AppCompatTextView>(R.id.tvRecentlyViewed).visible()
            findViewById<AppCompatTextView>(R.id.tvSearchShowAll).visible()
        }
        recentViewedProductAdapter.setNewData(recentSearchProduct)
    }

    /**
     * Shows the recent search heading only for a non-empty list. It touches no other section, so
     * the caller decides whether the recent area is visible.
     */
    override fun showRecentSearchKey(recentSearchKey: MutableList<String>) {
        findViewById<AppCompatTextView>(R.id.tvSearchCount).gone()
        if (recentSearchKey.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvRecentSearch).gone()
        } else {
            findViewById<AppCompatTextView>(R.id.tvRecentSearch).visible()
        }
        recentKeyAdapter.setNewData(recentSearchKey)
    }

    /**
     * Clears focus from the box and hides the recent and suggestion views. When data is null it
     * changes nothing else. Otherwise it shows either the no-result message with the empty view,
     * or the result heading with the results area, and then reveals each section with a non-empty
     * list.
     */
    override fun showSearchResults(data: SearchData?, query: String) {
        findViewById<AppCompatEditText>(R.id.etSearch).clearFocus()
        findViewById<AppCompatTextView>(R.id.tvRecentSearch).gone()
        findViewById<NestedScrollView>(R.id.rlRecentSearch).gone()
        findViewById<AppCompatTextView>(R.id.tvQuick).gone()
        findViewById<LinearLayout>(R.id.containerQuickSuggestion).gone()

        data?.let {
            // The no-result case needs all five lists empty. One product alone is enough to show
            // the results area.
            if (it.categories.isEmpty() &&
                it.subCategories.isEmpty() &&
                it.tag.isEmpty() &&
                it.collection.isEmpty() &&
                it.products.isEmpty()
            ) {
                findViewById<AppCompatTextView>(R.id.tvSearchCount).visible()
                findViewById<AppCompatTextView>(R.id.tvSearchCount).apply {
                    // The box text wins over query whenever the box is not empty. For example,
                    // with "shoe" typed and query "sho", the message shows "shoe". Only an empty
                    // box falls back to query.
                    text = if (this@Theme1SearchActivity.findViewById<AppCompatEditText>(R.id.etSearch).text.toString().isEmpty()) {
                        getString(R.string.no_result_found_for_this, query)
                    } else {
                        getString(
                            R.string.no_result_found_for_this,
                            this@Theme1SearchActivity.findViewById<AppCompatEditText>(R.id.etSearch).text.toString()
                        )
                    }
                }
                findViewById<View>(R.id.emptySearch).visible()
                findViewById<AppCompatTextView>(R.id.tvSearchResults).gone()
            } else {
                findViewById<View>(R.id.emptySearch).gone()
                findViewById<AppCompatTextView>(R.id.tvSearchCount).gone()
                findViewById<AppCompatTextView>(R.id.tvSearchResults).apply {
                    text = if (this@Theme1SearchActivity.findViewById<AppCompatEditText>(R.id.etSearch).text.toString().isEmpty()) {
                        getString(R.string.search_result, query)
                    } else {
                        getString(
                            R.string.search_result,
                            this@Theme1SearchActivity.findViewById<AppCompatEditText>(R.id.etSearch).text.toString()
                        )
                    }
                    visible()
                }

                findViewById<NestedScrollView>(R.id.rlSearchProducts).visible()
            }

            // Each section follows its own list. An empty list hides the section and leaves the
            // adapter's old items in place, so only visible sections hold current data.
            if (it.categories.isEmpty()) {
                findViewById<RelativeLayout>(R.id.layoutCategory).gone()
            } else {
                findViewById<RelativeLayout>(R.id.layoutCategory).visible()
                categoryAdapter.setNewData(it.categories)
            }

            if (it.subCategories.isEmpty()) {
                findViewById<RelativeLayout>(R.id.layoutSubCategory).gone()
            } else {
                findViewById<RelativeLayout>(R.id.layoutSubCategory).visible()
                subCategoryAdapter.setNewData(it.subCategories)
            }

            if (it.collection.isEmpty()) {
                findViewById<RelativeLayout>(R.id.layoutCollection).gone()
            } else {
                findViewById<RelativeLayout>(R.id.layoutCollection).visible()
                collectionAdapter.setNewData(it.collection)
            }

            if (it.tag.isEmpty()) {
                findViewById<RelativeLayout>(R.id.layoutTag).gone()
            } else {
                findViewById<RelativeLayout>(R.id.layoutTag).visible()
                tagAdapter.setNewData(it.tag)
            }

            if (it.products.isEmpty()) {
                findViewById<RelativeLayout>(R.id.layoutProductList).gone()
            } else {
                findViewById<RelativeLayout>(R.id.layoutProductList).visible()
                productAdapter.setNewData(it.products)
            }
        }

    }

    /**
     * With at least one product, it shows the suggestion heading and container, hides the results,
     * count and empty views, and refills the adapter. With none, it only hides the container and
     * leaves the other views as they were.
     */
    override fun showSearchSuggestions(data: MutableList<Product>, query: String) {
        if (data.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvQuick).apply {
                text = getString(R.string.search_suggestions, query)
                this@Theme1SearchActivity.findViewById<LinearLayout>(R.id.containerQuickSuggestion).visible()
                this@Theme1SearchActivity.findViewById<NestedScrollView>(R.id.rlSearchProducts).gone()
                this@Theme1SearchActivity.findViewById<AppCompatTextView>(R.id.tvSearchResults).gone()
                this@Theme1SearchActivity.findViewById<AppCompatTextView>(R.id.tvSearchCount).gone()
                this@Theme1SearchActivity.findViewById<View>(R.id.emptySearch).gone()
                visible()
            }
            suggestionAdapter.setNewData(data)
        } else {
            findViewById<LinearLayout>(R.id.containerQuickSuggestion).gone()
        }

    }

    /**
     * Puts query into the search box and searches it as an Enter would.
     */
    override fun showQueryInTextBox(query: String) {
        // setText fires onTextChanged first, which queues a suggestion item under the 900 ms
        // debounce. onEditorAction then sends an Enter item straight away, and it replaces that
        // queued item, so only onSearchEnter runs for this query.
        findViewById<AppCompatEditText>(R.id.etSearch).apply {
            setText(query)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }

    /**
     * The leading 0 is passed as is to the intent builder, and so is the one in the subcategory
     * method below.
     */
    override fun navigateToAllProductsByCategory(categoryId: Int, categoryName: String) {
        startActivity(
            ProductListActivity.getCategoryIntent(
                0,
                categoryId,
                categoryName,
                this
            )
        )
    }

    override fun navigateToAllProductsBySubCategory(
        categoryId: Int,
        subCategoryId: Int,
        subCategoryName: String
    ) {
        startActivity(
            ProductListActivity.getSubCategoryIntent(
                0,
                subCategoryId,
                subCategoryName,
                categoryId,
                this
            )
        )
    }

    /**
     * Collections and tags both go through getSeeMoreIntent with the same argument order. Only the
     * section values tell them apart.
     */
    override fun navigateToAllProductsByCollections(
        sectionId: Int,
        section: String,
        sectionName: String
    ) {
        startActivity(
            ProductListActivity.getSeeMoreIntent(
                section,
                sectionId,
                sectionName,
                this
            )
        )
    }

    override fun navigateToAllProductsByTag(sectionId: Int, section: String, sectionName: String) {
        startActivity(
            ProductListActivity.getSeeMoreIntent(
                section,
                sectionId,
                sectionName,
                this
            )
        )
    }

    /**
     * Opens the product detail through MainActivity, passing true along with the id.
     */
    override fun navigateToProductDetail(productId: Int) {
        startActivity(
            MainActivity.getNewIntentForProductDetail(
                this,
                productId, true
            )
        )
    }

    /**
     * Holds the single merged search subscription. Disposing it in onDestroy runs both
     * setCancellable blocks, which remove the editor action listener and the text watcher from the
     * box.
     */
    private val disposeBag = CompositeDisposable()

    private fun setUpListeners() {
        // Without a logged-in user, the click does nothing.
        findViewById<AppCompatTextView>(R.id.tvSearchShowAll).setOnClickListener {
            if (UserPreference.isLoginUser())
                startActivity(
                    ProductListActivity.getSearchShowAllIntent(
                        this,
                        "Search"
                    )
                )
        }

        findViewById<AppCompatImageView>(R.id.ivClear).setOnClickListener {
            // Clearing fires onTextChanged with empty text, which hides ivClear. After the
            // debounce, the empty query makes the subscriber ask for recent search keys.
            findViewById<AppCompatEditText>(R.id.etSearch).text?.clear()
        }

        // Enter presses and debounced text changes both feed the search
        val disposeable = keyEnterObservable()
            .mergeWith(textChangesObservable())
            .debounce { (searchType, _) ->
                if (searchType == SEARCH_TYPE_ENTER) Observable.empty<Long>()
                else Observable.timer(DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val (searchType, query) = result
                // An empty query is checked first, so an Enter on an empty box also loads recent
                // keys instead of searching.
                if (query.isEmpty()) {
                    mPresenter.getRecentSearchKey()
                } else if (searchType == SEARCH_TYPE_ENTER) {
                    mPresenter.onSearchEnter(query)
                } else {
                    mPresenter.onSearchQuickSuggestion(query)
                }
            })

        // Adding the subscription to disposeBag ties its lifetime to the activity, and it ends in
        // onDestroy.
        disposeable.disposeBy(disposeBag)
    }

    private fun keyEnterObservable(): Observable<Pair<Int, String>> {
        // Wraps the box's single editor action listener as an Observable. Subscribing sets the
        // listener and disposal clears it, so this stream should have only one subscriber at a
        // time.
        return Observable.create<Pair<Int, String>> { emitter ->
            findViewById<AppCompatEditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // The action is consumed (true) only when an item was emitted. Other action
                    // ids, or a disposed emitter, return false and leave the action to the default
                    // handling.
                    if (!emitter.isDisposed) {
                        emitter.onNext(Pair(
                            SEARCH_TYPE_ENTER,
                            findViewById<AppCompatEditText>(R.id.etSearch).text.toString()
                        ))
                        return@setOnEditorActionListener true
                    }
                }
                return@setOnEditorActionListener false
            }
            emitter.setCancellable {
                findViewById<AppCompatEditText>(R.id.etSearch).setOnEditorActionListener(null);
            }
        }
    }

    /**
     * Wraps a TextWatcher as an Observable. Only onTextChanged does work, and the other two
     * callbacks are empty because the TextWatcher interface requires them.
     */
    private fun textChangesObservable(): Observable<Pair<Int, String>> {
        return Observable.create<Pair<Int, String>> { emitter ->
            val listener = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(string: CharSequence?, start: Int, before: Int, count: Int
                ) {
                    // The clear button follows the text on every change, before any debounce, so
                    // it shows or hides at once while searching waits.
                    if (string.toString().isNotEmpty()) {
                        findViewById<AppCompatImageView>(R.id.ivClear).visible()
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivClear).gone()
                    }

                    if (!emitter.isDisposed) {
                        // Emits the box's current text rather than the callback argument. The
                        // debounce on the merged stream keeps only the last value after 900 ms
                        // without changes. For example, typing "abc" quickly yields a single "abc".
                        emitter.onNext(
                            Pair(
                                SEARCH_TYPE_QUICK_SUGGESTION,
                                findViewById<AppCompatEditText>(R.id.etSearch).text.toString()
                            )
                        )
                    }
                }
            }

            findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(listener)

            // Only this watcher is removed, so any other watchers on the box stay attached.
            emitter.setCancellable { findViewById<AppCompatEditText>(R.id.etSearch).removeTextChangedListener(listener); }
        }
    }

    /**
     * Moves to the suggestion state while a request is running. It hides the recent and result
     * views, titles the heading with the query, shows the spinner and empties the adapter, so no
     * stale suggestions show during loading.
     */
    override fun showQuickSuggestionLoading(query: String) {
        findViewById<AppCompatTextView>(R.id.tvRecentSearch).gone()
        findViewById<NestedScrollView>(R.id.rlRecentSearch).gone()
        findViewById<NestedScrollView>(R.id.rlSearchProducts).gone()
        findViewById<AppCompatTextView>(R.id.tvSearchResults).gone()
        findViewById<AppCompatTextView>(R.id.tvQuick).apply {
            text = getString(R.string.search_suggestions, query)
            this@Theme1SearchActivity.findViewById<LinearLayout>(R.id.containerQuickSuggestion).visible()
            visible()
        }
        findViewById<ProgressBar>(R.id.progressQuick).visible()
        suggestionAdapter.clearData()
    }

    /**
     * Only hides the spinner, and the suggestion views stay as they are.
     */
    override fun hidQuickSuggestionLoading() {
        findViewById<ProgressBar>(R.id.progressQuick).gone()
    }

    /**
     * Runs the presenter's socket disconnect before disposing the Rx subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.disconnectFromSocket()
        disposeBag.dispose()
    }

    /**
     * Sends the same (index, favorite) pairs to both product adapters, so each adapter applies its
     * own updateFavorites to every pair.
     */
    override fun showUpdatedFavorites(updatedIndexList: List<Pair<Int, Boolean>>) {
        productAdapter.updateFavorites(updatedIndexList)
        recentViewedProductAdapter.updateFavorites(updatedIndexList)
    }

}
