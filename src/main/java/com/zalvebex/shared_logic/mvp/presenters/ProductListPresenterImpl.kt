/*
 * Builds query params from the ids passed to onUIReady, loads page 1, and appends later pages when
 * the list end is reached. The products, the local cart and the local favourites are held
 * separately, and each change redraws the rows with cart counts and favourite state merged in.
 * listNumber drops answers to any load started before the latest first-page load. Cart changes
 * from a row go to EmpModelImpl, and count changes are debounced per item.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.mvp.views.ProductListView
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.utils.Debounce
import com.zalvebex.shared_logic.utils.isOnLine

/**
 * A product list, loaded a page at a time: by category, sub-category, tag, home section, banner, the
 * search's "show all", or all products, narrowed by the filter query. Rows show the cart counts and
 * hearts of the customer; cart changes made from a row go to the server.
 */
class ProductListPresenterImpl : BaseFavoritePresenter<ProductListView>() {

    private val model = EmpModelImpl

    /**
     * Kept only to open the filter sheet with the same category and sub-category.
     */
    private var categoryId = -1
    private var subCategoryId = -1
    /**
     * Request params built once in onUIReady; an id at -1 or 0 adds no entry, and groupId is sent
     * only together with a section name.
     */
    private var params = mapOf<String, String>()
    /**
     * Empty until a filter is applied; every page request sends the current value.
     */
    private var filterQuery = ""

    /**
     * Together with lastPage 1 this means no further page exists until the first answer sets real
     * values.
     */
    private var page = 1
    private var lastPage = 1
    private var isLoading = false
    // Each first-page load starts a new list; answers for an older one are dropped.
    private var listNumber = 0
    private var collectionName: String? = null
    private val mProducts = mutableListOf<Product>()
    private var mCart = listOf<SkuInCart>()
    private var mFavorites = listOf<SkuInWishList>()

    fun onUIReady(
        owner: LifecycleOwner,
        categoryId: Int,
        subCategoryId: Int,
        tagId: Int,
        seeMoreSectionId: Int,
        homeSectionName: String?,
        bannerId: Int,
        searchShowAll: Boolean,
        categoryGroupId: Int
    ) {
        super.onUIReady(owner)
        this.categoryId = categoryId
        this.subCategoryId = subCategoryId
        // Ids at their defaults (-1) choose nothing; with none set (all products, the search's
        // "show all"), the list holds every product.
        params = listOfNotNull(
            ("categoryId" to "$categoryId").takeIf { categoryId > 0 },
            ("subCategoryId" to "$subCategoryId").takeIf { subCategoryId > 0 },
            ("tagId" to "$tagId").takeIf { tagId > 0 },
            ("section" to "$homeSectionName").takeIf { homeSectionName != null },
            ("groupId" to "$seeMoreSectionId").takeIf { homeSectionName != null },
            ("bannerId" to "$bannerId").takeIf { bannerId > 0 }
        ).toMap()
        // The cart and favourites can arrive before or after page 1; showRows holds off drawing
        // while page 1 is pending with no products yet.
        observe(model.getLocalCart()) { mCart = it; showRows() }
        observe(model.getLocalFavorites()) { mFavorites = it; showRows() }
        loadFirstPage()
    }

    fun onFilterClicked(query: String) {
        // A new query restarts at page 1 and replaces the list.
        filterQuery = query
        loadFirstPage()
    }

    fun onClickFilter() {
        mView.showFilterBottomSheet(categoryId, subCategoryId)
    }

    /** Loads the next page, unless one is on its way or the last page is shown. */
    fun onListEndScrolled() {
        // For example, page 2 of lastPage 5 loads page 3, while page 5 of 5 stops here.
        if (isLoading || page >= lastPage) return
        isLoading = true
        // Captured so that a page arriving after a refresh is dropped instead of appended to the
        // new list.
        val number = listNumber
        // No loader is shown for extra pages, so the error path only clears isLoading.
        observe(model.getProductList(params, filterQuery, page + 1) { isLoading = false; showError(it) }) {
            if (number != listNumber) return@observe
            isLoading = false
            page = it.currentPage
            lastPage = it.lastPage
            // Only the new rows are merged and sent as an append; mProducts also keeps them for
            // later full redraws.
            val rows = it.data.withCartAndFavorites()
            mProducts.addAll(rows)
            mView.showLoadMoreProducts(rows)
        }
    }

    fun onSwipeRefresh(context: Context) {
        loadFirstPage()
    }

