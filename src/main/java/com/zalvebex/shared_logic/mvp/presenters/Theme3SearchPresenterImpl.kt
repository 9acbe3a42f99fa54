/*
 * Runs the search screen over EmpModelImpl. onUIReady shows the recent search keys and recently
 * viewed products; entering a query saves it as a recent key before searching. Results and recent
 * products are wrapped with the current favourites. At most one SearchSocket is held; it is closed
 * when replaced, when disconnected or when the presenter is cleared. Taps on categories,
 * sub-categories, tags and collections open the matching product lists, and product taps record
 * the product as recently viewed before opening its detail.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.delegates.RecentSearchDelegate
import com.zalvebex.shared_logic.delegates.Theme3SearchDelegate
import com.zalvebex.shared_logic.mvp.views.Theme3SearchView
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.SearchSocket
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.CollectionVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.responses.SubCategory
import com.zalvebex.shared_logic.network.responses.Tag

/**
 * The search screen: recent keys and recently viewed products from the device, quick suggestions and
 * sectioned results from the shop, and the device's live-search channel, whose events search their
 * keyword as if it had been typed.
 */
class Theme3SearchPresenterImpl : BaseFavoritePresenter<Theme3SearchView>(), Theme3SearchDelegate,
    RecentSearchDelegate {

    private val model = EmpModelImpl
    /**
     * Null until setSocketData runs, and null again after disconnectFromSocket.
     */
    private var socket: SearchSocket? = null

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        getRecentSearchKey()
    }

    /**
     * Reads the stored lists fresh on each call; the favourite flags come from whatever the local
     * favourites hold at that moment.
     */
    fun getRecentSearchKey() {
        mView.showRecentSearchKey(model.getRecentSearchKeys())
        mView.showRecentSearchProducts(
            model.getRecentViewedProducts().toFavoriteProducts(model.localFavorites.value.orEmpty()).toMutableList()
        )
    }

    fun onSearchEnter(query: String) {
        // Saved before the request, so a query stays among the recent keys even when the search
        // fails.
        model.saveRecentSearchKey(query)
        // Only the products are rewrapped with favourite flags; copy passes the other sections of
        // the response through unchanged.
        observe(model.search(query, this::showError)) { data ->
            mView.showSearchResults(
                data.copy(products = data.products.toFavoriteProducts(model.localFavorites.value.orEmpty())), query
            )
        }
    }

    fun onSearchQuickSuggestion(query: String) {
        // The query goes to the view with the loader, and again with the suggestions.
        mView.showQuickSuggestionLoading(query)
        observe(model.getQuickSuggestions(query) { mView.hidQuickSuggestionLoading(); showError(it) }) {
            mView.hidQuickSuggestionLoading()
            mView.showSearchSuggestions(it.toMutableList(), query)
        }
    }

    fun setSocketData(url: String, channelName: String, listenerId: String, eventName: String) {
        // Closing first keeps a second call from leaving the earlier channel open.
        socket?.close()
        // Each value from the channel goes to the text box, the same path a tapped recent key
        // takes.
        socket = SearchSocket(url, channelName, listenerId, eventName) { mView.showQueryInTextBox(it) }
    }

    fun disconnectFromSocket() {
        socket?.close()
        socket = null
    }

    override fun onCleared() {
        // Closes the channel and drops the reference when the presenter goes away.
        disconnectFromSocket()
    }

    override fun onTapCategory(category: Category) {
        mView.navigateToAllProductsByCategory(category.id, category.name)
    }

    override fun onTapSubCategory(subCategory: SubCategory) {
        mView.navigateToAllProductsBySubCategory(subCategory.categoryId, subCategory.id, subCategory.name)
    }

    override fun onTapTag(tag: Tag) {
        // Tag lists always open under the PREMIUM section name, and a tag without a name passes an
        // empty title.
        mView.navigateToAllProductsByTag(tag.id, HOME_SECTION_NAMES.PREMIUM.name, tag.name ?: "")
    }

    override fun onTapCollections(collection: CollectionVO) {
        mView.navigateToAllProductsByCollections(collection.id, collection.section, collection.name)
    }

    /**
     * Both product taps go through onClickItem, so each one records the product as recently
     * viewed.
     */
    override fun onTapProduct(product: Product) = onClickItem(product)

    override fun onTapKeySearch(key: String) {
        mView.showQueryInTextBox(key)
    }

    override fun onTapSearchProduct(product: Product) = onClickItem(product)

    /**
     * A product opened from search becomes the first of the recently viewed products.
     */
    override fun onClickItem(product: Product) {
        model.saveRecentViewedProduct(product)
        mView.navigateToProductDetail(product.id)
    }

    // The search rows carry no cart controls.
    override fun onTapDirectAddToCart(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
    }

    override fun onTapDelete(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
    }

    override fun onTapDirectAddToCartForWholeSale(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
    }

    override fun onTapDirectAddToCart(skuInWishList: SkuInWishList) {}
    override fun onTapDelete(skuInWishList: SkuInWishList) {}
    override fun onTapDirectAddToCartForWholeSale(skuInWishList: SkuInWishList) {}
    /**
     * Count changes and overflow are ignored as well, since these rows have no count controls.
     */
    override fun onChangeCount(data: Pair<Int, Int>) {}
    override fun onCountOverFlow() {}
}
