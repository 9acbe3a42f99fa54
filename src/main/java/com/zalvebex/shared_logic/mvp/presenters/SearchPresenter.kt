/*
 * Runs the flat search screen on EmpModelImpl. A submitted query stores its product list, and
 * showResults redraws that list whenever the results, the local cart or the local favourites
 * change. onResume calls getLocalCart and getLocalFavorites again without observing the returned
 * values, so any refresh reaches the screen only through the observers registered in onUIReady.
 * Cart taps build a SkuInCart and send add or delete requests. Count changes are applied to the
 * local cache at once and sent after a per-item debounce.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.mvp.views.SearchView
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.utils.Debounce

/**
 * The flat search screen: quick suggestions and one list of matching products, whose cards show the
 * customer's cart counts and favourites and change the cart as on the home.
 */
class SearchPresenter : BaseFavoritePresenter<SearchView>() {

    private val model = EmpModelImpl
    /**
     * Null until the first search emits; showResults returns early until then, so cart or
     * favourite updates before a search draw nothing.
     */
    private var results: List<Product>? = null
    /**
     * Set in the same callback as results, so the query passed to showSearchResults matches the
     * list it produced.
     */
    private var query = ""

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        observe(model.getLocalCart()) { showResults() }
        observe(model.getLocalFavorites()) { showResults() }
    }

    override fun onResume() {
        model.getLocalCart()
        model.getLocalFavorites()
    }

    fun onSearchEntered(query: String) {
        observe(model.search(query, this::showError)) {
            this.query = query
            results = it.products
            showResults()
        }
    }

    fun onSearchQuickSuggestion(query: String) {
        // A blank query clears the suggestions without calling the model.
        if (query.isBlank()) {
            mView.showSearchSuggestions(emptyList())
            return
        }
        mView.showQuickSuggestionLoading()
        // On error the suggestion loader is hidden before the message is shown.
        observe(model.getQuickSuggestions(query) { mView.hidQuickSuggestionLoading(); showError(it) }) {
            mView.hidQuickSuggestionLoading()
            mView.showSearchSuggestions(it)
        }
    }

    private fun showResults() {
        val list = results ?: return
        val cart = model.localCart.value.orEmpty()
        // Mutates the stored products in place, and a product whose SKU is not in the cart gets 0.
        // For example, a cart entry with id 7 and quantity 3 gives the product whose sku id is 7 a
        // cartCount of 3.
        list.forEach { product -> product.cartCount = cart.find { it.id == product.sku?.id }?.quantity ?: 0 }
        // Favourites are read from the model's current value at draw time, and an absent value is
        // treated as an empty list.
        mView.showSearchResults(list.toFavoriteProducts(model.localFavorites.value.orEmpty()), query)
    }

    override fun onClickItem(product: Product) {
        mView.navigateToDetail(product)
    }

    override fun onTapDirectAddToCart(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
        val cart = sku.toSkuInCart(hasTax, quantity, productName, brandName, sizeType, isWholeSale)
        observe(model.addToCart(cart, this::showError)) { mView.showAddToCartSuccess() }
    }

    override fun onTapDirectAddToCartForWholeSale(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
        // The wholesale path first asks for a quantity; the amount chosen in the dialog then goes
        // through the normal add path.
        mView.showAddQuantityDialog(
            sku.skuImages?.firstOrNull()?.mediumImage ?: "", productName, brandName, sku.discountNewPrice,
            quantity, sku.displayStock
        ) { onTapDirectAddToCart(sku, hasTax, it, productName, brandName, sizeType, isWholeSale) }
    }

    override fun onTapDelete(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
        // Carries the cart id of the existing entry for this SKU, looked up before the dialog
        // opens.
        val cartItem = sku.toSkuInCart(
            hasTax, quantity, productName, brandName, sizeType, isWholeSale, model.getCartById(sku.id).cartId
        )
        mView.showDeleteDialog(cartItem) {
            // The delete request is sent only when the dialog's confirm callback runs.
            observe(model.deleteFromCart(cartItem, this::showError)) { mView.showRemoveSuccess() }
        }
    }

    /**
     * Holds one Debounce per cart item id, created on the item's first change and kept for the
     * presenter's life, so changes to different items use separate debouncers.
     */
    private val debounce = mutableMapOf<Int, Debounce>()

    // Only the last count of each item within the debounce window is sent.
    override fun onChangeCount(data: Pair<Int, Int>) {
        // Counts for items that are not in the local cart cache are ignored.
        val cartItem = model.getLocatCartCache().find { it.id == data.first } ?: return
        // The Runnable captures this same cached object, so the request that fires sends its
        // latest quantity. For example, counts 2, 3 and 4 entered within 900 ms send one update
        // with 4.
        cartItem.quantity = data.second
        debounce.getOrPut(data.first) { Debounce(900) }.attempt(Runnable { observe(model.updateQuantityToCart(cartItem, this::showError)) { } })
    }

    override fun onCountOverFlow() {
        mView.showItemCountOverFlow()
    }

    /**
     * Taps on wishlist items do nothing on this screen.
     */
    override fun onTapDirectAddToCart(skuInWishList: SkuInWishList) {}
    override fun onTapDelete(skuInWishList: SkuInWishList) {}
    override fun onTapDirectAddToCartForWholeSale(skuInWishList: SkuInWishList) {}
}