    private fun loadFirstPage() {
        isLoading = true
        // The increment makes every earlier answer stale, including a next page still on its way.
        val number = ++listNumber
        showLoading()
        observe(model.getProductList(params, filterQuery, 1) { isLoading = false; hideLoading(); showError(it) }) {
            if (number != listNumber) return@observe
            isLoading = false
            hideLoading()
            page = it.currentPage
            lastPage = it.lastPage
            collectionName = it.collectionName
            mProducts.clear()
            // Products are stored as received; showRows adds cart counts and favourites when
            // drawing.
            mProducts.addAll(it.data)
            showRows()
        }
    }

    private fun showRows() {
        // While page 1 is loading with no products yet, a cart or favourites update would draw an
        // empty list, so it waits for the products.
        if (isLoading && mProducts.isEmpty()) return
        mView.showProducts(mProducts.withCartAndFavorites(), collectionName)
    }

    private fun List<Product>.withCartAndFavorites(): List<Product> {
        // Sets each product's cartCount in place from the cart line with the same sku id, or 0: a
        // cart [(id 12, quantity 3)] gives 3 to a product whose sku id is 12, and a product
        // without a sku is matched against id 0.
        forEach { product -> product.cartCount = mCart.find { it.id == (product.sku?.id ?: 0) }?.quantity ?: 0 }
        // Favourite state is then applied through toFavoriteProducts with the current favourites.
        return toFavoriteProducts(mFavorites)
    }

    override fun onClickItem(product: Product) {
        mView.navigateToProductDetails(product.id)
    }

    /** A wholesale product asks for the quantity first; any other is added one at a time. */
    override fun onTapDirectAddToCart(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
        // Wholesale goes through the quantity dialog instead of adding the given quantity at once.
        if (isWholeSale) {
            onTapDirectAddToCartForWholeSale(sku, hasTax, quantity, productName, brandName, sizeType, isWholeSale)
            return
        }
        val cart = sku.toSkuInCart(hasTax, quantity, productName, brandName, sizeType, isWholeSale)
        showLoading()
        observe(model.addToCart(cart) { hideLoading(); showError(it) }) {
            hideLoading()
            mView.showAddToCartSuccess()
        }
    }

    override fun onTapDirectAddToCartForWholeSale(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
        // The dialog gets the first image's medium size, the discounted price, the current
        // quantity and the stock; the quantity chosen there replaces the one passed in.
        mView.showAddQuantityDialog(
            sku.skuImages?.firstOrNull()?.mediumImage, productName, brandName, sku.discountNewPrice, quantity,
            sku.displayStock
        ) { selected ->
            val cart = sku.toSkuInCart(hasTax, selected, productName, brandName, sizeType, isWholeSale)
            // No loader for this add; errors still go to showError.
            observe(model.addToCart(cart, this::showError)) { mView.showAddToCartSuccess() }
        }
    }

    override fun onTapDelete(
        sku: Sku, hasTax: Int, quantity: Int, productName: String, brandName: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
        // The cart line to delete carries the cart id of this sku's entry in the model's cart.
        val cartItem = sku.toSkuInCart(
            hasTax, quantity, productName, brandName, sizeType, isWholeSale, model.getCartById(sku.id).cartId
        )
        mView.showDeleteDialog(cartItem) {
            observe(model.deleteFromCart(cartItem, this::showError)) { mView.showRemoveSuccess() }
        }
    }

    /**
     * One Debounce per cart item id, created on the first change and reused afterwards, so taps on
     * different items do not cancel each other.
     */
    private val debounce = mutableMapOf<Int, Debounce>()

    /** Only the last count of a quick run of taps on one item is sent. */
    override fun onChangeCount(data: Pair<Int, Int>) {
        // Count changes made while offline are dropped without a message.
        if (!isOnLine(mView.appContext)) return
        debounce.getOrPut(data.first) { Debounce(900) }.attempt(Runnable {
            // The item is looked up in the local cart cache when the debounced action runs; if it
            // is no longer in the cart, nothing is sent.
            model.getLocatCartCache().find { it.id == data.first }?.let {
                observe(model.updateQuantityToCart(it.copy(quantity = data.second), this::showError)) { }
            }
        })
    }

    override fun onCountOverFlow() {
        mView.showItemCountOverflow()
    }

    /**
     * The wish-list variants of these callbacks do nothing on this screen.
     */
    override fun onTapDirectAddToCart(skuInWishList: SkuInWishList) {}

    override fun onTapDelete(skuInWishList: SkuInWishList) {}

    override fun onTapDirectAddToCartForWholeSale(skuInWishList: SkuInWishList) {}
}
