package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.CategoriesAdapter
import com.zalvebex.emp.adapters.HomeSectionsAdapter
import com.zalvebex.emp.dailogs.AddQuantityDialog
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.fragments.FavouriteFragment
import com.zalvebex.emp.fragments.ShoppingCartFragment
import com.zalvebex.emp.fragments.ShoppingCartFragmentFlutterThemeOne
import com.zalvebex.emp.dailogs.PhoneNumbersDialog
import com.zalvebex.emp.fragments.dialogs.bottomsheets.EditPhoneBottomSheetDialog
import com.zalvebex.emp.fragments.dialogs.bottomsheets.EditUserNameBottomSheetDialog
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.emp.views.pods.DrawerProfileViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.delegates.ShoppingCartDelegate
import com.zalvebex.shared_logic.mvp.presenters.HomePresenterImpl
import com.zalvebex.shared_logic.mvp.presenters.MainFashionPresenterImpl
import com.zalvebex.shared_logic.mvp.views.HomeView
import com.zalvebex.shared_logic.mvp.views.MainFashionView
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Point
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SubCategory
import com.zalvebex.shared_logic.utils.NavMenuItem
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.plugin.common.MethodChannel

/**
 * The home: the Flutter home screen and the native home sections, both fed by HomePresenterImpl,
 * inside the drawer.
 */
