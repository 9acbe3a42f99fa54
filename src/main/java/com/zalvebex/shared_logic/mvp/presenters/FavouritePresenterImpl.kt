/*
 * Presenter for the favourites screen. Once the UI is ready, it observes the favourites list
 * combined with the local cart, plus the notification count, and passes each emission to the view.
 * Taps on items open confirmation or quantity dialogs, whose callbacks lead to model calls that
 * remove a favourite or add to the cart. Count changes are written into a fresh copy of the local
 * cart cache, then sent per item through a debounce keyed by item id.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.mvp.views.FavourtiteView
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.responses.getDiscountNewPrice
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.utils.Debounce
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.isOnLine
import com.snakydesign.livedataextensions.Lives
import kotlin.Pair

class FavouritePresenterImpl : BasePresenter<FavourtiteView>(), FavouritePresenter {

    /**
     * Both models are referenced without construction, so this presenter uses the same instances
     * as any other code that names them.
     */
    private val model = EmpModelImpl
    private val userModel = UserModelImpl

    /**
     * Replaced on every count change. The debounced block reads this property when it runs, so it
     * sees the list from the latest change.
     */
    var mProductItemList: MutableList<SkuInCart> = mutableListOf()
    /**
     * Count changes of one item within 900 ms of each other are grouped: one debounce per item id.
     */
    private val debounce = mutableMapOf<Int, Debounce>()

    /**
     * super runs first so the base presenter is set up before the two observations start.
     * onForceRefresh repeats this whole sequence.
     */
    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        getAllFavouriteData(owner)
        getAllNotifications(owner)
    }

    private fun getAllNotifications(lifecycleOwner: LifecycleOwner) {
        // The observer is tied to the given owner, so counts reach the view only while that
        // owner's lifecycle is active.
        userModel.getAllNotifications(::showError)
            .observe(lifecycleOwner, Observer {
                mView.showNotificationCount(it)
            })
    }

    private fun getAllFavouriteData(lifecycleOwner: LifecycleOwner) {
        // Loading is shown once here and hidden on every emission of the combined source.
        showLoading()
        // Cart changes re-emit the favourites list with each item's count in the cart, so the view
        // can refresh its cart state.
        observe(Lives.combineLatest(
            model.getAllFavorites(::showError),
            model.localCart,
            { favourites, cart -> favourites.onEach { item -> item.cartCount = cart.find { it.id == item.id }?.quantity ?: 0 } }
        ), { favorites ->
            hideLoading()
            // Example: a user with isWholeSale true and hasRetailView false sees only items whose
            // isWholeSale is true; items where it is false or null are dropped. With no user, or
            // with either flag null, every item is shown.
            UserPreference.user?.let {
                if (it.isWholeSale != null && it.hasRetailView != null) {
                    //wholesale users and have no retail view
                    if (it.isWholeSale == true && it.hasRetailView == false) {
                        mView.displayFavouriteItems(favorites.filter { it.isWholeSale == true })
                    } else {//non-wholesale , wholesale users and have retail view
                        mView.displayFavouriteItems(favorites)
                    }
                } else {//user type unknown
                    mView.displayFavouriteItems(favorites)
                }
            } ?: run {
                mView.displayFavouriteItems(favorites)
            }

        })
    }

    /**
     * The SKU is converted to a cart item, and the model's result goes straight to the view's
     * success handler.
     */
    override fun onClickAddToCart(data: SkuInWishList) {
        observe(
            model.addToCart(data.toSkuInCart(), ::showError),
            mView::showAddToCartSuccess
        )
    }

    /**
     * The model's result is only written to a debug log with the product id.
     */
    override fun onClickFavoriteRemoveConfirmed(data: SkuInWishList) {
        observe(
            model.addOrRemoveFavorite(data, ::showError),
            { Log.d("favourite removed", data.productId.toString()) }
        )
    }


    override fun onForceRefresh(owner: LifecycleOwner) {
        onUIReady(owner)
    }


    override fun onClickFavorite(product: Product) {

    }

    /**
     * Removal is not done here; the view asks for confirmation first.
     */
    override fun onClickFavoriteRemove(data: SkuInWishList) {
        mView.showFavoriteItemRemoveConfirm(data)
    }

    override fun onTapDelete(
        sku: Sku,
        hasTax: Int,
        quantity: Int,
        product: String,
        brand: String,
        sizeType: String?,
        isWholeSale: Boolean
    ) {
    }

    override fun onTapDelete(skuInWishList: SkuInWishList) {
        // Offline taps stop at the connection error and never open the delete dialog.
        if (!mView.appContext.isOnLine()) {
            mView.showConnectionError()
            return
        }
        mView.showDeleteDialog(skuInWishList.toSkuInCart(), { onClickFavoriteRemoveConfirmed(skuInWishList) })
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
    }

    override fun onTapDirectAddToCartForWholeSale(skuInWishList: SkuInWishList) {
        // An empty string stands in for the image when the SKU has none. The quantity chosen in
        // the dialog replaces the wishlist quantity in a copy, which then goes through the direct
        // add-to-cart path.
        mView.showAddQuantityDialog(
            skuInWishList.skuImages?.firstOrNull()?.mediumImage ?: "",
            skuInWishList.productName,
            skuInWishList.brandName,
            skuInWishList.getDiscountNewPrice(),
            skuInWishList.quantity,
            skuInWishList.displayStock,
            { onTapDirectAddToCart(skuInWishList.copy(quantity = it)) }
        )
    }

    /**
     * Loading is ended on both the success path and the error path, so the indicator cannot stay
     * up after either outcome.
     */
    override fun onTapDirectAddToCart(skuInWishList: SkuInWishList) {
        mView.displayLoading()
        // An error ends the loading and is shown, as well as logged.
        observe(
            model.addToCart(skuInWishList.toSkuInCart(), { Log.e("inserting cart", it); mView.hideLoading(); showError(it) }),
            {
                mView.hideLoading()
                mView.showAddToCartSuccess(it)
                Log.d("inserting cart", it)
            }
        )
    }

    override fun onFavoriteItemClicked(data: SkuInWishList) {

        mView.navigateToDetail(data.productId)
    }

    override fun onClickSeeMore(group: BaseProductVO, sectionName: HOME_SECTION_NAMES) {

    }

    override fun onClickItem(product: Product) {


    }

    /**
     * data.first is the cart item id and data.second its new count. Example: (12, 3) sets item 12
     * to 3 in the copy and schedules the send on item 12's debounce. An id that is not in the cart
     * sends nothing.
     */
    override fun onChangeCount(data: Pair<Int, Int>) {
        if (!mView.appContext.isOnLine()) {
            mView.showConnectionError()
            return
        }

        // Quantities are read from a fresh copy of the local cart cache and the new count is
        // written in; the debounced step sends the item with the count of its last change.
        mProductItemList = model.getLocatCartCache().toMutableList()
        mProductItemList.forEach {
            if (it.id == data.first) it.quantity = data.second
        }

        // quantity updates are sent only after the user stops changing the count
        debounce.getOrPut(data.first) { Debounce(900L) }.attempt {

            // A copy carrying the new quantity is sent, rather than the list element itself.
            mProductItemList.find { data.first == it.id }?.let {
                val updatedItem = it.copy(
                    quantity = data.second
                )
                observe(
                    model.updateQuantityToCart(updatedItem, ::showError),
                    { }
                )
            }
        }
    }

    /**
     * The view alone reports the overflow; no model call is made.
     */
    override fun onCountOverFlow() {
        mView.showItemCountOverflow()
    }

}
