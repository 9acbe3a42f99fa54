package com.zalvebex.shared_logic.data.models

import android.content.Context
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvebex.shared_logic.data.vos.BrandsVO
import com.zalvebex.shared_logic.data.vos.CarOfferVO
import com.zalvebex.shared_logic.data.vos.CheckOutRequestVO
import com.zalvebex.shared_logic.data.vos.CouponVO
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.shared_logic.data.vos.DeliveryChargeVO
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.data.vos.OrderDetailsVO
import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.network.ApiClient
import com.zalvebex.shared_logic.network.EmpApi
import com.zalvebex.shared_logic.network.FavoriteResult
import com.zalvebex.shared_logic.network.fetch
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.CheckoutableResponse
import com.zalvebex.shared_logic.network.responses.Filters
import com.zalvebex.shared_logic.network.responses.HomeData
import com.zalvebex.shared_logic.network.responses.OfferRequest
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.network.responses.PremiumTag
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.ProductDetail
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.ReviewRequest
import com.zalvebex.shared_logic.network.responses.SkuImage
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.SearchData
import com.zalvebex.shared_logic.network.responses.ProductPage
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.network.toLiveData
import com.zalvebex.shared_logic.utils.UserPreference
import io.reactivex.Single

/**
 * The shop's catalogue, cart and favourites. The lists prefetched at start stay here for the
 * screens that show them (drawer categories, the filter sheet, the home's tags).
 */
object EmpModelImpl {

    lateinit var api: EmpApi

    val allFilters = MutableLiveData<Filters>()
    val allCategories = MutableLiveData<List<Category>>()
    val allPremiumTags = MutableLiveData<List<PremiumTag>>()
    val allSizes = MutableLiveData<List<SizeVO>>()
    val allBrands = MutableLiveData<List<BrandsVO>>()

    fun init(context: Context, baseUrl: String) {
        api = ApiClient.create(baseUrl, EmpApi::class.java, context.contentResolver)
        recentSearches = RecentSearchStore(context.getSharedPreferences("recent_search", Context.MODE_PRIVATE))
    }

    fun fetchAllFilters() = api.getAllFilters().fetch { allFilters.value = it }

    fun fetchAllCategoriesV2() = api.getAllCategories().fetch { allCategories.value = it }

    fun fetchAllPremiumTags() = api.getAllPremiumTags().fetch { allPremiumTags.value = it }

    fun fetchAllSizes() = api.getAllSizes().fetch { allSizes.value = it }

    fun fetchAllBrands() = api.getAllBrands().fetch { allBrands.value = it }

    fun fetchAllConfigs() = api.getAllConfigs().fetch { UserPreference.saveConfigs(it) }

    /**
     * The customer's cart and favourites as the server last sent them. Each change made through this
     * model reloads them, so every screen observing them shows the new counts and hearts. A guest
     * has a cart, kept by the server under the device id, and no favourites.
     */
    val localCart = MutableLiveData<List<SkuInCart>>(emptyList())
    val localFavorites = MutableLiveData<List<SkuInWishList>>(emptyList())

    /** A favourite changed on the product detail screen: product id to whether it is now a favourite. */
    var favoriteInDetail: Pair<Int, Boolean>? = null
    val favoritesInMyBag = mutableListOf<Pair<Int, Boolean>>()

    /** A copy of the cart rows, which callers may change freely. */
    val locatCartCache: List<SkuInCart>
        get() = localCart.value.orEmpty().map { it.copy() }

    @JvmName("putFavoriteInDetail")
    fun setFavoriteInDetail(favorite: Pair<Int, Boolean>?) {
        favoriteInDetail = favorite
    }

    fun getAllHomeProducts(authError: (String) -> Unit): LiveData<HomeData> =
        api.getAllHomeProducts().toLiveData(authError)

    @JvmName("localCartData")
    fun getLocalCart(): LiveData<List<SkuInCart>> {
        refreshCart()
        return localCart
    }

    @JvmName("locatCartCacheList")
    fun getLocatCartCache(): List<SkuInCart> = locatCartCache

    /** The cart row of the SKU; a SKU not in the cart gives a row without cartId. */
    fun getCartById(skuId: Int): SkuInCart = locatCartCache.firstOrNull { it.id == skuId } ?: SkuInCart(id = skuId)

    fun addToCart(cart: SkuInCart, authError: (String) -> Unit): LiveData<String> =
        api.addToCart(cart).map { it.message }.doOnSuccess { refreshCart() }.toLiveData(authError)

    fun updateQuantityToCart(cart: SkuInCart, authError: (String) -> Unit): LiveData<String> =
        api.updateQuantityToCart(cart.cartId ?: getCartById(cart.id).cartId ?: 0, cart).map { it.message }.doFinally { refreshCart() }
            .toLiveData(authError)

    fun deleteFromCart(cart: SkuInCart, authError: (String) -> Unit): LiveData<String> =
        api.deleteFromCart(cart.cartId ?: 0).map { it.message }.doOnSuccess { refreshCart() }.toLiveData(authError)

