/*
 * Shows a product-details page drawn by a Flutter fragment and connects it to a product-details
 * presenter through one named method channel. onCreate adds the fragment, or reuses the one
 * already in the container. A timer then starts the presenter with the product and sku ids from
 * the intent and registers a handler that turns Dart calls into presenter calls or screen
 * navigation. The presenter answers through the ProductDetailsView callbacks, and most of them
 * serialize their data with Gson and invoke a named Dart method on the same channel. Activity
 * lifecycle events are passed on to the fragment, and the companion builds the launch intents that
 * carry the ids.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.zalvebex.emp.R
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.mvp.presenters.ProductDetailsPresenterImpl
import com.zalvebex.shared_logic.mvp.views.ProductDetailsView
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.Detail
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.ProductDetail
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInDetail
import com.zalvebex.shared_logic.network.responses.Tag
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.disposeBy
import io.flutter.embedding.android.FlutterFragment
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Serves as the ProductDetailsView for the presenter. Every view callback below is reached from
 * presenter logic, and where it has UI work it either passes that work to the Flutter page or
 * shows a native toast or dialog.
 */
class ThemeOneProductDetailsFlutterActivity : BaseActivity<ProductDetailsPresenterImpl>(), ProductDetailsView {

    /**
     * Holds -1 until setUpFlutterListeners copies in the id from the intent. It also stays -1 when
     * the launching intent carried no id extra.
     */
    private var mProductID: Int = -1
    private var ratings: Float = 0.0f
    private var review: String = ""

    /**
     * Builds a fragment with its own engine that starts at the "/productDetails" route. When the
     * screen is re-created, setUpFlutterFragment replaces this value with the restored fragment,
     * so channel calls go to the fragment that is actually in the container.
     */
    private var productDetailsFlutterFragment: FlutterFragment? =
        FlutterFragment.withNewEngine()
            .initialRoute("/productDetails")
            .build()

    override val presenterImplClass: Class<ProductDetailsPresenterImpl> = ProductDetailsPresenterImpl::class.java

    /**
     * Holds the startup timer subscription so that onDestroy can cancel it.
     */
    private val disposeBag = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setUpFlutterFragment, because the fragment is placed into
        // flFlutterFragmentContainer, which this layout provides.
        setContentView(R.layout.activity_theme_one_product_details_flutter)
        setUpFlutterFragment()

