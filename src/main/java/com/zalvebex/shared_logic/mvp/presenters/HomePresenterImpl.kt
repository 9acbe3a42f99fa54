/*
 * Runs the home screen: when the UI is ready it loads the home product groups, fetches configs and
 * observes the notification count. Home data combines three live sources (home products, local
 * favorites and the local cart). Each result marks favorites, sets cart counts, may sort the
 * products in each group, then sorts the groups and passes them to a callback and to the view.
 * Banner taps are routed by type id to different navigation targets. Cart actions turn a Sku into
 * a SkuInCart for the model, and quantity changes are sent through a separate Debounce for each
 * item.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.BannerVO
import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.mvp.views.HomeView
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.BannerImageVO
import com.zalvebex.shared_logic.network.responses.HomeData
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.responses.toHomeProductList
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.utils.Debounce
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.isOnLine
import com.snakydesign.livedataextensions.Lives

/**
 * model and userModel hold the objects themselves, not new instances, so any state they keep is
 * shared with all other code that uses them.
 */
class HomePresenterImpl : BaseFavoritePresenter<HomeView>(), HomePresenter {

    private val model = EmpModelImpl
    private val userModel = UserModelImpl
    /**
     * Read in getAllHomeData; while false, products inside each group are sorted with
     * productComparator. A change only shows once the combined data emits again or is reloaded.
     */
    var sortProductByDate = false

    /**
     * Replaced by a fresh list from the local cart cache on each onChangeCount call; the debounced
     * runnable reads it later, so it uses the list from the latest call.
     */
    var mProductItemList = mutableListOf<SkuInCart>()
    var firstTime = true