    @JvmName("localFavoritesData")
    fun getLocalFavorites(): LiveData<List<SkuInWishList>> {
        refreshFavorites()
        return localFavorites
    }

    fun getAllFavorites(authError: (String) -> Unit): LiveData<List<SkuInWishList>> {
        refreshFavorites(authError)
        return localFavorites
    }

    fun addOrRemoveFavorite(item: SkuInWishList, authError: (String) -> Unit): LiveData<FavoriteResult> =
        api.addOrRemoveFavorite(item).doOnSuccess { refreshFavorites() }.toLiveData(authError)

    /** Emits true once the product is found among the customer's favourites; otherwise nothing. */
    fun getFavoriteStatus(productId: Int): LiveData<Boolean> {
        val status = MutableLiveData<Boolean>()
        if (UserPreference.isLoginUser()) {
            api.getAllFavorites().fetch { list -> if (list.any { it.productId == productId }) status.value = true }
        }
        return status
    }

    fun getMyOffers(authError: (String) -> Unit): LiveData<List<CarOfferVO>> = api.getMyOffers().toLiveData(authError)

    // Only the newest reload is kept: an older answer arriving later would bring back old counts.
    private var cartReloads = 0

    private fun refreshCart(authError: (String) -> Unit = {}) {
        val reload = ++cartReloads
        api.getCartItems().fetch(authError) { if (reload == cartReloads) localCart.value = it }
    }

    private fun refreshFavorites(authError: (String) -> Unit = {}) {
        if (UserPreference.isLoginUser()) api.getAllFavorites().fetch(authError) { localFavorites.value = it }
        else localFavorites.postValue(emptyList())
    }

    /** The images and the SKU of the product detail, for the screen that shows its images. */
    val productImages = MutableLiveData<List<SkuImage>>()
    val selectedSku = MutableLiveData<SkuInCart>()

    fun getProductDetail(productId: Int, authError: (String) -> Unit): LiveData<ProductDetail> =
        api.getProductDetail(productId).toLiveData(authError)

    fun postReview(productId: Int, rating: Float, review: String, authError: (String) -> Unit): LiveData<Review> =
        api.postReview(productId, ReviewRequest(rating, review)).toLiveData(authError)

    fun deleteProductReview(reviewId: Int, authError: (String) -> Unit): LiveData<String> =
        api.deleteProductReview(reviewId).map { it.message }.toLiveData(authError)

    /** The cart row of the product, once the cart has it. */
    fun getItemInCart(productId: Int): LiveData<SkuInCart> =
        MutableLiveData<SkuInCart>().apply { locatCartCache.firstOrNull { it.productId == productId }?.let { value = it } }

    fun setProductImages(images: List<SkuImage>) {
        productImages.value = images
    }

    fun setSelectedSku(sku: SkuInCart) {
        selectedSku.value = sku
    }

    /** The customer's price offer for a SKU, in kyats; it replaces their earlier offer on it. */
    fun makeOffer(skuId: Int, offerPrice: Double, authError: (String) -> Unit): LiveData<String> =
        api.makeOffer(OfferRequest(skuId, offerPrice)).map { it.message }.toLiveData(authError)

    fun removeOffer(offerId: Int, authError: (String) -> Unit): LiveData<String> =
        api.removeOffer(offerId).map { it.message }.toLiveData(authError)

    fun getAllSaleCentres(authError: (String) -> Unit): LiveData<List<SaleCentreVO>> =
        api.getAllSaleCentres().toLiveData(authError)

    /** The cart screen's cart: the same rows as localCart, reloaded now. */
    fun getCart(authError: (String) -> Unit): LiveData<List<SkuInCart>> {
        refreshCart(authError)
        return localCart
    }

    fun removeCartItem(cart: SkuInCart, authError: (String) -> Unit): LiveData<String> = deleteFromCart(cart, authError)

    fun checkoutable(authError: (String) -> Unit): LiveData<CheckoutableResponse> = api.checkoutable().toLiveData(authError)

    fun getDeliveryCharge(townshipId: Int, authError: (String) -> Unit): LiveData<DeliveryChargeVO> =
        api.getDeliveryCharge(townshipId).toLiveData(authError)

    /** The coupon of the code, if it may be used now for the carry mode ("delivered" or "picked"). */
    fun applyCoupon(code: String, carryMode: String, authError: (String) -> Unit): LiveData<CouponVO> =
        api.applyCoupon(code.trim(), carryMode).toLiveData(authError)

    fun getDeliverableDateAndTime(onSuccess: (List<DeliverableDateAndTimeVO>) -> Unit, onError: (String) -> Unit) =
        api.getDeliverableDateAndTime().fetch(onError, onSuccess)

    fun getAvailablePickUpTime(onSuccess: (List<DeliverableDateAndTimeVO>) -> Unit, onError: (String) -> Unit) =
        api.getAvailablePickUpTime().fetch(onError, onSuccess)

    fun getPaymentBanks(authError: (String) -> Unit): LiveData<List<PaymentMediaVO>> = api.getPaymentBanks().toLiveData(authError)