        // Presenter loading and the Dart call handler both start only when this timer fires, about
        // 4 seconds after creation. Until then, calls from the Flutter side find no handler and no
        // product data is requested. A screen closed before then never sets them up.
        Observable.timer(4, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // This code will be executed after 4 seconds on the main thread
                if (productDetailsFlutterFragment != null) {
                    setUpFlutterListeners()
                }
            }.disposeBy(disposeBag)
    }

    override fun onDestroy() {
        // Disposing before super cancels a timer that is still pending, so its callback cannot
        // reach the presenter or the fragment after destruction.
        disposeBag.dispose()
        super.onDestroy()
    }

    /**
     * FlutterFragment depends on its host activity to pass on these activity-only events. This
     * override and the ones below each pass one event through.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (productDetailsFlutterFragment != null) {
            productDetailsFlutterFragment?.onPostResume()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (productDetailsFlutterFragment != null) {
            // The !! throws if the system delivers a null intent.
            productDetailsFlutterFragment?.onNewIntent(intent!!)
        }
    }

    override fun onBackPressed() {
        // The 'onTapBack' channel call also lands here, so the back button on the Flutter page
        // takes the same route as the system back key.
        super.onBackPressed()
        if (productDetailsFlutterFragment != null) {
            productDetailsFlutterFragment?.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (productDetailsFlutterFragment != null) {
            productDetailsFlutterFragment?.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onUserLeaveHint() {
        if (productDetailsFlutterFragment != null) {
            productDetailsFlutterFragment?.onUserLeaveHint()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (productDetailsFlutterFragment != null) {
            productDetailsFlutterFragment?.onTrimMemory(level)
        }
    }

    private fun setUpFlutterFragment() {
        // A re-created screen gets its page back from the fragment manager; only a new one adds it.
        (supportFragmentManager.findFragmentById(R.id.flFlutterFragmentContainer) as FlutterFragment?)?.let {
            productDetailsFlutterFragment = it
            return
        }
        // On first creation, the fragment built for the field is attached here. commit is
        // asynchronous, so the fragment is not yet attached when this method returns.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.flFlutterFragmentContainer, productDetailsFlutterFragment as Fragment)
            .commit()

    }

    /**
     * Runs only from the startup timer. It reads the ids, asks the presenter to load, tells Dart
     * whether to show the notification button, and registers the handler for every Dart-to-native
     * call.
     */
    private fun setUpFlutterListeners() {

        // getIntExtra returns -1 when a key is absent. getNewIntent sets no sku id, so screens
        // opened that way pass skuId -1 to the presenter.
        val productId = intent.getIntExtra(EXTRA_ID, -1)
        val skuId = intent.getIntExtra(EXTRA_SKU_ID, -1)

        mProductID = productId

        // Starts presenter loading. The results arrive later through the view callbacks below, not
        // as a return value.
        mPresenter.onUIReady(this, productId, skuId)

        try {
            // Login state picks one of two Dart methods, which show or hide the notification
            // button on the page.
            var loginUser=UserPreference.isLoginUser()
            if (loginUser) {
                // Each call builds a fresh MethodChannel on the fragment's binary messenger under
                // the same name used everywhere in this class. The channel is only that name bound
                // to the messenger, so a new instance reaches the same Dart listener.
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("showNotificationButtonInProductDetails", "")

            } else {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("hideNotificationButtonInProductDetails", "")

            }

            // Only one handler exists per channel name on a messenger, so registering here
            // replaces any earlier one. The handler runs on the main thread, which allows the
            // branches to start activities and show dialogs directly.
            MethodChannel(
                productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay"
            ).setMethodCallHandler { call, result ->
                when (call.method) {
                    "onTapBack" -> {
                        onBackPressed()
                    }
                    "onChangeCountForRelatedProduct" -> {
                        // Expects a map with skuId and count. Each value goes through
                        // toString().toInt(), so 3 becomes "3" and then 3, while 3.0 gives "3.0"
                        // and throws. A missing key gives "null", which also throws
                        // NumberFormatException.
                        val args = call.arguments as? Map<*, *>
                        mPresenter.onChangeCountForRelatedProduct(
                            Pair(
                                args?.get("skuId").toString().toInt(),
                                args?.get("count").toString().toInt()
                            )
                        )
                    }
                    "onTapRelatedProduct" -> {
                        // The argument is a product id sent as an Int or a numeric string, and a
                        // null argument becomes 0. This opens a new instance of this same screen
                        // with no sku id.
                        startActivity(
                            getNewIntent(
                                this,
                                call.arguments?.toString()?.toInt() ?: 0
                            )
                        )
                    }
                    "onTapTag" -> {
                        // The argument is a Tag in JSON form. It opens the see-more product list
                        // under the PREMIUM section name, using the tag's id and its name, or ""
                        // when the name is null.
                        val tag = Gson().fromJson(call.arguments.toString(), Tag::class.java)
                        startActivity(
                            ProductListActivity.getSeeMoreIntent(
                                HOME_SECTION_NAMES.PREMIUM.toString(),
                                tag.id,
                                tag.name ?: "",
                                this
                            )
                        )
                    }

                    "navigateToFavourite" -> {

                        // Favourites has no screen of its own here, so this starts MainActivity
                        // from its plain intent.
                        startActivity(
                            MainActivity.getNewIntent(
                                this
                            )
                        )
                    }
                    "navigateToSearch" -> {

                        startActivity(
                            Theme1SearchActivity.getNewIntent(
                                this
                            )
                        )
                    }
                    "onTapDeleteForRelatedProduct" -> {
                        // The map carries sku as a JSON string plus flat fields, and hasTax is
                        // parsed to an Int. isWholeSale uses toBoolean, so only "true" in any
                        // letter case gives true, while "1", "yes" or a missing key give false.
                        val item = call.arguments as? Map<*, *>
                        mPresenter.onTapDeleteForRelatedProduct(
                            Gson().fromJson(item?.get("sku")?.toString(), Sku::class.java),
                            item?.get("hasTax").toString().toInt(),
                            item?.get("quantity").toString().toInt(),
                            item?.get("name").toString(),
                            item?.get("brandName").toString(),
                            item?.get("sizeType").toString(),
                            item?.get("isWholeSale").toString().toBoolean()
                        )
                    }
                    "onTapAddToCartForRelatedProduct" -> {
                        // Reads the same map shape as the delete branch above and parses its
                        // fields the same way, then hands them to the presenter's direct
                        // add-to-cart for related products.
                        val addToCartObject = call.arguments as? Map<*, *>
                        mPresenter.onTapDirectAddToCartForRelatedProducts(
                            Gson().fromJson(
                                addToCartObject?.get("sku")?.toString(),
                                Sku::class.java
                            ),
                            addToCartObject?.get("hasTax").toString().toInt(),
                            addToCartObject?.get("quantity").toString().toInt(),
                            addToCartObject?.get("name").toString(),
                            addToCartObject?.get("brandName").toString(),
                            addToCartObject?.get("sizeType").toString(),
                            addToCartObject?.get("isWholeSale").toString().toBoolean()
                        )
                    }
                    "onChooseSku" -> {
                        val args = call.arguments as? Map<*, *>

                        // position is read by a cast to Int instead of by string parsing. A value
                        // that arrives as a Long or a Double, such as 2.0, therefore falls back to
                        // 0, while a whole number sent as an Int, such as 2, passes through.
                        mPresenter.onChooseSku(
                            args?.get(
                                "position"
                            ) as? Int ?: 0,
                            Gson().fromJson(
                                args?.get("skuInDetail")?.toString(),
                                SkuInDetail::class.java
                            )
                        )
                    }
                    "onCountOverflowForRelatedProduct" -> {
                        // Shows the same stock-exceeded warning as
                        // showCartItemOutOfStockIncrementError, under the same fragment tag.
                        val dialog = WarningDialog(
                            R.drawable.img_warning,
                            getString(R.string.lbl_exceed_available_stock),
                            getString(R.string.label_order_quantity_exceed)
                        );
                        if (!dialog.isAdded)
                            dialog.show(supportFragmentManager, "WARNING_DIALOG")
                    }
                    "onTapPlusInProductDetails" -> {
                        val data = call.arguments as? Map<*, *>
                        val productId = data?.get("productId")?.toString()?.toInt()
                        // The quantity is parsed through toString, so an Int or a numeric string
                        // both work. A missing map or a missing key gives 0, and that value is
                        // what reaches onCountChange.
                        val quantity = data?.get("quantity")?.toString()?.toInt() ?: 0
                        mPresenter.onCountChange(quantity)
                    }
                    "onFavouriteClicked" -> {
                        mPresenter.onFavoriteClicked()
                    }
                    "onTapAddToCartInProductDetails" -> {
                        mPresenter.onAddToCartClicked()
                    }
                    "onTapFavouriteRelatedProduct" -> {
                        // The argument is a whole Product in JSON form, rebuilt here so the
                        // presenter gets the full object for the favourite toggle.
                        val item = Gson().fromJson(
                            call.arguments.toString(),
                            Product::class.java
                        )
                        mPresenter.onClickFavorite(item)
                    }
                    "onTapSubmitReview" -> {
                        val data = call.arguments as? Map<*, *>

                        // The rating is parsed as a Double, so both 4 and 4.5 are accepted, and it
                        // is narrowed to Float for the presenter. A missing rating gives 0.0, and
                        // a missing review gives "".
                        val rating = data?.get("rating")?.toString()?.toDouble() ?: 0.0
                        val review = data?.get("review")?.toString() ?: ""

                        mPresenter.onSubmitReview(rating.toFloat(), review)
                    }
                    else -> {
                        // Any other call opens the notifications screen
                        startActivity(NotificationActivity.newIntent(this))
                    }
                }
                // Every branch that returns normally replies with success(null), so Dart code
                // awaiting invokeMethod receives null. Unknown names land in the else branch and
                // also reply with success, so they never produce notImplemented.
                result.success(null)
            }
        } catch (e: Exception) {
        }
    }

    /*********************
     **View callbacks***
     *********************/

    override fun showProductDetail(detail: ProductDetail) {
        // Sends the whole ProductDetail to Dart as JSON. Like the other callbacks that talk to the
        // page, it skips the call when there is no fragment and swallows any exception, so a
        // failed send leaves the page as it was.
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod(
                    "sendProductDetailsDataToFlutter",
                    Gson().toJson(detail)
                )
            }
        } catch (e: Exception) {
        }
        // Picks the first sku of the first colour group as the default. For example, skusByColor
        // [[A,B],[C]] selects A. A null list, an empty list or an empty first group selects
        // nothing, and then no selected sku is sent.
        val selectedSku = detail.skusByColor?.firstOrNull()?.firstOrNull()

        selectedSku?.let { showSelectedSku(it, detail) }
    }

    override fun showOtherAlsoBoughtsProducts(list: List<Product>) {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod(
                    "sendRelatedProductsToFlutter",
                    Gson().toJson(list)
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun navigateToOtherAlsoBoughtsProductDetail(productId: Int) {
    }

    /**
     * Sends one SkuInDetail as JSON. showProductDetail calls it with the default sku, and the
     * presenter can also call it directly.
     */
    override fun showSelectedSku(selectedSku: SkuInDetail, detail: ProductDetail) {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                )
                    .invokeMethod("sendSelectedSkuToFlutter", Gson().toJson(selectedSku))

            }
        } catch (e: Exception) {
        }
    }

    override fun handleColorChooseAction(data: ColorsVO) {}
    override fun handleSizeChooseAction(data: SizeVO) {}

    override fun updateSizes(list: List<SizeVO>) {
    }

    override fun hideAddToCartButton() {
    }

    /**
     * Dart receives the count as a string, so a count of 3 arrives as "3" and not as an int.
     */
    override fun showCurrentQuantity(count: Int) {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                )
                    .invokeMethod("showCurrentQuantity", count.toString())
            }
        }catch (e:Exception){
        }
    }

    override fun showFullScreenImage() {}

    override fun showSelecteProductData(list: List<Detail>) {
    }

    override fun navigateToProductListImages() {}

    override fun showUpdatedFavorites(list: List<Pair<Int, Boolean>>) {
    }

    override fun showAddToCartSuccess(message: String) {
        // Shows a native toast styled for cart additions with a fixed English text. It does not
        // send anything over the Flutter channel.
        showCustomToast(
            Toast(getAppContext()),
            R.color.colorAddedToCart, R.drawable.ic_add_to_cart_from_toast, "Successfully added to your cart.",
            "",
            this

        )
    }

    override fun showFavoriteAddedView() {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("showFavouriteAdded", "")
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun showConnectionError() {
    }

    /**
     * Only the number of notifications crosses the channel, as an Int. A list of 5 items sends 5,
     * and an empty list sends 0.
     */
    override fun showNotificationCount(notification: List<BaseNotificationVO.NotificationVO>) {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                )
                    .invokeMethod(
                        "showNotificationCountInProductDetails",
                        notification.size
                    )
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun showFavoriteRemovedView() {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("showFavouriteRemoved", "")
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Updated reviews go out through the same Dart method as the first review list, so the page
     * replaces what it shows in one path.
     */
    override fun showUpdateReviews(list: List<Review>) {
        showReviewList(list)
    }

    override fun showCartItemOutOfStockIncrementError(selectedSku: SkuInDetail) {
        // A new dialog is built on each call and shown under the tag "WARNING_DIALOG", and it
        // shows the same text as the channel branch for related-product overflow.
        val dialog = WarningDialog(
            R.drawable.img_warning,
            getString(R.string.lbl_exceed_available_stock),
            getString(R.string.label_order_quantity_exceed)
        );
        if (!dialog.isAdded)
            dialog.show(supportFragmentManager, "WARNING_DIALOG")
    }

    override fun showViewMyCart() {}

    /**
     * The position only goes to the log. Dart receives just the sku as JSON under
     * "updateProductSkus", which is a different method name from "sendSelectedSkuToFlutter".
     */
    override fun updateProductSkus(skuInDetail: SkuInDetail, position: Int) {
        Log.d("zhn", "ChosenSkuPosition =====> $position")
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                )
                    .invokeMethod(
                        "updateProductSkus",
                        Gson().toJson(skuInDetail)
                    )
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun showRemoveSuccess() {
        // This is the removal counterpart of showAddToCartSuccess. It uses its own colour, icon
        // and fixed text, and it is also native only.
        showCustomToast(
            Toast(getAppContext()),
            R.color.colorRemoveFromCart, R.drawable.ic_remove_from_cart_toast,
            "You removed item from your cart.",
            "",
            this
        )
    }

    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {
        // Uses the first image's medium URL, or "" when the sku has no images or the first image
        // has no medium URL.
        val imageURL = skuInCart.skuImages?.firstOrNull()?.mediumImage ?: ""
        // onTapDelete is handed to the dialog, and the dialog decides when to call it. This method
        // itself never calls it.
        val dialog = ConfirmDialog.newInstance(
            null,
            imageURL,
            R.string.label_sure_to_delete,
            R.string.label_remove_cart_item,
            R.string.label_cancel,
            R.string.label_confirm,
            onTapDelete
        );

        if (!dialog.isAdded)
            dialog.show(supportFragmentManager, "ADD_TO_CART_DIALOG");
    }

    override fun showAddQuantityDialog(
        imageUrl: String?,
        name: String?,
        brand: String?,
        price: Double,
        quantity: Int,
        displayStock: Int,
        addToCart: (quantity: Int) -> Unit,
    ) {

    }

    /**
     * The hide and show calls use different Dart method names, "hideReviewButtonInProductDetails"
     * and "showReviewContainerInProductDetails", and the Dart page must handle each name as sent.
     */
    override fun hideReviewContainer() {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("hideReviewButtonInProductDetails", "")
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun showReviewContainer() {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("showReviewContainerInProductDetails", "")
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Sends the review list as a JSON array. An empty list arrives as "[]".
     */
    override fun showReviewList(review: List<Review>) {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("showReviewList", Gson().toJson(review))
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The logged-in user is sent as JSON for the page to display.
     */
    override fun showLoggedInUserData(user: LoginUserVO) {
        try {
            if (productDetailsFlutterFragment != null) {
                MethodChannel(
                    productDetailsFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                ).invokeMethod("showLoggedInUser", Gson().toJson(user))
            }
        } catch (e: java.lang.Exception) {
        }
    }

    companion object {
        /**
         * These extra keys are shared by the intent builders below and by the reads in
         * setUpFlutterListeners. Changing one side without the other makes the read fall back to
         * -1.
         */
        private const val EXTRA_ID = "product_id"
        private const val EXTRA_SKU_ID = "sku_id"

        /**
         * Sets only the product id, so the opened screen reads skuId as -1. The related-product
         * branch above uses this builder.
         */
        fun getNewIntent(context: Context, id: Int): Intent {
            val intent = Intent(context, ThemeOneProductDetailsFlutterActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            return intent
        }

        /**
         * Also sets the sku id, which the presenter receives in onUIReady alongside the product
         * id.
         */
        fun getNewIntentWithSkuId(context: Context, id: Int, skuId: Int): Intent {
            val intent = Intent(context, ThemeOneProductDetailsFlutterActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra(EXTRA_SKU_ID, skuId)
            return intent
        }
    }
}
