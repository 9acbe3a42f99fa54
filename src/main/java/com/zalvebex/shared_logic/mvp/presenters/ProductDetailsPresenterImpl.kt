/*
 * Drives the product detail screen. It loads a product by id, tracks the chosen SKU and quantity,
 * passes cart, favourite, review and related-product actions to the shared model objects, and
 * reports results to the view. onUIReady stores the ids and starts getProductDetail. Each emission
 * of that load runs a chain of callbacks that fills reviews, sets currentProductDetail, and starts
 * the related-product and favourite-status loads before the view receives the detail. Many
 * handlers read selectedSku and currentProductDetail, so they need that load first. Cart lists are
 * re-read from the model's local cart cache and matched by SKU id, and each assignment to quantity
 * is pushed to the view.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.mvp.views.ProductDetailsView
import com.zalvebex.shared_logic.network.FavoriteResult
import com.zalvebex.shared_logic.network.responses.Detail
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.ProductDetail
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInDetail
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.responses.toSelectableSizeVO
import com.zalvebex.shared_logic.network.responses.toSelectedSizeVO
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.network.responses.toSkuInWishlist
import com.zalvebex.shared_logic.utils.Debounce
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.isOnLine
import com.snakydesign.livedataextensions.Lives
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.properties.Delegates

/**
 * Presenter for the product detail screen. currentProductDetail and selectedSku are lateinit and
 * set when the detail loads, so any handler that reads them before that throws
 * UninitializedPropertyAccessException.
 */
open class ProductDetailsPresenterImpl : ProductDetailPresenter, BaseFavoritePresenter<ProductDetailsView>() {

    internal val model = EmpModelImpl
    private val userModel = UserModelImpl
    /**
     * Set by onUIReady, and -1 when no SKU id is passed in.
     */
    internal var skuId = -1
    /**
     * Set by onUIReady and overwritten with the loaded detail's id. It is also used to drop the
     * shown product from the related-product lists.
     */
    private var productId = -1
    internal lateinit var currentProductDetail: ProductDetail
    /**
     * Lateinit, so onAddToCartClicked and changeQuantityAccordingToSelectedSku throw if they run
     * before some path has assigned it.
     */
    lateinit var mCartItemList: List<SkuInCart>
    /**
     * Cart snapshot used only by onChangeCountForRelatedProduct. The debounced Runnable reads this
     * property when it runs, so it sees the latest snapshot, not the one taken by the change that
     * queued it.
     */
    var mProductItemList = mutableListOf<SkuInCart>()
    internal lateinit var selectedSku: SkuInDetail
    /**
     * Filled from each loaded detail and extended by onSubmitReview. showReviews observes it with
     * reviewsObserver.
     */
    val reviews = MutableLiveData<List<Review>>()
    /**
     * One per related product's SKU id, so a change of one product doesn't drop another's.
     */
    private val debounce = mutableMapOf<Int, Debounce>()

    /**
     * Starts at 1 without notifying the view. After that, every assignment, even one with the same
     * value, calls showCurrentQuantity.
     */
    private var quantity: Int by Delegates.observable(1) { _, _, newValue ->
        mView.showCurrentQuantity(newValue)
    }

