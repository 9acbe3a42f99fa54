/*
 * Runs a product search screen. Typing and the keyboard search action become one Rx stream of
 * (type, text) pairs, which is debounced and sent to the presenter as either a quick-suggestion
 * query or a full search. The presenter answers through the SearchView callbacks here. These
 * switch between the suggestion panel, the result list with its counts and the empty state, and
 * also show cart toasts and the quantity and delete dialogs. Both adapters are given the
 * presenter, so row taps go straight back to it. The one input subscription is held in disposeBag
 * and ends in onDestroy, which also detaches the listeners on etSearch.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.ProductListItemsAdapter
import com.zalvebex.emp.dailogs.AddQuantityDialog
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.adapters.QuickSuggestionAdapter
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared_logic.mvp.presenters.SearchPresenter
import com.zalvebex.shared_logic.mvp.views.SearchView
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import com.zalvebex.shared_logic.utils.disposeBy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_search.*
import java.util.concurrent.TimeUnit

class SearchActivity : BaseActivity<SearchPresenter>(), SearchView {

    override val presenterImplClass = SearchPresenter::class.java


    /**
     * Holds the merged input subscription; disposing it runs each Observable.create cancellable,
     * which removes the editor-action and text listeners from etSearch.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Assigned in setupLists; any use before that step of onCreate throws an
     * uninitialized-property error.
     */
    private lateinit var searchAdapter: ProductListItemsAdapter
    private lateinit var suggestionAdapter: QuickSuggestionAdapter

    companion object {
        /**
         * In milliseconds. The debounce delay for typing; an Enter goes out at once and drops a
         * text change still waiting.
         */
        const val DEBOUNCE_TIMEOUT = 900L
        /**
         * Tags carried as the first element of each emitted pair; the debounce and the subscriber
         * test only for SEARCH_TYPE_ENTER, so any other tag is handled as a quick suggestion.
         */
        const val SEARCH_TYPE_ENTER = 1
        const val SEARCH_TYPE_QUICK_SUGGESTION = 2
        fun getNewIntent(context: Context): Intent {
            val intent = Intent(context, SearchActivity::class.java)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view references are touched; lists are built
        // before listeners and onUIReady so both adapters exist when the first presenter callback
        // arrives.
        setContentView(R.layout.activity_search)
        setupToolbar()
        setupLists()
        setupListeners()
        mPresenter.onUIReady(this)
    }

    override fun showItemCountOverFlow() {
        val warningDialog = WarningDialog(
                R.drawable.img_warning,
                getString(R.string.label_exceed_available_stock_mm),
                getString(R.string.label_order_quantity_exceed)
        )
        if (!warningDialog.isAdded)
            warningDialog.show(supportFragmentManager, "WARNING_DIALOG")
    }

    override fun showQuickSuggestionLoading() {
        containerQuickSuggestion.visibility = View.VISIBLE
        tvQuick.visibility = View.VISIBLE
        progressQuick.visibility = View.VISIBLE
        // Old suggestions are cleared when loading starts, so the panel shows only the progress
        // indicator until showSearchSuggestions fills it.
        suggestionAdapter.clearData()
    }

    override fun hidQuickSuggestionLoading() {
        // Only the progress bar is hidden; the panel and tvQuick keep the visibility they had.
        progressQuick.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
    }

    override fun navigateToDetail(data: Product) {
        startActivity(MainActivity.getNewIntentForProductDetail(this, data.id, true))
    }

    override fun showSearchResults(list: List<Product>, query: String) {
        // A full search always hides the suggestion panel first. For 3 products matching "rice",
        // the count text is formatted with 3 and the empty container is hidden; with 0 products
        // the no-result text shows and the count is hidden.
        containerQuickSuggestion.visibility = View.GONE
        // If there is no data for the search keyword,
        // show the empty message.
        if (list.isEmpty()) {
            tvSearchResult.text = getString(R.string.format_no_search_result, query)
            tvSearchCount.visibility = View.GONE
            tvSearchResult.visibility = View.VISIBLE
            containerEmpty.visibility = View.VISIBLE
        } else {
            tvSearchResult.text = getString(R.string.format_search_result, query)
            tvSearchCount.text = getString(R.string.format_results_found, list.size)
            tvSearchCount.visibility = View.VISIBLE
            tvSearchResult.visibility = View.VISIBLE
            containerEmpty.visibility = View.GONE
        }
        // The adapter gets the list even when it is empty, so results from an earlier query do not
        // stay on screen.
        searchAdapter.setNewData(list)
    }

    override fun showSearchSuggestions(data: List<Product>) {
        // Show the result if the data is not empty.
        if (data.isNotEmpty()) {
            containerQuickSuggestion.visibility = View.VISIBLE
            suggestionAdapter.setNewData(data)
        } else {
            // An empty suggestion list hides the whole panel, including tvQuick shown by
            // showQuickSuggestionLoading.
            containerQuickSuggestion.visibility = View.GONE
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        btnCancel.setOnClickListener { finish() }
    }

    private fun setupLists() {
        searchAdapter = ProductListItemsAdapter(this, mPresenter)
        suggestionAdapter = QuickSuggestionAdapter(this, mPresenter)
        rvSuggestions.adapter = suggestionAdapter
        rvSearch.adapter = searchAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeBag.dispose()
    }

    private fun setupListeners() {
        keyEnterObservable()
                .mergeWith(textChangesObservable())
                // prevent multiple requests within DEBOUNCE_TIMEOUT for Letter Inputs
                .debounce {
                    // Observable.empty completes at once, so an Enter item is released with no
                    // wait; a text item waits 900 ms and is replaced by any newer item. Typing "a"
                    // then "ab" 300 ms apart sends one suggestion query, for "ab", 900 ms after
                    // the last key.
                    if (it.first == SEARCH_TYPE_ENTER) Observable.empty<Long>()
                    else Observable.timer(DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Items arrive here on the main thread because observeOn switches back after
                    // the debounce timer, which emits on another thread; the presenter can then
                    // update views.
                    if (it.first == SEARCH_TYPE_ENTER) {
                        // Search Enter
                        mPresenter.onSearchEntered(it.second)
                    } else {
                        // Quick Suggestion
                        mPresenter.onSearchQuickSuggestion(it.second)
                    }

                }.disposeBy(disposeBag)
    }

    private fun keyEnterObservable(): Observable<Pair<Int, String>> =
            Observable.create<Pair<Int, String>> { emitter ->
                etSearch.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Returning true consumes the search action; once the emitter is disposed
                        // the lambda falls through to false and the action is not consumed.
                        if (!emitter.isDisposed) {
                            emitter.onNext(SEARCH_TYPE_ENTER to etSearch.text.toString())
                            return@setOnEditorActionListener true
                        }
                    }
                    false
                }
                // Removing the listener on dispose stops the lambda from reaching a disposed
                // emitter after onDestroy.
                emitter.setCancellable { etSearch.setOnEditorActionListener(null) }
            }

    /**
     * Emits the current text on each change; the debounce on the merged stream lets one query go
     * out per pause in typing, not one per keystroke.
     */
    private fun textChangesObservable(): Observable<Pair<Int, String>> =
            Observable.create<Pair<Int, String>> { emitter ->
                val watcher = object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (!emitter.isDisposed) {
                            // The text is read from etSearch rather than from s. A change that
                            // leaves the field empty is still emitted as a suggestion query.
                            emitter.onNext(SEARCH_TYPE_QUICK_SUGGESTION to etSearch.text.toString())
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {

                    }
                }
                etSearch.addTextChangedListener(watcher)
                emitter.setCancellable { etSearch.removeTextChangedListener(watcher) }
            }

    override fun showUpdatedFavorites(list: List<Pair<Int, Boolean>>) {

    }

    override fun showAddToCartSuccess() {
        // The toast is built on the application context; the activity is passed separately to
        // showCustomToast.
        Toast(this.getAppContext()).showCustomToast(
                messageMM = getString(R.string.label_added_to_cart_mm),
                messageEN = getString(R.string.label_added_to_cart_en),
                drawableInt = R.drawable.ic_cart,
                activity = this
        )
    }

    override fun showRemoveSuccess() {
        Toast(this.getAppContext()).showCustomToast(
                backgroundColor = R.color.colorBackgroundNotifier,
                messageMM = getString(R.string.label_remove_from_cart_mm),
                messageEN = getString(R.string.label_remove_from_cart_en),
                drawableInt = R.drawable.ic_remove_cart,
                activity = this
        )
    }

    override fun showAddQuantityDialog(
            imageUrl: String,
            name: String,
            brand: String,
            price: Double,
            quantity: Int,
            displayStock: Int,
            addToCart: (Int) -> Unit
    ) {
        // The price is converted with getLakhsOrKyatsValue before it reaches the dialog. addToCart
        // is passed through unchanged to the dialog.
        val addQuantityDialog = AddQuantityDialog(
                imageUrl,
                name,
                brand,
                getLakhsOrKyatsValue(this, price),
                quantity,
                displayStock,
                addToCart
        )
        if (!addQuantityDialog.isAdded)
            addQuantityDialog.show(supportFragmentManager, "ADD_QUANTITY_DIALOG")
    }

    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {
        // Falls back to an empty URL when the SKU has no images, so the dialog always receives a
        // non-null string.
        val imageUrl = skuInCart.skuImages.firstOrNull()?.mediumImage ?: ""
        // onTapDelete is handed to the dialog untouched; this activity does no delete work of its
        // own.
        val addToCartDialog = ConfirmDialog.newInstance(null, imageUrl, R.string.label_sure_to_delete,
                R.string.label_remove_cart_item, R.string.label_cancel_mm, R.string.label_ok_mm,
                onTapDelete)
        if (!addToCartDialog.isAdded) {
            addToCartDialog.show(supportFragmentManager, "ADD_TO_CART_DIALOG")
        }

    }
}
