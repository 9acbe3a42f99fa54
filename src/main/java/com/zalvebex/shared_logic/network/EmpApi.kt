/*
 * Retrofit declarations for the shop's REST endpoints, relative to the base URL. ApiClient.create
 * builds the implementation, whose interceptor adds a Bearer token or, with no token, a Device-Id
 * header. Each call returns an RxJava Single that runs only when subscribed, for instance through
 * toLiveData or fetch, which run it on the io scheduler, deliver on the main thread and turn
 * errors into the server's message.
 */
package com.zalvebex.shared_logic.network

import com.zalvebex.shared_logic.data.vos.BrandsVO
import com.zalvebex.shared_logic.data.vos.CarOfferVO
import com.zalvebex.shared_logic.data.vos.CouponVO
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.shared_logic.data.vos.DeliveryChargeVO
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.data.vos.OrderDetailsVO
import com.zalvebex.shared_logic.data.vos.OrderVO
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.CheckoutableResponse
import com.zalvebex.shared_logic.network.responses.Config
import com.zalvebex.shared_logic.network.responses.Filters
import com.zalvebex.shared_logic.network.responses.HomeData
import com.zalvebex.shared_logic.network.responses.MessageResponse
import com.zalvebex.shared_logic.network.responses.OfferRequest
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.network.responses.PremiumTag
import com.zalvebex.shared_logic.network.responses.ProductPage
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.ProductDetail
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.SearchData
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.ReviewRequest
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Query

/** The shop's catalogue, cart, favourite and order endpoints. */
interface EmpApi {

    /**
     * Filters holds genders, types and colours only; sizes and brands come from getAllSizes and
     * getAllBrands.
     */
    @GET("filters")
    fun getAllFilters(): Single<Filters>

    /**
     * Each category arrives with its sub-categories.
     */
    @GET("v2/categories")
    fun getAllCategories(): Single<List<Category>>

    @GET("premium-tags")
    fun getAllPremiumTags(): Single<List<PremiumTag>>

    @GET("sizes")
    fun getAllSizes(): Single<List<SizeVO>>

    @GET("brands")
    fun getAllBrands(): Single<List<BrandsVO>>

    @GET("configs")
    fun getAllConfigs(): Single<List<Config>>

    @GET("home")
    fun getAllHomeProducts(): Single<HomeData>

    /**
     * With no token the request carries Device-Id, so a guest gets the cart kept under that id.
     */
    @GET("cart")
    fun getCartItems(): Single<List<SkuInCart>>

    /**
     * A new item has no cartId yet; the SkuInCart is sent as the JSON body.
     */
    @POST("cart")
    fun addToCart(@Body cart: SkuInCart): Single<MessageResponse>

    /**
     * cartId is SkuInCart.cartId, which is null for items not yet in the cart, so the caller must
     * have a non-null one.
     */
    @PUT("cart/{cartId}")
    fun updateQuantityToCart(@Path("cartId") cartId: Int, @Body cart: SkuInCart): Single<MessageResponse>

    /**
     * Takes the cart row id, not the SKU id.
     */
    @DELETE("cart/{cartId}")
    fun deleteFromCart(@Path("cartId") cartId: Int): Single<MessageResponse>

    @GET("favourites")
    fun getAllFavorites(): Single<List<SkuInWishList>>

    /**
     * One POST both adds and removes; the FavoriteResult says which happened.
     */
    @POST("favourites")
    fun addOrRemoveFavorite(@Body item: SkuInWishList): Single<FavoriteResult>

    @GET("my-offers")
    fun getMyOffers(): Single<List<CarOfferVO>>

    @GET("products/{productId}")
    fun getProductDetail(@Path("productId") productId: Int): Single<ProductDetail>

    @POST("products/{productId}/reviews")
    fun postReview(@Path("productId") productId: Int, @Body review: ReviewRequest): Single<Review>

    @DELETE("reviews/{reviewId}")
    fun deleteProductReview(@Path("reviewId") reviewId: Int): Single<MessageResponse>

    @POST("offers")
    fun makeOffer(@Body offer: OfferRequest): Single<MessageResponse>

    @DELETE("offers/{offerId}")
    fun removeOffer(@Path("offerId") offerId: Int): Single<MessageResponse>

    @GET("stores")
    fun getAllSaleCentres(): Single<List<SaleCentreVO>>

    /**
     * Only code 200 lets a checkout go on; any other code carries the reason in message.
     */
    @GET("checkoutable")
    fun checkoutable(): Single<CheckoutableResponse>

    /**
     * townshipId is a Township id, such as DeliveryAddress.townshipId.
     */
    @GET("delivery-fee")
    fun getDeliveryCharge(@Query("townshipId") townshipId: Int): Single<DeliveryChargeVO>

    /**
     * code goes into the path and carryMode into the query string.
     */
    @GET("coupons/{code}")
    fun applyCoupon(@Path("code") code: String, @Query("carryMode") carryMode: String): Single<CouponVO>

    @GET("time-slots/delivery")
    fun getDeliverableDateAndTime(): Single<List<DeliverableDateAndTimeVO>>

    /**
     * Same response type as the delivery slots, so one binding can serve both.
     */
    @GET("time-slots/pick-up")
    fun getAvailablePickUpTime(): Single<List<DeliverableDateAndTimeVO>>

    @GET("banks")
    fun getPaymentBanks(): Single<List<PaymentMediaVO>>

    @GET("logistics-partners")
    fun getLogisticsPartners(): Single<List<PartnerVO>>

    /** One order from the cart; the fields are CheckOutRequestVO's, the pay slip as Base64 JPEG. */
    @FormUrlEncoded
    @POST("checkout")
    fun checkOut(@FieldMap fields: Map<String, String>): Single<MessageResponse>

    /**
     * Returns bare products; search below returns them grouped with categories, sub-categories,
     * tags and collections.
     */
    @GET("search/suggestions")
    fun getQuickSuggestions(@Query("keyword") keyword: String): Single<List<Product>>

    @GET("search")
    fun search(@Query("keyword") keyword: String): Single<SearchData>

    /**
     * Each map entry becomes one URL-encoded query parameter; an empty map sends a bare products
     * request.
     */
    @GET("products")
    fun getProducts(@QueryMap params: Map<String, String>): Single<ProductPage>

    @GET("orders/in-progress")
    fun getOrdersInProgress(): Single<List<OrderVO>>

    @GET("orders/delivered")
    fun getDeliveredOrders(): Single<List<OrderVO>>

    @GET("orders/{orderId}")
    fun getOrderDetails(@Path("orderId") orderId: Int): Single<OrderDetailsVO>

    /**
     * Gives the same OrderDetailsVO as getOrderDetails, looked up by serial string instead of
     * numeric id.
     */
    @GET("orders/serial/{serialNo}")
    fun getOrderBySerialNo(@Path("serialNo") serialNo: String): Single<OrderDetailsVO>

    /**
     * Answers with the order's details after registering the items.
     */
    @POST("orders/{orderId}/warranties")
    fun registerWarranty(@Path("orderId") orderId: Int, @Body items: List<TransactionSkuDetailsItemVO>): Single<OrderDetailsVO>
}
