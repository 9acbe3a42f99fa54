/*
 * Hosts the home twice over: a FlutterFragment and a native RecyclerView of sections, both fed by
 * HomePresenterImpl, while MainFashionPresenterImpl (mPresenter) runs the drawer, login, carts and
 * quick checkout. Home data reaches Flutter as JSON over the MethodChannel named HOME_CHANNEL, and
 * calls from Dart go to FlutterMethodCallHandler with the same home presenter. Carts, favourites
 * and most dialogs are found and dismissed by fragment-manager tag, so each must be shown under
 * the tag it is later looked up by. onCreate builds every view and the channel before either
 * presenter is told the UI is ready, and only then acts on the intent's extras.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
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
import com.zalvebex.emp.dailogs.LoginDialog
import com.zalvebex.emp.dailogs.PasswordSetDialog
import com.zalvebex.emp.dailogs.PhoneNumberDialog
import com.zalvebex.emp.delegates.MainFilterDelegate
import com.zalvebex.emp.fragments.FavouriteFragment
import com.zalvebex.emp.fragments.ShoppingCartFragment
import com.zalvebex.emp.fragments.ShoppingCartFragmentFlutterThemeOne
import com.zalvebex.emp.dailogs.PhoneNumbersDialog
import com.zalvebex.emp.fragments.dialogs.bottomsheets.EditPhoneBottomSheetDialog
import com.zalvebex.emp.fragments.dialogs.bottomsheets.EditUserNameBottomSheetDialog
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.emp.views.pods.DrawerProfileViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.dialogs.QuickCheckOutDialogShared
import com.zalvebex.shared.dialogs.QuickCheckoutStepDialogShared
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared.utils.requestError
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
    ShoppingCartFragment.QuickCheckoutDelegate, ShoppingCartDelegate, MainFilterDelegate {

    override val presenterImplClass = MainFashionPresenterImpl::class.java

    /**
     * These lateinit fields are all assigned in onCreate before either presenter gets onUIReady,
     * so the view callbacks can use them; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var homePresenter: HomePresenterImpl
    private lateinit var homeChannel: MethodChannel
    private lateinit var homeAdapter: HomeSectionsAdapter
    private lateinit var drawerProfile: DrawerProfileViewPod
    private lateinit var categoriesAdapter: CategoriesAdapter

    companion object {
        /**
         * A MethodChannel only receives calls made under the same name on the Dart side, so this
         * value must match the name used there.
         */
        const val HOME_CHANNEL = "com.digizaay"
        private const val TAG_FLUTTER_HOME = "FLUTTER_HOME"
        private const val EXTRA_PRODUCT_ID = "product_id"
        private const val EXTRA_OPEN_DETAIL = "open_detail"
        private const val EXTRA_IS_ACCEPTED = "is_accepted"
        private const val TAG_EDIT_NAME = "EDIT_NAME"
        private const val TAG_EDIT_PHONE = "EDIT_PHONE"
        private const val TAG_LOGOUT = "LOGOUT_DIALOG"
        private const val TAG_REGISTER = "LoginDialogFragment"
        private const val TAG_PASSWORD_SET = "PASSWORD_SET_DIALOG"
        const val TAG_CART = "SHOPPING_CART"

        fun getNewIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        /**
         * Only openDetail makes goOnFrom open the product; a product id without it does nothing.
         */
        fun getNewIntentForProductDetail(context: Context, productId: Int, openDetail: Boolean): Intent =
            getNewIntent(context).putExtra(EXTRA_PRODUCT_ID, productId).putExtra(EXTRA_OPEN_DETAIL, openDetail)

        /**
         * goOnFrom checks only that this extra is present, so true and false both open the offer
         * list.
         */
        fun getNewIntentOffer(context: Context, isAccepted: Boolean): Intent =
            getNewIntent(context).putExtra(EXTRA_IS_ACCEPTED, isAccepted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // ViewModelProviders.of(this) keeps one HomePresenterImpl across configuration changes; it
        // has to exist before setUpHome hands it to the channel handler and the sections adapter.
        homePresenter = ViewModelProviders.of(this).get(HomePresenterImpl::class.java)
        setUpHome()
        // The drawer pod and CategoriesAdapter get mPresenter here, before onUIReady, so the
        // customer, points and categories it reports find their views.
        setUpDrawer()
        mPresenter.onUIReady(this)
        homePresenter.onUIReady(this)
        homePresenter.onHomePageFlutterUiReady(this) { }
        // Extras are handled last, after the home is built; onNewIntent repeats this for intents
        // delivered to a running instance.
        goOnFrom(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { goOnFrom(it) }
    }

    override fun onResume() {
        super.onResume()
        // Both presenters refresh on every resume, including the first one right after onCreate.
        homePresenter.onResume()
        mPresenter.onResume()
    }

    private fun setUpHome() {
        // After recreation the FragmentManager has already restored the FlutterFragment under
        // TAG_FLUTTER_HOME, so it is reused instead of adding a second one; otherwise a new
        // fragment with its own engine, route "/" and texture rendering is added with commitNow,
        // synchronously, before the channel below reads its engine.
        val flutterHome = supportFragmentManager.findFragmentByTag(TAG_FLUTTER_HOME) as? FlutterFragment
            ?: FlutterFragment.withNewEngine().initialRoute("/").renderMode(RenderMode.texture).build<FlutterFragment>()
                .also { supportFragmentManager.beginTransaction().add(R.id.homeContainer, it, TAG_FLUTTER_HOME).commitNow() }
        // The channel sits on that engine's messenger, and its handler gets homePresenter and this
        // activity, so calls from Dart reach the same presenter as the native list.
        homeChannel = MethodChannel(flutterHome.flutterEngine.dartExecutor.binaryMessenger, HOME_CHANNEL)
        homeChannel.setMethodCallHandler(FlutterMethodCallHandler(homePresenter, this))

        homeAdapter = HomeSectionsAdapter(homePresenter)
        findViewById<RecyclerView>(R.id.rvHome).adapter = homeAdapter
        // btnCart opens the Flutter-themed cart through showShoppingCart and btnNativeCart the
        // native ShoppingCartFragment; both go through showCart, which allows one cart at a time.
        findViewById<View>(R.id.btnCart).setOnClickListener { showShoppingCart() }
        findViewById<View>(R.id.btnNativeCart).setOnClickListener { showCart(ShoppingCartFragment()) }
    }

    private fun setUpDrawer() {
        drawerProfile = findViewById(R.id.drawerProfile)
        drawerProfile.setDelegate(mPresenter)
        // The list order is the drawer order; each NavMenuItem pairs an id constant with its label
        // and icon.
        drawerProfile.setDrawerMenuItem(listOf(
            NavMenuItem(NavMenuItem.OFFERS, getString(R.string.menu_offers), R.drawable.ic_menu_offers),
            NavMenuItem(NavMenuItem.ORDERS_IN_PROGRESS, getString(R.string.menu_orders), R.drawable.ic_menu_orders),
            NavMenuItem(NavMenuItem.ORDERS_DELIVERED, getString(R.string.menu_orders_delivered), R.drawable.ic_menu_orders),
            NavMenuItem(NavMenuItem.NOTIFICATIONS, getString(R.string.menu_notifications), R.drawable.ic_menu_notifications),
            NavMenuItem(NavMenuItem.ADDRESS_BOOK, getString(R.string.menu_address_book), R.drawable.ic_menu_address),
            NavMenuItem(NavMenuItem.DEALER_SHOPS, getString(R.string.menu_dealer_shops), R.drawable.ic_menu_shops),
            NavMenuItem(NavMenuItem.CUSTOMER_SUPPORT, getString(R.string.menu_customer_support), R.drawable.ic_menu_phone)
        ))
        // A guest's login prompt asks mPresenter to log in.
        findViewById<View>(R.id.tvLoginPrompt).setOnClickListener { mPresenter.onTapLogin() }
        categoriesAdapter = CategoriesAdapter(mPresenter, this)
        findViewById<RecyclerView>(R.id.rvCategories).adapter = categoriesAdapter
    }

    // A guest sees the login prompt in place of the customer's name, phone, points and logout.
    private fun showGuestDrawer() {
        // Hides the signed-in parts of the drawer, leaving tvLoginPrompt, which showCustomerData
        // hides again after a login.
        listOf(R.id.btnLogout, R.id.nameLayout, R.id.phoneLayout, R.id.ivPhoneEdit, R.id.tvTotalPoints, R.id.rlWholeSale)
            .forEach { findViewById<View>(it).visibility = View.GONE }
        findViewById<View>(R.id.tvLoginPrompt).visibility = View.VISIBLE
        // Resets the picture so the logged-out customer's photo does not stay in the drawer.
        findViewById<ImageView>(R.id.ivUserProfile).setImageResource(R.drawable.camera_placeholder_2)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed
     * and the user still places the call.
     */
    private fun callPhone(phone: String) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))

    // Opened for a product or an offer (getNewIntentForProductDetail, getNewIntentOffer): go on there.
    private fun goOnFrom(intent: Intent) {
        // Both checks are independent: an intent carrying both extras opens the product and then
        // the offer list on top of it. A missing product id reads as 0.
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

    // Each load of the home, the first and every refresh, goes to the native list and the Flutter home.
    override fun displayMainScreenData(data: List<BaseProductVO>) {
        // Gson turns each BaseProductVO into JSON by its field names, so renaming a field changes
        // what displayHomeData receives on the Dart side.
        homeAdapter.setNewData(data)
        homeChannel.invokeMethod("displayHomeData", Gson().toJson(data))
    }

    override fun showNotificationCount(notifications: List<BaseNotificationVO.NotificationVO>) {
        // Only the count crosses the channel, as an Int; an empty list sends 0.
        homeChannel.invokeMethod("showNotificationCount", notifications.size)
    }

    override fun showUpdatedFavorites(list: List<Pair<Int, Boolean>>) {
        // Each Pair becomes a JSON object with first and second, e.g. (12, true) goes as
        // {"first":12,"second":true}.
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
        // Null texts become empty strings, and the price reaches the dialog already formatted by
        // getLakhsOrKyatsValue; addToCart is handed to the dialog unchanged.
        AddQuantityDialog.newInstance(
            imageUrl ?: "", name ?: "", brand ?: "", getLakhsOrKyatsValue(this, price), quantity, displayStock, addToCart
        ).show(supportFragmentManager, AddQuantityDialog.TAG)
    }

    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {
        // The item's first image, in medium size, is shown, or an empty string when it has none;
        // onTapDelete is passed in as the dialog's action.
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
        // The added toast passes null for its background colour, unlike the removal toast below,
        // which passes colorBackgroundNotifier.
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
        // The login is confirmed first; the lambda opens LoginActivity through navigateToLogin.
        showLoginConfirm { navigateToLogin() }
    }

    override fun navigateToDirectAddToCart() {}
    override fun navigateToProductDetails(id: Int) {
        // Products from either home, and from showProductDetail, open
        // ThemeOneProductDetailsActivity.
        startActivity(ThemeOneProductDetailsActivity.getNewIntent(this, id))
    }
    override fun showProductDetail(productId: Int) = navigateToProductDetails(productId)
    override fun navigateToSeeMoreProductList(group: BaseProductVO, sectionName: HOME_SECTION_NAMES) {
        // The section goes by its enum constant's name, together with the group's id and title.
        startActivity(ProductListActivity.getSeeMoreIntent(sectionName.name, group.id, group.title, this))
    }

    override fun navigateToMultiProductsByBanner(bannerName: String, bannerId: Int) {
        startActivity(ProductListActivity.getProductsByBanner(bannerId, bannerName, this))
    }

    override fun navigateToAllProductsBySubCategory(categoryGroupId: Int, categoryId: Int, subCategoryId: Int, subCategoryName: String) {
        // getSubCategoryIntent takes the subcategory id before the category id, the reverse of
        // this method's parameters.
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
        // One favourites screen at a time: it is added over the whole content view only when
        // nothing holds its tag, and goes on the back stack so back removes it.
        if (supportFragmentManager.findFragmentByTag(FavouriteFragment.TAG) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FavouriteFragment(), FavouriteFragment.TAG)
                .addToBackStack(FavouriteFragment.TAG).commit()
        }
    }
    override fun showShoppingCart() = showCart(ShoppingCartFragmentFlutterThemeOne())

    // Either cart opens over the home, as the favourites do; back or "continue shopping" returns.
    private fun showCart(cart: Fragment) {
        // Both carts share TAG_CART, so while either is shown a tap on the other cart button does
        // nothing.
        if (supportFragmentManager.findFragmentByTag(TAG_CART) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, cart, TAG_CART)
                .addToBackStack(TAG_CART).commit()
        }
    }

    override fun onTapContinueShopping() {
        // POP_BACK_STACK_INCLUSIVE pops the cart's own entry as well as anything added above it.
        supportFragmentManager.popBackStack(TAG_CART, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onTapAppBarLeadingIcon() = onTapContinueShopping()

    override fun hasNotPhone() {
        // Only a user stored in UserPreference gets the phone dialog; when it is null nothing is
        // shown.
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
        // categoryGroupId is left to its default for categories chosen in the drawer.
        startActivity(ProductListActivity.getCategoryIntent(categoryId = data.id, title = data.name, context = this))
    }

    override fun navigateToAllProductsBySubCategory(data: SubCategory, category: Category) {
        // Drawer subcategories pass 0 as their category group.
        startActivity(ProductListActivity.getSubCategoryIntent(0, data.id, data.name, category.id, this))
    }

    override fun navigateToAllProductsByNoSubCategory(data: Category) {
        // A category without subcategories opens the same list as the category itself.
        navigateToAllProductsByCategory(data)
    }

    override fun navigateToAddressList() {
        startActivity(ProfileActivity.newIntent(this))
    }

    override fun navigateToFAQs() {}
    override fun navigateToAboutUs() {}
    override fun navigateToBuyProduct() {}
    override fun showCustomerData(loginUserVO: LoginUserVO) {
        // The login prompt hides and the pod shows the customer; any name-edit sheet still open is
        // dismissed once fresh customer data arrives.
        findViewById<View>(R.id.tvLoginPrompt).visibility = View.GONE
        drawerProfile.setProfileData(loginUserVO)
        (supportFragmentManager.findFragmentByTag(TAG_EDIT_NAME) as? DialogFragment)?.dismiss()
    }

    override fun navigateToForgetPassword() {
        startActivity(ForgetPasswordActivity.getNewIntent(this))
    }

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

    override fun showOrderInProgress() {
        startActivity(OrderListActivity.getNewIntent(this, false))
    }
    override fun showDeliveredOrders() {
        startActivity(OrderListActivity.getNewIntent(this, true))
    }
    override fun showFilterBottomSheet() {}
    override fun showLogoutConfirm() {
        // The trailing lambda is the dialog's action and calls onConfirmLogout; the dialog goes
        // under TAG_LOGOUT.
        ConfirmDialog.newInstance(
            null, null, R.string.label_logout, R.string.label_logout_confirm, R.string.label_cancel_mm, R.string.label_ok_mm
        ) { mPresenter.onConfirmLogout() }.show(supportFragmentManager, TAG_LOGOUT)
    }

    // After logout: the guest drawer and the home without the customer's cart and favourites.
    override fun navigateToHomeScreen(msg: String) {
        // Closes the drawer, switches it to the guest view and force-refreshes the home; an empty
        // message shows no toast.
        findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.START)
        showGuestDrawer()
        homePresenter.onForceRefreshed(this)
        if (msg.isNotEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showFacebookDialog() {}
    override fun showPhoneDialog(userVO: LoginUserVO) {
        PhoneNumberDialog.newFragment(userVO).show(supportFragmentManager, PhoneNumberDialog.TAG)
    }

    override fun showPasswordDialog(userVO: LoginUserVO) {
        PasswordSetDialog.newFragment(userVO).show(supportFragmentManager, TAG_PASSWORD_SET)
    }

    override fun showNameEditDialog() {
        // showNow adds the sheet synchronously, so setData afterwards reaches a created fragment;
        // the stored user is wrapped in a new MutableLiveData, and a saved name goes to
        // onUpdateName.
        val dialog = EditUserNameBottomSheetDialog.getInstance()
        dialog.delegate = { mPresenter.onUpdateName(it) }
        dialog.showNow(supportFragmentManager, TAG_EDIT_NAME)
        UserPreference.user?.let { dialog.setData(MutableLiveData(it)) }
    }

    override fun showPhoneEditDialog() {
        val dialog = EditPhoneBottomSheetDialog.getInstance()
        // A missing phone becomes an empty string; after an edit the whole customer is reloaded
        // rather than patched here.
        dialog.oldPhone = UserPreference.getPhone() ?: ""
        dialog.delegate = { mPresenter.loadCustomer() }
        dialog.show(supportFragmentManager, TAG_EDIT_PHONE)
    }

    override fun showUserProfileView(userVO: LoginUserVO) = navigateToAddressList()

    override fun showCustomerSupportPhones(data: List<String>) {
        // getOrElse fills missing entries with empty strings, so a list of one or none still opens
        // the dialog; e.g. ["09111"] gives "09111" and "". Entries past the second are not shown.
        val dialog = PhoneNumbersDialog.newFragment(data.getOrElse(0) { "" }, data.getOrElse(1) { "" })
        dialog.mOnClickPhoneOneCall = { callPhone(it) }
        dialog.mOnClickPhoneTwoCall = { callPhone(it) }
        dialog.show(supportFragmentManager, PhoneNumbersDialog.TAG_CALL_PHONE_DIALOG_FRAGMENT)
    }

    // The cart asks this for a guest's checkout.
    override fun showQuickCheckoutDialog() {
        // The tag check keeps one quick-checkout dialog on screen; the shared helpers below find
        // it by the same tag.
        if (supportFragmentManager.findFragmentByTag(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG) == null) {
            QuickCheckOutDialogShared.newFragment().show(supportFragmentManager, QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super passes results on to the fragments that asked for them; every result then goes to
        // mPresenter as well.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns null when nothing has the tag or it is not a DialogFragment, so the helpers built on
     * it do nothing for a dialog that is gone.
     */
    private fun dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    private fun dismissDialog(tag: String) = dialog(tag)?.dismiss()

    private fun stepDialog() = dialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG) as? QuickCheckoutStepDialogShared

    /**
     * Null when the quick-checkout dialog is gone or its view is not created, and the error calls
     * below then do nothing.
     */
    private fun quickCheckoutField(id: Int) = dialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)?.view?.findViewById<EditText>(id)

    override fun showOtpView(phone: String) {
        (dialog(PhoneNumberDialog.TAG) as? PhoneNumberDialog)?.showOtpView()
    }

    override fun showEmptyPhoneError() {
        quickCheckoutField(R.id.etPhoneQC)?.requestError(getString(R.string.error_empty_phone))
    }

    override fun showEmptyPasswordError() {
        quickCheckoutField(R.id.etPasswordQC)?.requestError(getString(R.string.error_empty_pwd))
    }

    override fun navigateToSignUpWithPhoneNumber() = navigateToCreateAccountScreen()
    override fun navigateToPhoneRequestScreen() {
        startActivity(PhoneOtpActivity.getNewIntent(this))
    }

    override fun navigateToProfileRequestScreen() {
        startActivity(FacebookPhotoReselectionActivity.getNewIntent(this, false))
    }

    override fun showConnectSuccess() {
        dismissDialog(PhoneNumberDialog.TAG)
        Toast.makeText(this, R.string.lbl_phone_connected, Toast.LENGTH_SHORT).show()
    }

    override fun showOtpSuccess() {
        // The step dialog is told the OTP went out; with no step dialog the call is dropped.
        stepDialog()?.sentOtp()
    }

    override fun showAddToCartDialog() {}
    override fun showQuickCheckoutStepDialog() {
        // The quick-checkout dialog is closed first, so only the step dialog is on screen.
        dismissDialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)
        QuickCheckoutStepDialogShared.newFragment().show(supportFragmentManager, QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)
    }

    override fun navigateToCreateAccountScreen() {
        startActivity(SignUpActivity.getNewIntent(this))
    }

    override fun showErrorInvalidNameOrPassword(message: String) {
        displayError(R.drawable.img_warning, R.string.label_invalid_password_title, R.string.label_invalid_password_msg)
    }

    // Facebook or phone; the quick-checkout dialog gives way to it.
    override fun displayRegisterDialog() {
        // The quick-checkout dialog is closed first; the Facebook and phone choices go back to
        // mPresenter.
        dismissDialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)
        val loginDialog = LoginDialog.newFragment()
        loginDialog.setMOnClickFacebookRegisterListner { mPresenter.onClickFacebookRegister() }
        loginDialog.setMOnClickPhoneRegisterListener { mPresenter.onClickPhoneRegister() }
        loginDialog.show(supportFragmentManager, TAG_REGISTER)
    }

    override fun showAccountAlreadyExist(msg: String) = displayError(msg)
    override fun showErrorPasswordNotMatch() {
        (dialog(TAG_PASSWORD_SET) as? PasswordSetDialog)?.showErrorPasswordNotMatch()
    }

    override fun showErrorInvalidOtpCode(msg: String) = displayError(msg)
    override fun showTryOtpLaterView(msg: String) = displayError(msg)
    override fun showVerifyOtpSuccess() {
        stepDialog()?.successVerification()
    }

    override fun savePassword() {
        dismissDialog(TAG_PASSWORD_SET)
    }

    override fun naviagateToLoginScreen() = navigateToLogin()

    // Logged in over the home: the customer's drawer, cart and favourites.
    override fun navigateToHomeScreen() {
        // Both quick-checkout dialogs close, then the customer reloads and the home refreshes for
        // the logged-in user.
        listOf(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG, QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)
            .forEach { dismissDialog(it) }
        mPresenter.loadCustomer()
        homePresenter.onForceRefreshed(this)
    }

    override fun navigateToProfileQuickCheckout() {
        dismissDialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)
        // true marks the quick-checkout path, so FacebookPhotoReselectionActivity just finishes
        // back here instead of restarting the home.
        startActivity(FacebookPhotoReselectionActivity.getNewIntent(this, true))
    }

    // The phone has an account: back to the quick-checkout login.
    override fun showAccountAlreadyExistInQuickCheckout(msg: String) {
        // Only OK swaps the step dialog for the quick-checkout dialog; closing the alert any other
        // way leaves the step dialog open.
        AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok) { _, _ ->
            dismissDialog(QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)
            showQuickCheckoutDialog()
        }.show()
    }

    override fun navigateToPasswordSetScreen(userVO: LoginUserVO) = showPasswordDialog(userVO)
    override fun showQuickCheckoutViaFacebookLogin() {
        dismissDialog(QuickCheckOutDialogShared.TAG_QUICK_CHECKOUT_DIALOG)
        // newFragment(true) opens the step dialog for the Facebook path;
        // showQuickCheckoutStepDialog uses the no-argument form.
        QuickCheckoutStepDialogShared.newFragment(true).show(supportFragmentManager, QuickCheckoutStepDialogShared.TAG_QUICK_CHECKOUT_STEP_DIALOG)
    }

    override fun navigateToHomeQuickCheckout() = navigateToHomeScreen()
    override fun showCheckoutError(msg: String) = displayError(msg)
    override fun showCheckoutSuccess(oneTimePassword: String) {
        // The one-time password is shown inside the open step dialog; without one nothing shows.
        stepDialog()?.showOneTimePassword(oneTimePassword)
    }
}