class MainActivity : BaseActivity<MainFashionPresenterImpl>(), HomeView, MainFashionView,
    ShoppingCartFragment.QuickCheckoutDelegate, ShoppingCartDelegate {

    override val presenterImplClass = MainFashionPresenterImpl::class.java

    lateinit var homePresenter: HomePresenterImpl
    private lateinit var homeChannel: MethodChannel
    private lateinit var homeAdapter: HomeSectionsAdapter
    private lateinit var drawerProfile: DrawerProfileViewPod
    private lateinit var categoriesAdapter: CategoriesAdapter

    companion object {
        const val HOME_CHANNEL = "com.digizaay"
        private const val TAG_FLUTTER_HOME = "FLUTTER_HOME"
        private const val EXTRA_PRODUCT_ID = "product_id"
        private const val EXTRA_OPEN_DETAIL = "open_detail"
        private const val EXTRA_IS_ACCEPTED = "is_accepted"
        private const val TAG_EDIT_NAME = "EDIT_NAME"
        private const val TAG_EDIT_PHONE = "EDIT_PHONE"
        private const val TAG_LOGOUT = "LOGOUT_DIALOG"
        const val TAG_CART = "SHOPPING_CART"

        fun getNewIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        fun getNewIntentForProductDetail(context: Context, productId: Int, openDetail: Boolean): Intent =
            getNewIntent(context).putExtra(EXTRA_PRODUCT_ID, productId).putExtra(EXTRA_OPEN_DETAIL, openDetail)

        fun getNewIntentOffer(context: Context, isAccepted: Boolean): Intent =
            getNewIntent(context).putExtra(EXTRA_IS_ACCEPTED, isAccepted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        homePresenter = ViewModelProviders.of(this).get(HomePresenterImpl::class.java)
        setUpHome()
        setUpDrawer()
        mPresenter.onUIReady(this)
        homePresenter.onUIReady(this)
        homePresenter.onHomePageFlutterUiReady(this) { homeChannel.invokeMethod("displayHomeData", Gson().toJson(it)) }
        goOnFrom(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { goOnFrom(it) }
    }

    override fun onResume() {
        super.onResume()
        homePresenter.onResume()
        mPresenter.onResume()
    }

    private fun setUpHome() {
        val flutterHome = supportFragmentManager.findFragmentByTag(TAG_FLUTTER_HOME) as? FlutterFragment
            ?: FlutterFragment.withNewEngine().initialRoute("/").renderMode(RenderMode.texture).build<FlutterFragment>()
                .also { supportFragmentManager.beginTransaction().add(R.id.homeContainer, it, TAG_FLUTTER_HOME).commitNow() }
        homeChannel = MethodChannel(flutterHome.flutterEngine.dartExecutor.binaryMessenger, HOME_CHANNEL)
        homeChannel.setMethodCallHandler(FlutterMethodCallHandler(homePresenter, this))

        homeAdapter = HomeSectionsAdapter(homePresenter)
        findViewById<RecyclerView>(R.id.rvHome).adapter = homeAdapter
        findViewById<View>(R.id.btnCart).setOnClickListener { showShoppingCart() }
    }

    private fun setUpDrawer() {
        drawerProfile = findViewById(R.id.drawerProfile)
        drawerProfile.setDelegate(mPresenter)
        drawerProfile.setDrawerMenuItem(listOf(
            NavMenuItem(NavMenuItem.OFFERS, getString(R.string.menu_offers), R.drawable.ic_menu_offers),
            NavMenuItem(NavMenuItem.ORDERS_IN_PROGRESS, getString(R.string.menu_orders), R.drawable.ic_menu_orders),
            NavMenuItem(NavMenuItem.NOTIFICATIONS, getString(R.string.menu_notifications), R.drawable.ic_menu_notifications),
            NavMenuItem(NavMenuItem.ADDRESS_BOOK, getString(R.string.menu_address_book), R.drawable.ic_menu_address),
            NavMenuItem(NavMenuItem.DEALER_SHOPS, getString(R.string.menu_dealer_shops), R.drawable.ic_menu_shops),
            NavMenuItem(NavMenuItem.CUSTOMER_SUPPORT, getString(R.string.menu_customer_support), R.drawable.ic_menu_phone)
        ))
        findViewById<View>(R.id.tvLoginPrompt).setOnClickListener { mPresenter.onTapLogin() }
        categoriesAdapter = CategoriesAdapter(mPresenter, this)
        findViewById<RecyclerView>(R.id.rvCategories).adapter = categoriesAdapter
    }

    // A guest sees the login prompt in place of the customer's name, phone, points and logout.
    private fun showGuestDrawer() {
        listOf(R.id.btnLogout, R.id.nameLayout, R.id.phoneLayout, R.id.ivPhoneEdit, R.id.tvTotalPoints, R.id.rlWholeSale)
            .forEach { findViewById<View>(it).visibility = View.GONE }
        findViewById<View>(R.id.tvLoginPrompt).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivUserProfile).setImageResource(R.drawable.camera_placeholder_2)
    }

    private fun callPhone(phone: String) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))

    // Opened for a product or an offer (getNewIntentForProductDetail, getNewIntentOffer): go on there.
    private fun goOnFrom(intent: Intent) {
        if (intent.getBooleanExtra(EXTRA_OPEN_DETAIL, false)) {
            navigateToProductDetails(intent.getIntExtra(EXTRA_PRODUCT_ID, 0))
        }
        if (intent.hasExtra(EXTRA_IS_ACCEPTED)) navigateToOfferScreen()
    }

    override fun displayLoading() {
        findViewById<ProgressBar>(R.id.progressHome).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progressHome).visibility = View.GONE
    }

    override fun displayMainScreenData(data: List<BaseProductVO>) {
        homeAdapter.setNewData(data)
    }

    override fun showNotificationCount(notifications: List<BaseNotificationVO.NotificationVO>) {
        homeChannel.invokeMethod("showNotificationCount", notifications.size)
    }

    override fun showUpdatedFavorites(list: List<Pair<Int, Boolean>>) {
        homeChannel.invokeMethod("showUpdatedFavorites", Gson().toJson(list))
    }

    override fun navigateToExternalLink(link: String, title: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    override fun showAddQuantityDialog(
        imageUrl: String?,
        name: String?,
        brand: String?,
        price: Double,
        quantity: Int,
        displayStock: Int,
        addToCart: (quantityFromDialog: Int) -> Unit
    ) {
        AddQuantityDialog.newInstance(
            imageUrl ?: "", name ?: "", brand ?: "", getLakhsOrKyatsValue(this, price), quantity, displayStock, addToCart
        ).show(supportFragmentManager, AddQuantityDialog.TAG)
    }

    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {
        val confirmDialog = ConfirmDialog.newInstance(
            null,
            skuInCart.skuImages.firstOrNull()?.mediumImage ?: "",
            R.string.label_sure_to_delete,
            R.string.label_remove_cart_item,
            R.string.label_cancel_mm,
            R.string.label_ok_mm,
            onTapDelete
        )
        if (!confirmDialog.isAdded) {
            confirmDialog.show(supportFragmentManager, ConfirmDialog.TAG)
        }
    }

    override fun showItemCountOverflow() {
        val warningDialog = WarningDialog(
            R.drawable.img_warning,
            getString(R.string.label_exceed_available_stock_mm),
            getString(R.string.label_order_quantity_exceed)
        )
        if (!warningDialog.isAdded) {
            warningDialog.show(supportFragmentManager, WarningDialog.TAG)
        }
    }

    override fun showAddToCartSuccess() {
        Toast(this).showCustomToast(
            null, R.drawable.ic_cart, getString(R.string.label_added_to_cart_mm), getString(R.string.label_added_to_cart_en), this
        )
    }

    override fun showRemoveSuccess() {
        Toast(this).showCustomToast(
            R.color.colorBackgroundNotifier, R.drawable.ic_remove_cart, getString(R.string.label_remove_from_cart_mm),
            getString(R.string.label_remove_from_cart_en), this
        )
    }

    override fun showConnectionError() {
        displayError(getString(R.string.label_no_connection))
    }

    override fun showLogginRequired() {
        showLoginConfirm { navigateToLogin() }
    }

    override fun navigateToDirectAddToCart() {}
    override fun navigateToProductDetails(id: Int) {
        startActivity(ThemeOneProductDetailsActivity.getNewIntent(this, id))
    }
    override fun navigateToSeeMoreProductList(group: BaseProductVO, sectionName: HOME_SECTION_NAMES) {
        startActivity(ProductListActivity.getSeeMoreIntent(sectionName.name, group.id, group.title, this))
    }

    override fun navigateToMultiProductsByBanner(bannerName: String, bannerId: Int) {
        startActivity(ProductListActivity.getProductsByBanner(bannerId, bannerName, this))
    }

    override fun navigateToAllProductsBySubCategory(categoryGroupId: Int, categoryId: Int, subCategoryId: Int, subCategoryName: String) {
        startActivity(ProductListActivity.getSubCategoryIntent(categoryGroupId, subCategoryId, subCategoryName, categoryId, this))
    }

    override fun navigateToAllProductsByCategory(categoryGroupId: Int, categoryId: Int, categoryName: String) {
        startActivity(ProductListActivity.getCategoryIntent(categoryGroupId, categoryId, categoryName, this))
    }

    override fun navigateToAllProductsByCollections(groupId: Int, sectionName: String, title: String) {
        startActivity(ProductListActivity.getSeeMoreIntent(sectionName, groupId, title, this))
    }

    override fun navigateToAllProductsByTag(tagId: Int, tagName: String, title: String) {
        startActivity(ProductListActivity.getTagIntent(tagId, title, this))
    }

    override fun navigateToFavourites() {
        if (supportFragmentManager.findFragmentByTag(FavouriteFragment.TAG) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FavouriteFragment(), FavouriteFragment.TAG)
                .addToBackStack(FavouriteFragment.TAG).commit()
        }
    }
    // The Flutter cart opens over the home, as the favourites do; back or "continue shopping" returns.
    override fun showShoppingCart() {
        if (supportFragmentManager.findFragmentByTag(TAG_CART) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ShoppingCartFragmentFlutterThemeOne(), TAG_CART)
                .addToBackStack(TAG_CART).commit()
        }
    }

    override fun onTapContinueShopping() {
        supportFragmentManager.popBackStack(TAG_CART, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onTapAppBarLeadingIcon() = onTapContinueShopping()

    override fun showQuickCheckoutDialog() {}

    override fun hasNotPhone() {
        UserPreference.user?.let { showPhoneDialog(it) }
    }

    override fun navigateToOfferScreen() {
        startActivity(OfferListActivity.getNewIntent(this))
    }
    override fun navigateToNotifications() {
        startActivity(NotificationActivity.newIntent(this))
    }
    override fun navigateToDealerShops() {
        startActivity(DealerShopsActivity.newIntent(this))
    }

    override fun navigateToMainForWholeSale() {}
    override fun navigateToLoginScreen() = navigateToLogin()
    override fun showCategories(categories: List<Category>) {
        categoriesAdapter.setNewData(categories)
    }

    override fun navigateToAllProductsByCategory(data: Category) {
        startActivity(ProductListActivity.getCategoryIntent(categoryId = data.id, title = data.name, context = this))
    }

    override fun navigateToAllProductsBySubCategory(data: SubCategory, category: Category) {
        startActivity(ProductListActivity.getSubCategoryIntent(0, data.id, data.name, category.id, this))
    }

    override fun navigateToAllProductsByNoSubCategory(data: Category) {
        navigateToAllProductsByCategory(data)
    }

    override fun navigateToAddressList() {
        startActivity(ProfileActivity.newIntent(this))
    }

    override fun navigateToFAQs() {}
    override fun navigateToAboutUs() {}
    override fun navigateToBuyProduct() {}
    override fun showCustomerData(loginUserVO: LoginUserVO) {
        findViewById<View>(R.id.tvLoginPrompt).visibility = View.GONE
        drawerProfile.setProfileData(loginUserVO)
        (supportFragmentManager.findFragmentByTag(TAG_EDIT_NAME) as? DialogFragment)?.dismiss()
    }

    override fun navigateToForgetPassword() {}
    override fun navigateToLogin() {
        startActivity(LoginActivity.getNewIntent(this))
    }
    override fun showCurrentPoints(point: Point) {
        drawerProfile.showCurrentPoints(point)
    }

    override fun showPointUI() {
        drawerProfile.showPointUI()
    }

    override fun updateProfileImagePic(url: String) {
        drawerProfile.bindProfileImage(url)
    }

    override fun showOrderInProgress() {}
    override fun showFilterBottomSheet() {}
    override fun showLogoutConfirm() {
        ConfirmDialog.newInstance(
            null, null, R.string.label_logout, R.string.label_logout_confirm, R.string.label_cancel_mm, R.string.label_ok_mm
        ) { mPresenter.onConfirmLogout() }.show(supportFragmentManager, TAG_LOGOUT)
    }

    // After logout: the guest drawer and the home without the customer's cart and favourites.
    override fun navigateToHomeScreen(msg: String) {
        findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
        showGuestDrawer()
        homePresenter.onForceRefreshed(this)
        if (msg.isNotEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showFacebookDialog() {}
    override fun showPhoneDialog(userVO: LoginUserVO) {}
    override fun showPasswordDialog(userVO: LoginUserVO) {}
    override fun showNameEditDialog() {
        val dialog = EditUserNameBottomSheetDialog.getInstance()
        dialog.delegate = { mPresenter.onUpdateName(it) }
        dialog.showNow(supportFragmentManager, TAG_EDIT_NAME)
        UserPreference.user?.let { dialog.setData(MutableLiveData(it)) }
    }

    override fun showPhoneEditDialog() {
        val dialog = EditPhoneBottomSheetDialog.getInstance()
        dialog.oldPhone = UserPreference.getPhone() ?: ""
        dialog.delegate = { mPresenter.loadCustomer() }
        dialog.show(supportFragmentManager, TAG_EDIT_PHONE)
    }

    override fun showUserProfileView(userVO: LoginUserVO) = navigateToAddressList()

    override fun showCustomerSupportPhones(data: List<String>) {
        val dialog = PhoneNumbersDialog.newFragment(data.getOrElse(0) { "" }, data.getOrElse(1) { "" })
        dialog.mOnClickPhoneOneCall = { callPhone(it) }
        dialog.mOnClickPhoneTwoCall = { callPhone(it) }
        dialog.show(supportFragmentManager, PhoneNumbersDialog.TAG_CALL_PHONE_DIALOG_FRAGMENT)
    }

    override fun showOtpView(phone: String) {}
    override fun showEmptyPhoneError() {}
    override fun showEmptyPasswordError() {}
    override fun navigateToSignUpWithPhoneNumber() {}
    override fun navigateToPhoneRequestScreen() {}
    override fun navigateToProfileRequestScreen() {}
    override fun showConnectSuccess() {}
    override fun showOtpSuccess() {}
    override fun showAddToCartDialog() {}
    override fun showQuickCheckoutStepDialog() {}
    override fun navigateToCreateAccountScreen() {}
    override fun showErrorInvalidNameOrPassword(message: String) {}
    override fun displayRegisterDialog() {}
    override fun showAccountAlreadyExist(msg: String) {}
    override fun showErrorPasswordNotMatch() {}
    override fun showErrorInvalidOtpCode(msg: String) {}
    override fun showTryOtpLaterView(msg: String) {}
    override fun showVerifyOtpSuccess() {}
    override fun savePassword() {}
    override fun naviagateToLoginScreen() = navigateToLogin()
    override fun navigateToHomeScreen() {}
    override fun navigateToProfileQuickCheckout() {}
    override fun showAccountAlreadyExistInQuickCheckout(msg: String) {}
    override fun navigateToPasswordSetScreen(userVO: LoginUserVO) {}
    override fun showQuickCheckoutViaFacebookLogin() {}
    override fun navigateToHomeQuickCheckout() {}
    override fun showCheckoutError(msg: String) {}
    override fun showCheckoutSuccess(oneTimePassword: String) {}
}