    /**
     * Calls super first, then stores both ids before getProductDetail, because that load reads
     * productId.
     */
    fun onUIReady(owner: LifecycleOwner, id: Int, skuId: Int = -1) {
        super.onUIReady(owner)
        this.productId = id
        this.skuId = skuId
        showLoading()
        getProductDetail()
        if (UserPreference.isLoginUser()) {
            // Runs only for a logged-in user. Its value reaches the view on the main thread, and
            // its errors are only printed.
            UserPreference.getLoginUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<LoginUserVO> { userVo ->
                            mView.showLoggedInUserData(userVo)

                    }, Consumer { it.printStackTrace() }
                )
        }
        getAllNotifications(owner)
    }

    private fun getAllNotifications(owner: LifecycleOwner) {
        // The notification count follows owner's lifecycle, and load errors go to showError.
        userModel.getAllNotifications(::showError)
            .observe(owner, Observer {
                mView.showNotificationCount(it)
            })
    }

    /**
     * Deleting needs the cartId of the server cart record, so the record is looked up by the
     * selected SKU id first. Nothing is deleted until the user confirms in the dialog, and the
     * returned string is shown through showAddToCartSuccess.
     */
    fun onTapDelete() {
        if (isOnLine(mView.getAppContext())) {
            val productDeleteCart =
                model.getCartById(selectedSku.id)
            val skuInCart = toSkuInCart(
                selectedSku,
                currentProductDetail.hasTax,
                quantity,
                currentProductDetail.name,
                currentProductDetail.brand.name,
                currentProductDetail.category?.sizeType ?:"",
                currentProductDetail.isWholeSale?:false,
                productDeleteCart.cartId
            )
            mView.showDeleteDialog(skuInCart) {
                observe(model.deleteFromCart(skuInCart, ::showError)) {
                    mView.showAddToCartSuccess(it)
                }
            }
        } else {
            mView.showConnectionError()
        }
    }

    /**
     * The price passed on is discountNewPrice while isDiscountNow is true, otherwise price. If the
     * chosen one is null, no dialog opens.
     */
    override fun clickAddToCartInDialog() {

        (if (selectedSku.isDiscountNow) selectedSku.discountNewPrice else selectedSku.price)?.let {
            // Inside the callback, it is the quantity the user picked, which shadows the price it
            // used above.
            mView.showAddQuantityDialog(
                selectedSku.skuImages.firstOrNull()?.mediumImage ?: "",
                currentProductDetail.name,
                currentProductDetail.brand.name,
                it,
                quantity,
                selectedSku.displayStock
            ) {

                // A picked quantity of 0 takes the same confirm-and-delete path as onTapDelete.
                if (it == 0) {
                    onTapDelete()
                } else {
                    val cart = toSkuInCart(
                        selectedSku,
                        currentProductDetail.hasTax,
                        it,
                        currentProductDetail.name,
                        currentProductDetail.brand.name,
                        currentProductDetail.category?.sizeType ?: "",
                        currentProductDetail.isWholeSale?: false,
                        null
                    )
                    mCartItemList = model.getLocatCartCache().toMutableList()
                    // Trace for an empty cache: the item is added here. The lookup below then
                    // finds nothing, and isNotEmpty is false, so no second add is sent.
                    if (mCartItemList.size == 0) {
                        observe(model.addToCart(cart) { error -> showError(error) }, mView::showAddToCartSuccess)
                    }
                    val existingCart = mCartItemList.firstOrNull { cartItem -> cartItem.id == selectedSku.id }
                    if (existingCart != null) {
                        //Update
                        val updatedCart = existingCart.copy(quantity = it)
                        observe(
                            model.updateQuantityToCart(updatedCart) { error -> showError(error) }
                        ) { }
                        // Also updates the item held in mCartItemList, so it matches the quantity
                        // just sent to the server.
                        existingCart.quantity = it
                    } else if (mCartItemList.isNotEmpty()) {
                        //Insert
                        observe(
                            model.addToCart(cart) { error -> showError(error) },
                            mView::showAddToCartSuccess
                        )

                    }
                }

            }
        }
    }

    /**
     * mCartItemList is filled when the detail loads, by onChooseSku or by the quantity dialog. A SKU
     * id already in it is updated, and any other is added.
     */
    override fun onAddToCartClicked() {
        val productCart = toSkuInCart(
            selectedSku,
            currentProductDetail.hasTax,
            quantity,
            currentProductDetail.name,
            currentProductDetail.brand.name,
            currentProductDetail.category?.sizeType ?:"",
            currentProductDetail.isWholeSale?:false,
            null
        )
        // Matches by SKU id. For example, with cart ids [5, 9] and selected SKU 9, the current
        // quantity is sent as an update rather than an add.
        val existCarts = mCartItemList.map { it.id }
        if (existCarts.contains(selectedSku.id)) {
            observe(model.updateQuantityToCart(productCart, ::showError))
            {
            mView.showAddToCartSuccess(it)
        }
        }
        else {
            observe(model.addToCart(productCart, ::showError), mView::showAddToCartSuccess)
        }

    }

    override fun onSwipeRefreshed() {
        getProductDetail()
    }

    /**
     * Stores the SKU's images and a cart form of the selected SKU on the model before the view
     * navigates.
     */
    override fun onTheme2PhotoClicked() {
        model.setProductImages(selectedSku.skuImages)
        val productCart = toSkuInCart(
            selectedSku,
            currentProductDetail.hasTax,
            quantity,
            currentProductDetail.name,
            currentProductDetail.brand.name,
            currentProductDetail.category?.sizeType ?: "",
            currentProductDetail.isWholeSale?:false,
            null
        )
        model.setSelectedSku(productCart)
        mView.navigateToProductListImages()
    }

    /**
     * onCountChange(1) resets quantity to 1 only if realStock is at least 1. first() throws if no
     * colour group's first SKU has this colour id.
     */
    override fun onChooseColor(color: ColorsVO) {
        onCountChange(1)
        val skuInside = currentProductDetail.skusByColor.first { it.first().color?.id == color.id }
        selectedSku = skuInside.first()
        // Only the group's first SKU is checked. A null size sends an empty size list.
        if (selectedSku.size != null) {
            // Sizes are sorted and deduplicated by size id, keeping the first SKU per id. Index 0
            // becomes the selected entry, and availability is !isOutOfStock. For example, ids [3,
            // 1, 3] give [1, 3], with 1 selected. sortedBy puts null ids first, and such an entry
            // is dropped by filterNotNull after its index is taken.
            mView.updateSizes(
                skuInside.asSequence()
                    .sortedBy { it.size?.id }
                    .distinctBy { it.size?.id }
                    .mapIndexed { index, it ->
                        when (index) {
                            0 -> it.size?.toSelectedSizeVO(
                                currentProductDetail.category?.sizeType ?: "",
                                !it.isOutOfStock
                            )
                            else -> it.size?.toSelectableSizeVO(
                                currentProductDetail.category?.sizeType ?: "",
                                !it.isOutOfStock
                            )
                        }
                    }.filterNotNull()
                    .toList()

            )
        } else {
            mView.updateSizes(emptyList())
        }
        mView.handleColorChooseAction(color)
        mView.showSelectedSku(selectedSku, currentProductDetail)

    }

    override fun onChooseSku(position: Int, data: SkuInDetail) {
        val skuInsideColor = currentProductDetail.skusByColor.firstOrNull {
            it.firstOrNull()?.id == data.id
        }
        // selectedSku is set and the cart cache re-read before
        // changeQuantityAccordingToSelectedSku, because that method reads both.
        selectedSku = data
        mCartItemList = model.getLocatCartCache().toMutableList()
        changeQuantityAccordingToSelectedSku(data)
        if (selectedSku.size != null) {
            // Unlike onChooseColor, the size list here is built from the SKUs of every colour
            // group, using the same sort, deduplication and first-is-selected rule.
            mView.updateSizes(
                currentProductDetail.skusByColor.flatten().asSequence()
                    .sortedBy { it.size?.id }
                    .distinctBy { it.size?.id }
                    .mapIndexed { index, sku ->
                        when (index) {
                            0 -> sku.size?.toSelectedSizeVO(
                                currentProductDetail.category?.sizeType ?: "",
                                !sku.isOutOfStock
                            )
                            else -> sku.size?.toSelectableSizeVO(
                                currentProductDetail.category?.sizeType ?: "",
                                !sku.isOutOfStock
                            )
                        }
                    }.filterNotNull()
                    .toList()

            )
        } else {
            mView.updateSizes(emptyList())
        }

        mView.showSelectedSku(selectedSku, currentProductDetail)

        mView.updateProductSkus(data,position)

    }

    /**
     * Takes the cart quantity for a SKU already in mCartItemList, otherwise 1. The lookup uses
     * selectedSku.id, so selectedSku must equal data before the call, or first() can throw.
     */
    internal fun changeQuantityAccordingToSelectedSku(data: SkuInDetail) {
        val existCarts = mCartItemList.map { it.id }

        if (existCarts.contains(data.id)) {
            //Update
            val oldCart = mCartItemList.first { it.id == selectedSku.id }
            quantity = oldCart.quantity

        } else {
            quantity = 1
        }
    }

    /**
     * Counts above realStock are ignored: with realStock 4, a count of 5 leaves quantity
     * unchanged. No lower bound is checked here.
     */
    override fun onCountChange(count: Int) {

        if (count <= selectedSku.realStock) {
            quantity = count
        }
    }

    /**
     * data.second is the new quantity, and data.first is not read. Trace for cart ids [7, 9],
     * selected SKU 9 and a new count of 3: item 7 sets quantity to 3, and item 9 sends an update
     * and sets its local quantity. If the selected SKU is the only cart item, quantity itself is
     * not assigned.
     */
    override fun onChangeCount(data: Pair<Int, Int>) {
        mCartItemList = model.getLocatCartCache().toMutableList()
        if (data.second <= selectedSku.realStock) {
            if (mCartItemList.isNotEmpty()) {
                for (cartItem in mCartItemList) {
                    if (cartItem.id == selectedSku.id) {
                        val oldCart = mCartItemList.filter { it.id == selectedSku.id }.first()
                        val updatedCart = oldCart.copy(quantity = data.second)
                        observe(
                            model.updateQuantityToCart(updatedCart, ::showError)
                        ) { }
                        cartItem.quantity = data.second
                    } else {
                        quantity = data.second
                    }
                }

            } else {
                quantity = data.second
            }
        }
        Log.d("ProductDetail", "UpdatedQuantity ====> $quantity")
    }

    override fun onCountOverFlow() {
        mView.showCartItemOutOfStockIncrementError(selectedSku)
    }

    /**
     * Uses the first SKU of the first colour group, whatever SKU is selected. orderNo defaults to
     * 0.
     */
    override fun onFavoriteClicked() {
        val sku = currentProductDetail.skusByColor.first().first()
        observe(
            model.addOrRemoveFavorite(
                toSkuInWishlist(sku, currentProductDetail.hasTax, currentProductDetail.name,
                    currentProductDetail.brand.name,
                    currentProductDetail.category?.sizeType ?:"",
                    currentProductDetail.isWholeSale ?: false,
                    currentProductDetail.orderNo ?: 0), ::showError
            )
        )
        {
            // Each toggle result sets both the view and the detail's favourite flag stored on the
            // model. Results other than ADDED and REMOVED do nothing.
            when (it) {
                FavoriteResult.ADDED -> {
                    mView.showFavoriteAddedView()
                    saveFavoritedToModel()
                }
                FavoriteResult.REMOVED -> {
                    mView.showFavoriteRemovedView()
                    saveUnFavoritedToModel()
                }
            }
        }

    }

    /**
     * Searches the SKUs of all colours for the first one with this size id. size!! throws on any
     * null-size SKU reached before a match.
     */
    override fun onChooseSize(data: SizeVO) {
        onCountChange(1)
        selectedSku =
            currentProductDetail.skusByColor.flatten().first { it.size!!.id == data.id }
        mView.showSelectedSku(selectedSku, currentProductDetail)

        mView.handleSizeChooseAction(data)
    }

    /**
     * Shows only the tapped section and hides the rest, so tapping an open section keeps it open.
     */
    override fun onTapProductDescription(detail: Detail) {
        val productDetails = currentProductDetail.details
        productDetails.forEach { it.isShow = false }
        productDetails.forEach {
            it.isShow = it.id == detail.id
        }
        mView.showSelecteProductData(productDetails)
    }

    /**
     * Toggles the tapped section and hides the others, so tapping an open section closes it.
     */
    override fun onTapMinusButton(detail: Detail) {
        val productDetails= currentProductDetail.details
        productDetails.forEach {
            if (it.id == detail.id) {
                it.isShow = !(it.isShow )
            } else {
                it.isShow = false
            }
        }
        mView.showSelecteProductData(productDetails)
    }

    override fun onTapDeleteReview(data: Review) {
        Log.d("Delete_review", data.id.toString())
        // After a delete succeeds, the whole detail is reloaded so that reviews and related data
        // refresh together.
        observe(model.deleteProductReview(data.id, ::showError)){
            getProductDetail()
        }
    }

    /**
     * On each emission the callbacks run in the listed order, and only then does showProductDetail
     * receive the value. currentProductDetail is assigned before the steps after it, such as
     * getFavoriteStatus, which reads it.
     */
    private fun getProductDetail() {
        observe(
            model.getProductDetail(
                productId,
                ::showError
            ).doOnChange { reviews.value = it.reviews }
                .doOnChange { showReviews() }
                .doOnChange { currentProductDetail = it }
                .doOnChange(ProductDetailLoadedHandler(this))
                .doOnChange {
                    getOtherAlsoBoughts(it)

                }.doOnChange {
                getFavoriteStatus()
            }.doOnChange { productId = it.id },
            mView::showProductDetail
        )
    }


    /**
     * The emitted value is not checked: any emission shows the favourite-added view.
     */
    private fun getFavoriteStatus() {
        observe(
            model.getFavoriteStatus(currentProductDetail.id)
        ) {
            mView.showFavoriteAddedView()
        }
    }

    /**
     * With no parent category the category id is queried alone, otherwise as a sub-category under
     * the parent's id. A missing category gives id -1.
     */
    private fun getOtherAlsoBoughts(detail: ProductDetail) {
        val parentCategory = detail.category?.parentCategoryInProduct
        if (parentCategory == null) {
            getProductsByCategory(
                detail.category?.id ?: run { -1 }
            )
        } else {
            getProductsBySubCategory(
                detail.category?.id ?: -1, parentCategory.id
            )
        }


    }

    private fun getProductsByCategory(categoryId: Int) {
        // combineLatest rebuilds the list whenever the products, favourites or local cart emit.
        // isFavourite comes from matching productId. cartCount is the quantity of the cart item
        // whose id equals the product's SKU id, with 0 when there is no match and 0 used for a
        // null SKU. For example, SKU 12 with cart item 12 at quantity 2 gives 2.
        observe(Lives.combineLatest(model.getProductsByCategory(categoryId = categoryId) { showError(it) }, model.getLocalFavorites(), model.getLocalCart()) { products, favourites, cartList ->
            products.toFavoriteProducts(favourites)
            val favouriteIds = favourites.map { it.productId }
            products.forEach {
                it.isFavourite = favouriteIds.contains(it.id)
                it.cartCount = cartList.firstOrNull { cartItem ->
                    cartItem.id == it.sku?.id ?: 0
                }?.quantity?:0
                Log.d("cartcount", it.cartCount.toString())
                Log.d("productname", it.name)
            }
            products
        }) {
            // This hides the loading started in onUIReady. The shown product is left out of the
            // related list.
            hideLoading()
            mView.showOtherAlsoBoughtsProducts((it.filter { it.id != productId }))

        }


    }

    private fun getProductsBySubCategory(subCategoryId: Int, categoryId: Int) {

        // Same merging as getProductsByCategory, over the sub-category query.
        observe(Lives.combineLatest(model.getProductsBySubCategory(subCategoryId = subCategoryId, categoryId = categoryId) { showError(it) }, model.getLocalFavorites(), model.getLocalCart()) { products, favourites, cartList ->
            products.toFavoriteProducts(favourites)
            val favouriteIds = favourites.map { it.productId }
            products.forEach {
                it.isFavourite = favouriteIds.contains(it.id)
                it.cartCount = cartList.firstOrNull { cartItem ->
                    cartItem.id == it.sku?.id ?: 0
                }?.quantity?:0
                Log.d("cartcount", it.cartCount.toString())
                Log.d("productname", it.name)
            }
            products
        }) {
            hideLoading()
            mView.showOtherAlsoBoughtsProducts((it.filter { it.id != productId }))

        }


    }

    override fun onClickItem(product: Product) {
        mView.navigateToOtherAlsoBoughtsProductDetail(product.id)
    }

    override fun onTapDirectAddToCartForRelatedProducts(
        sku: Sku,
        hasTax: Int,
        quantity: Int,
        product: String,
        brand: String,
        sizeType: String?,
        isWholeSale:Boolean
    ) {
        // The view's loading stays up until the add emits or fails, and the error path hides it
        // before showing the error.
        val cart = sku.toSkuInCart(hasTax, quantity, product, brand, sizeType,isWholeSale)
        // Uses the view's own loading overlay, hidden when the add emits or fails.
        mView.displayLoading()
        observe(
            model.addToCart(cart) { mView.hideLoading(); showError(it) },
        ){
            mView.hideLoading()
            mView.showAddToCartSuccess("")
            Log.d("inserting cart", it)
        }
    }

    override fun onTapDeleteForRelatedProduct(
        sku: Sku,
        hasTax: Int,
        quantity: Int,
        product: String,
        brand: String,
        sizeType: String?,
        isWholeSale:Boolean
    ) {
        // Same confirm-then-delete flow as onTapDelete, but the cartId is looked up by the related
        // product's SKU id.
        if (isOnLine(mView.getAppContext())) {
            val productDeleteCart =
                model.getCartById(sku.id)
            val skuInCart = sku.toSkuInCart(
                hasTax,
                quantity,
                product,
                brand,
                sizeType,
                isWholeSale,
                productDeleteCart.cartId
            )
            mView.showDeleteDialog(skuInCart) {
                observe(model.deleteFromCart(skuInCart, ::showError)) {
                    mView.showAddToCartSuccess(it)
                }
            }
        } else {
            mView.showConnectionError()
        }
    }

    /**
     * data.first is the SKU id and data.second the new quantity. The local copy changes at once,
     * and the server update is handed to that SKU's debounce as a new Runnable for each change.
     */
    override fun onChangeCountForRelatedProduct(data: Pair<Int, Int>) {
        when {
            // When offline, nothing changes locally and nothing is queued.
            !isOnLine(mView.getAppContext()) -> {
                mView.showConnectionError()
            }
            else -> {
                mProductItemList = model.getLocatCartCache().toMutableList()
                mProductItemList.forEach {
                    if (it.id == data.first) {
                        it.quantity = data.second
                    }
                }
                // The first change for a SKU id creates its Debounce(900). If that SKU is missing
                // from the snapshot when the Runnable runs, nothing is sent.
                debounce.getOrPut(data.first) { Debounce(900) }.attempt(Runnable {
                    mProductItemList.firstOrNull { it.id == data.first }?.copy(quantity = data.second)
                        ?.let {
                            observe(
                                model.updateQuantityToCart(it) { error -> showError(error) }
                            ) { }
                        }
                })

            }
        }
    }

    /**
     * Runs again whenever the local cart emits. A cart item for the selected SKU sets quantity
     * through the stock check and hides the add-to-cart button.
     */
    override fun getLocalCart() {
        observe(model.getLocalCart()) {
            it.forEach { cart ->
                if (cart.id == selectedSku.id) {
                    onCountChange(cart.quantity)
                    mView.hideAddToCartButton()

                }
            }
        }
    }

    /**
     * Queried by product id. Unlike onCountChange, quantity is set here without the realStock
     * check.
     */
    private fun getItemCountInCart() {
        observe(
            model.getItemInCart(currentProductDetail.id),
        ) {
            quantity = it.quantity
            mView.showViewMyCart()
        }
    }

    /**
     * EmpModelImpl here is the same object held in model.
     */
    private fun saveFavoritedToModel() {
        EmpModelImpl.setFavoriteInDetail(currentProductDetail.id to true)
    }

    private fun saveUnFavoritedToModel() {
        EmpModelImpl.setFavoriteInDetail(currentProductDetail.id to false)
    }

    /** One observer, so a detail loaded again adds none. */
    private val reviewsObserver = Observer<List<Review>> {
        mView.showReviewList(it)
    }

    private fun showReviews() {
        // Called on every detail load.
        reviews.observe(mView, reviewsObserver)

        // Logged-out users get the review container hidden, while the list is still observed.
        if (!UserPreference.isLoginUser()) {
            mView.hideReviewContainer()
        }
    }

    /**
     * When offline, nothing happens and no message is shown.
     */
    fun onSubmitReview(ratings: Float, review: String) {
        if (isOnLine(mView.getAppContext())) {
            showLoading()
            observe(
                model.postReview(
                    currentProductDetail.id,
                    ratings,
                    review,
                    ::showError
                )
            ) {
                hideLoading()
                // The !! means a loaded detail must already have put a list in reviews. For
                // example, two reviews plus the posted one gives three, which are stored and
                // shown.
                val newReviews = reviews.value!! + listOf(it)
                reviews.value = newReviews
                mView.showUpdateReviews(newReviews)
            }
        }
    }

    override fun onClickImage() {
        mView.showFullScreenImage()
    }

    /**
     * This and the overrides below have empty bodies, so calls to them do nothing on this screen.
     */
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

    override fun onTapDirectAddToCart(skuInWishList: SkuInWishList) {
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
    }

}