    /**
     * The empty callback is passed because this path only needs the view update in getAllHomeData.
     */
    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        getAllHomeData(owner) { }
        model.fetchAllConfigs()
        getAllNotifications(owner)
    }

    private fun getAllNotifications(owner: LifecycleOwner) {
        userModel
            .getAllNotifications(this::showError)
            .observe(owner) {
                this.mView.showNotificationCount(it)
            }

    }

    /**
     * Loads the same home data as onUIReady but hands the sorted groups to the caller; it does not
     * fetch configs or notifications.
     */
    fun onHomePageFlutterUiReady(
        owner: LifecycleOwner,
        onHomePageDataReceived: (List<BaseProductVO>) -> Unit
    ) {
        super.onUIReady(owner)
        getAllHomeData(owner, onHomePageDataReceived)
    }

    fun isCarsNetSortProductByDate(sortProduct: Boolean) {
        this.sortProductByDate = sortProduct

    }

    /**
     * Does nothing for guests; for logged-in users the offers are observed with empty handlers, so
     * nothing reaches the view here.
     */
    override fun loadOfferList() {
        if (UserPreference.isLoginUser()) {
            observe(model.getMyOffers { }) { }
        }
    }

    override fun onClickSeeMore(group: BaseProductVO, sectionName: HOME_SECTION_NAMES) {
        mView.navigateToSeeMoreProductList(group , sectionName)
    }

    /**
     * Reloads home data and configs but not the notification count.
     */
    override fun onForceRefreshed(owner: LifecycleOwner) {
        getAllHomeData(owner) { }
        model.fetchAllConfigs()
    }

    /**
     * Clears the favorite state that the model keeps for the detail screen and for the bag each
     * time the screen resumes.
     */
    override fun onResume() {
        super.onResume()

        EmpModelImpl.favoriteInDetail = null
        EmpModelImpl.favoritesInMyBag.clear()
    }

    override fun onPremiumTagItemClicked(data: Product) {

        mView.navigateToProductDetails(data.id)
    }

    override fun onJustForYouItemClicked(data: Product) {

        mView.navigateToProductDetails(data.id)
    }

    override fun onClickItem(product: Product) {
        mView.navigateToProductDetails(product.id)
    }

    /**
     * Banner type ids other than 1 to 6 do nothing.
     */
    override fun onClickBanner(banner: BannerImageVO) {
        when (banner.bannerTypeId) {
            1 -> {
                if (banner.link.isNotEmpty()) {
                    // The product id is the last path segment, e.g. "shop/item/42" gives 42; if
                    // that segment is not an integer, nothing happens.
                    val productId = banner.link.split("/").last().toIntOrNull()
                    productId?.let {
                        mView.navigateToProductDetails(productId)
                    }
                } else {
                    mView.navigateToMultiProductsByBanner(banner.name, banner.id)
                }
            }
            2 -> {
                //external link
                banner.externalLink?.let {
                    mView.navigateToExternalLink(it, banner.name)
                }
            }
            // A missing group or category gives id 0 and an empty name.
            3 -> {
                //navigate to category
                mView.navigateToAllProductsByCategory(
                    banner.categoryGroupId ?: 0, banner.category?.id ?: 0, banner.category?.name
                        ?: ""
                )
            }
            // A missing parent category is passed as -1, while the other missing ids become 0.
            4 -> {
                //navigate to sub category
                mView.navigateToAllProductsBySubCategory(
                    banner.categoryGroupId ?: 0,
                    banner.category?.parentCategoryInProduct?.id ?: -1,
                    banner.category?.id ?: 0
                    , banner.category?.name ?: ""
                )
            }
            // Types 5 and 6 both pass the PREMIUM section name, whatever the section was.
            5 -> {
                //navigate to tag
                mView.navigateToAllProductsByTag(
                    banner.bannerCollectionId ?: 0,
                    HOME_SECTION_NAMES.PREMIUM.name,
                    banner.name
                )
            }
            6 -> {
                mView.navigateToAllProductsByCollections(
                    banner.bannerCollectionId ?: 0,
                    HOME_SECTION_NAMES.PREMIUM.name,
                    banner.name
                )
            }
        }
    }

    /**
     * Shows loading, then observes the combined source. Each emission rebuilds the groups from the
     * latest home data, favorites and cart. hideLoading is only called in the success handler;
     * errors go to showError.
     */
    private fun getAllHomeData(
        owner: LifecycleOwner, onHomePageDataReceived: (List<BaseProductVO>) -> Unit
    ) {
        showLoading()
        observe(
            Lives.combineLatest(
                model.getAllHomeProducts(this::showError),
                model.getLocalFavorites(),
                model.getLocalCart()
            ) { homeList: HomeData, favouriteList: List<SkuInWishList>, cartList -> homeList.toHomeProductList()
                .map {
                    // Rebuilt for every group; with favorites for productIds [3, 7], a product
                    // with id 7 gets isFavourite true.
                    val favoredIds: MutableList<Int> = mutableListOf()

                    favouriteList.map {

                        favoredIds.add(it.productId)

                    }

                    it.products.data.map { product ->

                        product.isFavourite = favoredIds.contains(product.id)

                        // Matches the cart item id against the product's sku id, e.g. sku 15 with
                        // a cart entry for 15 with quantity 2 gives 2. No sku, or no match, gives
                        // 0.
                        product.cartCount =
                            cartList.find { it.id == (product.sku?.id ?: 0) }?.quantity ?: 0
                        Log.d("cartcount", product.cartCount.toString())
                        Log.d("productname", product.name)
                    }
                    if (!sortProductByDate)
                        it.products.data =
                            it.products.data.sortedWith(productComparator())
                    it
                }
            }
        ) { list ->
            hideLoading()
            // Groups are sorted once here so the callback and the view get the same order.
            val result = list.sortedWith(productListComparator())
            onHomePageDataReceived(result)

            mView.displayMainScreenData(result)
        }
    }

    /**
     * Marks favorites in place the same way as getAllHomeData, without cart counts or sorting, and
     * returns the same group objects.
     */
    fun List<BaseProductVO>.toFavoritedProducts(favorites: List<SkuInWishList>) = map {

        val favoredIds: MutableList<Int> = mutableListOf()

        favorites.map {

            favoredIds.add(it.productId)

        }

        it.products.data.map { product -> product.isFavourite = favoredIds.contains(product.id) }
        it

    }


    override fun onTapDirectAddToCartForWholeSale(
        sku: Sku,
        hasTax: Int,
        quantity: Int,
        product: String,
        brand: String,
        sizeType: String?,
        isWholeSale: Boolean
    ) {
        // Shows the first sku medium image (or an empty string), price and stock; the quantity the
        // user picks goes to onTapDirectAddToCart with the other arguments unchanged.
        this.mView.showAddQuantityDialog(
            sku.skuImages?.map { it.mediumImage }?.firstOrNull() ?: "",
            product,
            brand,
            sku.discountNewPrice,
            quantity,
            sku.displayStock
        ) { selectedQuantity ->
            onTapDirectAddToCart(
                sku,
                hasTax,
                selectedQuantity,
                product,
                brand,
                sizeType,
                isWholeSale
            )
        }
    }


    override fun onTapDirectAddToCart(
        sku: Sku,
        hasTax: Int,
        quantity: Int,
        product: String,
        brand: String,
        sizeType: String?,
        isWholeSale: Boolean
    ) {
        // The error callback hides loading itself, because the success handler that hides it does
        // not run on failure.
        val cart = sku.toSkuInCart(
            hasTax = hasTax,
            quantity = quantity,
            product = product,
            brand = brand,
            sizeType = sizeType,
            isWholeSale = isWholeSale,
        )
        //show loading
        mView.displayLoading()
        //add to cart
        observe(
            model.addToCart(cart) { hideLoading(); showError(it) }
        ) {
            mView.hideLoading()
            mView.showAddToCartSuccess()
            Log.d("inserting cart", it)
        }
    }

    override fun onTapDelete(
        sku: Sku, hasTax: Int, quantity: Int, product: String, brand: String, sizeType: String?,
        isWholeSale: Boolean
    ) {
        // Offline: only the connection error shows. Online: the cart id is looked up by sku id,
        // and the delete is sent only after the dialog is confirmed.
        if (!isOnLine(mView.appContext)) {
            mView.showConnectionError()

        } else {
            val cartItem = sku.toSkuInCart(
                hasTax,
                quantity,
                product,
                brand,
                sizeType,
                isWholeSale,
                model.getCartById(sku.id).cartId
            )
            mView.showDeleteDialog(cartItem) {
                observe(model.deleteFromCart(cartItem, this::showError)) { }
            }
        }
    }

    /**
     * Keyed by cart item id, so changes to different items are debounced separately and do not
     * cancel each other; each Debounce is created on the first change and reused.
     */
    private val debounce = mutableMapOf<Int, Debounce>()


    /**
     * data.first is the cart item id and data.second the new quantity, e.g. (12, 3) sets item 12
     * to 3 in the copied list before the debounced update.
     */
    override fun onChangeCount(
        data: Pair<Int, Int>,
    ) {
        if (!isOnLine(mView.appContext)) {
            mView.showConnectionError()

        } else {

            mProductItemList = model.getLocatCartCache().toMutableList()
            mProductItemList.forEach {
                if (it.id == data.first) {
                    it.quantity = data.second
                }
            }
            // Debounce the update so only the latest quantity change of each item is sent
            this.debounce.getOrPut(data.first) { Debounce(900) }.attempt(Runnable {

                // Looked up when the runnable runs; if the item is no longer in the list, no
                // update is sent.
                val cartItem = mProductItemList.find { it.id == data.first }
                cartItem?.let {
                    val updatedItem = cartItem.copy(quantity = data.second)
                    observe(
                        model.updateQuantityToCart(updatedItem, this::showError)
                    ) { }
                }
            })

        }
    }


    /**
     * Only forwards to the view; no cart state changes here.
     */
    override fun onCountOverFlow() {
        mView.showItemCountOverflow()
    }

    override fun onTapDelete(skuInWishList: SkuInWishList) {
        //no need
    }

    override fun onTapDirectAddToCartForWholeSale(skuInWishList: SkuInWishList) {
        //no need
    }

    override fun onTapDirectAddToCart(skuInWishList: SkuInWishList) {
        //no need
    }

    override fun onClickAdsView(data: BannerVO) {
        //no need
    }
}