    fun getLogisticsPartners(authError: (String) -> Unit): LiveData<List<PartnerVO>> = api.getLogisticsPartners().toLiveData(authError)

    // How the order is taken, "delivered" or "picked", as chosen on the checkout's first step.
    private var carryMode = "delivered"

    fun setCarryMode(mode: String) {
        carryMode = mode
    }

    /** Orders the cart; the server empties it, so the cart is reloaded. */
    fun checkOutCashOnDelivery(request: CheckOutRequestVO, authError: (String) -> Unit): LiveData<String> =
        checkOut(request, authError)

    fun checkOutIndirectPay(request: CheckOutRequestVO, authError: (String) -> Unit): LiveData<String> =
        checkOut(request, authError)

    private fun checkOut(request: CheckOutRequestVO, authError: (String) -> Unit): LiveData<String> = with(request) {
        val fields = mapOf(
            "paymentMethod" to paymentMethod, "addressId" to "$addressId", "remark" to remark, "couponId" to couponId,
            "deliveryTimeSlotId" to deliveryTimeSlotId, "deliveryDate" to deliveryDate,
            "pickUpTimeSlotId" to pickUpTimeSlotId, "pickUpDate" to pickUpDate, "storeId" to "$storeId",
            "deliveryFees" to "$deliveryFees", "bank" to bank, "partnerId" to partnerId?.toString(),
            "paySlip" to paySlip?.let { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
        )
        api.checkOut(fields.filterValues { it != null }.mapValues { it.value!! }).map { it.message }
            .doOnSuccess { refreshCart() }.toLiveData(authError)
    }
    /** The recent search keys and recently viewed products, kept on the device. */
    lateinit var recentSearches: RecentSearchStore

    fun getQuickSuggestions(query: String, authError: (String) -> Unit): LiveData<List<Product>> =
        api.getQuickSuggestions(query).toLiveData(authError)

    fun search(query: String, authError: (String) -> Unit): LiveData<SearchData> =
        api.search(query).toLiveData(authError)

    fun getRecentSearchKeys(): MutableList<String> = recentSearches.keys()

    fun saveRecentSearchKey(key: String) = recentSearches.addKey(key)

    fun getRecentViewedProducts(): MutableList<Product> = recentSearches.products()

    fun saveRecentViewedProduct(product: Product) = recentSearches.addProduct(product)

    /**
     * One page of a product list. params choose the list (categoryId, subCategoryId, tagId, section
     * with groupId, bannerId, keyword) and filterQuery narrows it ("gender=1&color=2,3&size=1&type=11").
     */
    fun getProductList(params: Map<String, String>, filterQuery: String, page: Int, authError: (String) -> Unit): LiveData<ProductPage> =
        api.getProducts(params + filterParams(filterQuery) + ("page" to page.toString())).toLiveData(authError)

    fun getProductsByCategory(categoryId: Int, authError: (String) -> Unit): LiveData<List<Product>> =
        api.getProducts(mapOf("categoryId" to categoryId.toString())).map { it.data }.toLiveData(authError)

    fun getProductsBySubCategory(subCategoryId: Int, categoryId: Int, authError: (String) -> Unit): LiveData<List<Product>> =
        api.getProducts(mapOf("categoryId" to categoryId.toString(), "subCategoryId" to subCategoryId.toString()))
            .map { it.data }.toLiveData(authError)

    private fun filterParams(query: String): Map<String, String> =
        query.split("&").map { it.split("=", limit = 2) }.filter { it.size == 2 && it[1].isNotEmpty() }.associate { it[0] to it[1] }

    /** The customer's delivered orders, or those still in progress (cancelled ones included); newest first. */
    fun getOrders(isCompleted: Boolean, authError: (String) -> Unit): LiveData<List<OrderVO>> =
        (if (isCompleted) api.getDeliveredOrders() else api.getOrdersInProgress()).toLiveData(authError)

    fun getOrderDetails(orderId: Int, authError: (String) -> Unit): LiveData<OrderDetailsVO> =
        api.getOrderDetails(orderId).toLiveData(authError)

    fun getOrderBySerialNo(serialNo: String, authError: (String) -> Unit): LiveData<OrderDetailsVO> =
        api.getOrderBySerialNo(serialNo).toLiveData(authError)

    fun getLatestDeliveredOrder(authError: (String) -> Unit): LiveData<OrderDetailsVO> =
        api.getDeliveredOrders().flatMap { orders ->
            orders.firstOrNull()?.id?.let { api.getOrderDetails(it) } ?: Single.error(NoSuchElementException("You have no delivered order yet."))
        }.toLiveData(authError)

    /** The order shown on the sale register, whose warranties the warranty register takes. */
    var orderForWarranty: OrderDetailsVO? = null

    fun registerWarranty(orderId: Int, items: List<TransactionSkuDetailsItemVO>, authError: (String) -> Unit): LiveData<OrderDetailsVO> =
        api.registerWarranty(orderId, items).toLiveData(authError)
}
