/*
 * Hosts a Flutter-rendered shopping cart inside a native fragment and bridges it to the shopping
 * cart presenter over method channels. Dart calls arrive on five channels whose handlers are
 * registered in setUpFlutterListeners, four seconds after the view is created. Those handlers turn
 * each call into a presenter or delegate call, often after Gson parses JSON text or map arguments.
 * The presenter answers through the ShoppingCartView methods, which serialize results with Gson
 * and invoke methods back on the matching channel. Payslip images go from a permission request to
 * the camera or gallery, and onActivityResult then hands the URI to the presenter and sends a
 * Base64 copy of the image to Flutter.
 */
package com.zalvebex.emp.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.zalvebex.emp.R
import com.zalvebex.emp.activities.CheckOutStepOneActivity
import com.zalvebex.emp.activities.LoginActivity
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.activities.NotificationActivity
import com.zalvebex.emp.activities.Theme1SearchActivity
import com.zalvebex.emp.activities.ThemeOneProductDetailsFlutterActivity
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.dailogs.ExceedAvailableStockDialog
import com.zalvebex.emp.fragments.dialogs.PickUpOrDeliveryFragmentT1
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.shared.dialogs.Theme3WarningDialog
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared.fragments.BaseFragment
import com.zalvebex.shared.utils.showLoginConfirm
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.CouponVO
import com.zalvebex.shared_logic.data.vos.DeliverableDateAndTimeVO
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.mvp.presenters.ShoppingCartPresenterImpl
import com.zalvebex.shared_logic.mvp.views.ShoppingCartView
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.network.responses.SaleCentreVO
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.Township
import com.zalvebex.shared_logic.network.responses.toAddressVO
import com.zalvebex.shared_logic.utils.toBase64String
import com.zalvebex.shared_logic.utils.UserPreference

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ShoppingCartFragmentFlutterThemeOne : BaseFragment<ShoppingCartPresenterImpl>(), ShoppingCartView {
    /**
     * Set in onAttach by casting the host context. It is used for quick checkout, continue
     * shopping, the app bar leading icon and the missing-phone case, so a host activity that does
     * not implement the interface fails at attach with a ClassCastException.
     */
    private lateinit var mDelegate: ShoppingCartFragment.QuickCheckoutDelegate

    companion object {
        /**
         * Each code tags both the permission request and the activity-for-result call that follows
         * it, so onRequestPermissionsResult and onActivityResult branch on the same value.
         */
        private const val RC_IMAGE_PICK = 1
        private const val RC_CAMERA_OPEN = 2
    }

    /**
     * Builds a Flutter fragment with its own new engine, starting at the "/shoppingCart" route and
     * drawing into a texture. The engine comes into being when the fragment is attached after
     * setUpFlutterFragment adds it, so every channel messenger is read through flutterEngine with
     * safe calls.
     */
    var shoppingCartFlutterFragment: FlutterFragment? = FlutterFragment.withNewEngine()
        .renderMode(RenderMode.texture)
        .initialRoute("/shoppingCart")
        .build()

    /**
     * Created once for the fragment's lifetime and reused by showExceedStock.
     */
    private val exceedAvailableStockDialog = ExceedAvailableStockDialog.newFragment()

    override var presenterImplClass = ShoppingCartPresenterImpl::class.java

    /**
     * Set by createImageFile to "file:" plus the absolute path just before the camera launches,
     * and parsed back into a URI in onActivityResult; it stays empty until a camera capture
     * begins.
     */
    private var mCurrentPhotoPath: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shopping_cart_fragment_flutter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets the view before the Flutter fragment is added, so view callbacks may
        // arrive before the Flutter engine exists.
        mPresenter.onUIReady(this)
        setUpFlutterFragment()
        // Handlers are registered only when this four second timer fires on the main thread, so
        // Dart calls made before then find no native handler. The null check guards only the
        // fragment reference, not its engine.
        Observable.timer(4, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if(shoppingCartFlutterFragment != null) {
                    setUpFlutterListeners()
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mDelegate = context as ShoppingCartFragment.QuickCheckoutDelegate
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes through the presenter and resends the login flag, so Flutter picks
        // up a login or logout made on another screen.
        mPresenter.onResume()
        shoppingCartFlutterFragment?.let {
            MethodChannel(
                it.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay"
            )
                .invokeMethod("sendIsLoginToFlutter", UserPreference.isLoginUser())
        }
    }

    fun onClickCheckout() {
        // Runs the same presenter refresh as onResume first, then the checkout step. This public
        // method is also reached from the "onClickCheckout" channel call.
        mPresenter.onResume()
        mPresenter.onClickCheckout()
    }

    private fun setUpFlutterFragment() {
        // Added through the child manager so the Flutter fragment follows this fragment's
        // lifecycle. commit is asynchronous, so the engine is not ready as soon as this returns.
        childFragmentManager
            .beginTransaction()
            .add(R.id.flFlutterContainerForShoppingCartFragment, shoppingCartFlutterFragment as Fragment)
            .commit()
    }

    private fun setUpFlutterListeners() {
        // All registrations sit in one try, so an exception in any one of them skips every
        // registration after it.
        try {
            // The login flag is pushed once when the delayed registration runs, in addition to the
            // push in onResume.
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay"
            )
                .invokeMethod("sendIsLoginToFlutter", UserPreference.isLoginUser())
            // Main channel handler. Each Dart method name maps to a presenter or delegate call,
            // and replies go back later through view callbacks such as displayAddresses, not
            // through the result argument.
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay"
            ).setMethodCallHandler { call, result ->
                when (call.method) {
                    "getDeliveryAddress" -> {
                        mPresenter.loadDeliveryAddress()
                    }
                    "showQuickCheckoutDialog" -> {
                        mDelegate.showQuickCheckoutDialog()
                    }
                    "onChooseAddress" -> {
                        // The argument is JSON text for one DeliveryAddress, converted to the
                        // AddressVO the presenter takes.
                        val deliveryAddressVO =
                            Gson().fromJson(
                                call.arguments.toString(),
                                DeliveryAddress::class.java
                            ).toAddressVO()
                        mPresenter.onChooseAddress(deliveryAddressVO)
                    }
                    "confirmChooseAddress" -> {
                        mPresenter.onConfirmChooseAddress()
                    }
                    "choosePictureFromGallery" -> {
                        // Both permissions are requested even for the gallery; the outcome arrives
                        // in onRequestPermissionsResult under RC_IMAGE_PICK.
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            RC_IMAGE_PICK
                        )
                        // Runs right after the request is sent, without waiting for the user's
                        // answer.
                        mPresenter.onChooseGallery()
                    }
                    "takePictureFromCamera" -> {
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            RC_CAMERA_OPEN
                        )
                        // Like the gallery case, the presenter is told before the permission
                        // outcome is known.
                        mPresenter.onChooseCamera()
                    }
                    "onTapCartItem" -> {
                        // The tapped item arrives as JSON text for a single SkuInCart.
                        mPresenter.onCartItemClicked(
                            Gson().fromJson(
                                call.arguments.toString(),
                                SkuInCart::class.java
                            )
                        )
                    }
                    "onChooseDeliveryType" -> {
                        // The delivery type arrives as plain text and is passed on unchanged.
                        mPresenter.onChooseDeliveryType(call.arguments.toString())
                    }
                    "onCartItemDeleteClickedFromCart" -> {
                        mPresenter.onCartItemDeleteClicked(
                            Gson().fromJson(
                                call.arguments.toString(),
                                SkuInCart::class.java
                            )
                        )
                    }
                    "onTapContinueShopping" -> {
                        mDelegate.onTapContinueShopping()
                    }
                    "onAppBarLeadingIconTapped" -> {
                        mDelegate.onTapAppBarLeadingIcon()
                    }
                    "onChangeCount" -> {
                        // Values are read through toString and toInt, so {"skuId": 12, "quantity":
                        // 3} becomes Pair(12, 3). A missing key gives the text "null", whose toInt
                        // throws NumberFormatException.
                        val data = call.arguments as Map<*, *>
                        val skuId = data["skuId"].toString().toInt()
                        val quantity = data["quantity"].toString().toInt()
                        mPresenter.onChangeCount(Pair(skuId, quantity))
                    }
                    "onRefreshCart" -> {
                        mPresenter.onResume()
                    }
                    "onExceedStock" -> {
                        val data = call.arguments as Map<*, *>
                        // Unlike onChangeCount, missing keys fall back. {"displayStock": 5,
                        // "quantity": 7} gives Pair(5, 7) with an empty image URL, and an empty
                        // map gives Pair(0, 0).
                        val maxStock = data["displayStock"]?.toString()?.toInt() ?: 0
                        val quantity = data["quantity"]?.toString()?.toInt() ?: 0
                        val skuImageUrl = data["imageUrl"]?.toString() ?: ""
                        mPresenter.onCartExceedStock(Pair(maxStock, quantity), skuImageUrl)
                    }
                    "onTapRetakePayslipImage" -> {
                        mPresenter.onTapRetakePayslipImage()
                    }
                    "onClickPromoCode" -> {
                        val data = call.arguments as Map<*, *>
                        // A missing key reaches the presenter as the text "null", not as an empty
                        // string.
                        val promoCode = data["promoCode"].toString()
                        val carryMode = data["carryMode"].toString()
                        // this inside the handler lambda is the fragment itself, which the
                        // presenter receives as its third argument.
                        mPresenter.onClickPromoCode(promoCode, carryMode, this)
                    }
                    "onTapSearchInCart" -> {
                        startActivity(Theme1SearchActivity.getNewIntent(requireContext()))
                    }
                    "onClickCheckout" -> {
                        onClickCheckout()
                    }
                    "onTapCheckout" -> {
                        // Missing fields are defaulted when passed to the presenter: deliveryType
                        // becomes "", addressId 0, storeId -1 and paymentMedia "". couponCode and
                        // selectedBank stay nullable.
                        val data = call.arguments as Map<*, *>
                        val deliveryType = data["deliveryType"]?.toString()
                        val addressId = data["addressId"]?.toString()?.toInt()
                        val couponCode = data["couponId"]?.toString()
                        // Date and time arrive as JSON text. An absent key becomes the text
                        // "null", which Gson parses to null.
                        val selectedSlot = Gson().fromJson(
                            data["deliveryDate"].toString(),
                            DeliverableDateAndTimeVO::class.java
                        )
                        val selectedTime =
                            Gson().fromJson(
                                data["deliveryTime"].toString(),
                                DeliveryTimeSlotVO::class.java
                            )
                        val storeId = data["storeId"]?.toString()?.toInt()
                        val paymentMedia = data["paymentMethod"]?.toString()
                        val selectedBank = data["selectedBank"]?.toString()
                        mPresenter.onTapCheckout(
                            deliveryType ?: "",
                            addressId ?: 0,
                            couponCode,
                            selectedSlot,
                            selectedTime,
                            storeId ?: -1,
                            paymentMedia ?: "",
                            selectedBank
                        )
                    }
                    "onClearDeliveryTypeAndPickUpInfo" -> {
                        mPresenter.onClearDeliveryTypeAndPickUpInfo()
                    }
                    // Any other call opens the notification screen
                    else -> {
                        startActivity(
                            NotificationActivity.newIntent(
                                requireActivity()
                            )
                        )
                    }
                }
            }
            // A second channel that repeats the two address calls of the main channel;
            // displayAddresses replies on both.
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay.address_dialog"
            ).setMethodCallHandler { call, result ->
                when (call.method) {
                    "getDeliveryAddress" -> {
                        mPresenter.loadDeliveryAddress()
                    }
                    "onChooseAddress" -> {
                        val deliveryAddressVO =
                            Gson().fromJson(
                                call.arguments.toString(),
                                DeliveryAddress::class.java
                            ).toAddressVO()
                        mPresenter.onChooseAddress(deliveryAddressVO)
                    }
                }
            }
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay.add_new_address_dialog"
            ).setMethodCallHandler { call, result ->
                when (call.method) {
                    "addNewAddress" -> {
                        // An unchecked cast: a non-map argument throws ClassCastException, which
                        // the surrounding try does not see because the handler runs later.
                        val data = call.arguments as Map<*, *>
                        val phone = data["phoneNumber"].toString()
                        val contactName = data["contactPersonName"].toString()
                        val address = data["fullAddress"].toString()
                        // City and township arrive as JSON text. Only the township's name and id
                        // go into the form, together with the phone, contact name and full
                        // address; the other slots are filled with 0, empty strings or null.
                        val city = Gson().fromJson(
                            data["city"].toString(),
                            CityOfTownships::class.java
                        )
                        val township = Gson().fromJson(
                            data["township"].toString(),
                            Township::class.java
                        )
                        val form =
                            DeliveryAddressFormVO(
                                address,
                                0,
                                phone,
                                contactName,
                                township.name,
                                "",
                                "",
                                null,
                                township.id,
                                null,
                                null,
                                null
                            )
                        mPresenter.onClickContinue(form)
                    }
                    "getCitiesAndTownships" -> {
                        // showPrepareForm sends its city and township list back on this same
                        // channel.
                        mPresenter.prepareTownShip()
                    }
                }
            }
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay.delivery_time_slot_dialog"
            ).setMethodCallHandler { call, result ->
                when (call.method) {
                    "getDeliveryTimeSlots" -> {
                        // bindDeliveryTimeSlots sends its results on this same channel.
                        mPresenter.getDeliveryTimeSlots()
                    }
                    "getPickUpTimeSlots" -> {
                        mPresenter.getPickUpTimeSlots()
                    }
                }
            }
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay.store_address_dialog"
            ).setMethodCallHandler { call, result ->
                when (call.method) {
                    "getSaleCenters" -> {
                        // showSaleCentres sends its list back on this same channel.
                        mPresenter.getSaleCentres(false)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // RC_CAMERA_OPEN launches a capture and any other code opens the gallery chooser. A denial
        // in either branch shows the permission dialog.
        if (requestCode == RC_CAMERA_OPEN) {
            // Indices 0 and 1 follow the request order, CAMERA and then WRITE_EXTERNAL_STORAGE,
            // and both must be granted (storage only below API 33, which never grants it). The array
            // is empty when the request was interrupted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // If no app can handle image capture, nothing happens and no dialog is shown.
                if (cameraIntent.resolveActivity(requireActivity().packageManager) != null) {
                    // EXTRA_OUTPUT makes the camera write the full picture into the file from
                    // createImageFile through a FileProvider content URI. That is why
                    // onActivityResult reads mCurrentPhotoPath instead of the returned intent.
                    cameraIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                            requireContext(),
                            "com.digizaay.osc.provider",
                            createImageFile()
                        )
                    )
                    startActivityForResult(cameraIntent, RC_CAMERA_OPEN)
                }
            } else {
                showPermissionRequiredDialog()
            }
        } else {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                val intentChooser = Intent.createChooser(intent, "Select Picture")
                startActivityForResult(intentChooser, RC_IMAGE_PICK)
            } else {
                showPermissionRequiredDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val selectedUri = data?.data
        // The gallery result needs RESULT_OK and a returned URI. The camera result below needs
        // only RESULT_OK, since its image sits at the path saved before launch.
        if (requestCode == RC_IMAGE_PICK && resultCode == Activity.RESULT_OK && selectedUri != null) {
            // The presenter gets the URI first. The full bitmap is then decoded, Base64 encoded
            // and sent to Flutter for preview.
            mPresenter.onPaySlipSelected(selectedUri)
            var bitmap =
                MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, selectedUri)
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay"
            )
                .invokeMethod("sendBase64PhotoToFlutter", bitmap.toBase64String())
        }
        if (requestCode == RC_CAMERA_OPEN && resultCode == Activity.RESULT_OK) {
            try {
                // "file:" plus the absolute path parses to a file-scheme URI, which getBitmap
                // reads through the content resolver.
                val imageUri = Uri.parse(mCurrentPhotoPath)
                mPresenter.onPaySlipSelected(imageUri)
                var bitmap =
                    MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, imageUri)
                MethodChannel(
                    shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                )
                    .invokeMethod("sendBase64PhotoToFlutter", bitmap.toBase64String())
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    private fun showPermissionRequiredDialog() {
        // A fresh dialog instance is built on each call.
        val dialog = WarningDialog(
            R.drawable.ic_permission,
            getString(R.string.label_require_permission_title),
            getString(R.string.label_require_permission_content)
        )

        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "WARNING_DIALOG")
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The US locale keeps the year-month-day_hour-minute-second stamp in ASCII digits whatever
        // the device language is.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val storageDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        // createTempFile creates an empty file in DCIM/Camera and adds its own random characters
        // between the "JPEG_<stamp>_" prefix and ".jpg". Two shots in the same second therefore
        // still get distinct names.
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            mCurrentPhotoPath = "file:" + absolutePath
        }
    }

    /**
     * The same JSON list goes to both the main channel and the address dialog channel, so either
     * Flutter listener can show it.
     */
    override fun displayAddresses(data: List<DeliveryAddress>) {
        shoppingCartFlutterFragment?.let {
            MethodChannel(
                it.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay"
            )
                .invokeMethod("displayAddresses", Gson().toJson(data))
            MethodChannel(
                shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay.address_dialog"
            )
                .invokeMethod("displayAddresses", Gson().toJson(data))
        }
    }

    /**
     * Sends one address as JSON on the main channel only.
     */
    override fun showSelectedAddressWithDeliveryAddressFormat(data: DeliveryAddress) {
        shoppingCartFlutterFragment?.let {
            MethodChannel(
                it.flutterEngine?.dartExecutor?.binaryMessenger,
                "com.digizaay"
            )
                .invokeMethod(
                    "showSelectedAddress",
                    Gson().toJson(data)
                )
        }
    }

    override fun displayCartList(data: List<SkuInCart>) {
        // Guests get the cart data after a 3 second delay
        if (UserPreference.isLoginUser()) {
            sendCartDataToFlutter(data)
        } else {
            // The guest delay here is the same three seconds that showPaymentMedia uses.
            Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    sendCartDataToFlutter(data)
                }
        }
    }

    /**
     * Sends under the same method name as displayUpdatedCartList, so Flutter receives a first load
     * and an update the same way.
     */
    private fun sendCartDataToFlutter(data: List<SkuInCart>) {
        try {
            shoppingCartFlutterFragment?.let {
                MethodChannel(
                    it.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                )
                    .invokeMethod("sendShoppingCartDataToFlutter", Gson().toJson(data))
            }
        } catch (e: Exception) {

        }
    }

    override fun displayUpdatedCartList(data: List<SkuInCart>) {
        try {
            shoppingCartFlutterFragment?.let {
                MethodChannel(
                    it.flutterEngine?.dartExecutor?.binaryMessenger,
                    "com.digizaay"
                )
                    .invokeMethod(
                        "sendShoppingCartDataToFlutter",
                        Gson().toJson(data)
                    )
            }
        } catch (e: Exception) {

        }
    }

    override fun updateTotalAmount(value: Int) {
        // The total is sent as a plain int after a 1.5 second delay; the empty error consumer
        // drops any error.
        Observable.timer(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                shoppingCartFlutterFragment?.let {
                    MethodChannel(
                        it.flutterEngine?.dartExecutor?.binaryMessenger,
                        "com.digizaay"
                    )
                        .invokeMethod(
                            "sendTotalAmountDataToFlutter",
                            value
                        )
                }
            }, {

            })
    }

    override fun displayOrders(data: List<SkuInCart>, deliveryFees: Int) {
    }

    override fun navigateToLogin() {
        startActivity(LoginActivity.getNewIntent(requireContext()))
    }

    override fun navigateToDetail(id: Int, skuId: Int) {
        // Passes both ids, so the details screen opens on that specific SKU.
        startActivity(ThemeOneProductDetailsFlutterActivity.getNewIntentWithSkuId(requireContext(), id, skuId))
    }

    /**
     * Shows the first image's medium URL, or an empty string when the item has no images.
     * Confirming runs the presenter's onCartItemDeleteConfirmed with the same item.
     */
    override fun showCartItemDeleteConfirm(skuInCart: SkuInCart) {
        //Delete confirm dialog
        val dialog = ConfirmDialog.newInstance(
            null,
            skuInCart.skuImages.firstOrNull()?.mediumImage ?: "",
            R.string.label_sure_to_delete,
            R.string.label_remove_cart_item,
            R.string.label_cancel,
            R.string.label_confirm
        ) {
            mPresenter.onCartItemDeleteConfirmed(skuInCart)
        }
        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "ADD_TO_CART_DIALOG")
        }
    }

    override fun showCartItemOutOfStockIncrementError(data: SkuInCart) {
        val theme3WarningDialog = Theme3WarningDialog.newInstance(
            R.drawable.img_warning,
            getString(R.string.lbl_exceed_than_available_stock),
            getString(R.string.label_order_quantity_exceed)
        )
        if (!theme3WarningDialog.isAdded) {
            theme3WarningDialog.show(childFragmentManager, "THEME3_WARNING_DIALOG")
        }
    }

    override fun showLogginRequired() {
        // On confirmation the presenter's onLoginConfirmed runs; opening the login screen is the
        // separate navigateToLogin call.
        showLoginConfirm() {
            mPresenter.onLoginConfirmed()
        }
    }

    override fun showExceedStock(stock: Pair<Int, Int>) {
        // The same dialog instance, created once per fragment, is shown unless it already shows;
        // then it takes the new stock from the presenter's stockLiveData.
        if (!exceedAvailableStockDialog.isAdded) {
            exceedAvailableStockDialog.show(childFragmentManager, "EXCEED_AVAILABLE_STOCK_DIALOG")
        }
    }

    /**
     * true disables the Flutter checkout button and false enables it; the empty string is only a
     * placeholder argument.
     */
    override fun includeExceedStock(isQuantityExceed: Boolean) {
        shoppingCartFlutterFragment?.let {
            if (isQuantityExceed) {
                MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                    .invokeMethod("disableCheckoutButton", "")
            } else {
                MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                    .invokeMethod("enableCheckoutButton", "")
            }
        }
    }

    override fun handleAddressState(data: List<AddressVO>) {
    }

    override fun showAddressError() {
    }

    override fun showDeliveryAddressError() {
    }

    /**
     * Goes from native to Flutter. A Dart call with the same name goes the other way, to the
     * delegate.
     */
    override fun showQuickCheckoutDialog() {
        MethodChannel(
            shoppingCartFlutterFragment?.flutterEngine?.dartExecutor?.binaryMessenger,
            "com.digizaay"
        ).invokeMethod("showQuickCheckoutDialog", "")
    }

    override fun showPaymentMedia(list: List<PaymentMediaVO>) {
        // Logged-in users get the list at once, while guests get it after three seconds, as in
        // displayCartList.
        if (UserPreference.isLoginUser()) {
            sendPaymentMediaDataToFlutter(list)
        } else {
            Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    sendPaymentMediaDataToFlutter(list)
                }
        }
    }

    private fun sendPaymentMediaDataToFlutter(list: List<PaymentMediaVO>) {
        shoppingCartFlutterFragment?.let {
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                .invokeMethod("showPaymentMedia", Gson().toJson(list))
        }
    }

    override fun showToChooseTimeSlotError() {

    }

    override fun showConnectionError() {

    }

    override fun scrollToSelectedAddress(index: Int) {
    }

    override fun disableBankTransfer() {
        try {
            shoppingCartFlutterFragment?.let {
                // Tells Flutter to disable the bank transfer option; exceptions are swallowed as
                // in the cart sends.
                MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                    .invokeMethod("disableBankTransfer", "")
            }
        } catch (e: Exception) {

        }
    }

    override fun showCheckOutSuccess() {
        // The "Go to Home" button starts MainActivity with NEW_TASK and CLEAR_TASK, which clears
        // the current task so Back does not return to the cart.
        val theme3WarningDialog = Theme3WarningDialog.newInstance(
            R.drawable.ic_checkout,
            getString(R.string.lbl_success_checkout_en),
            getString(R.string.lbl_msg_checkout_success),
            "Go to Home"
        ) {
            startActivity(
                MainActivity.getNewIntent(requireContext()).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
            )
        }
        if (!theme3WarningDialog.isAdded) {
            theme3WarningDialog.show(childFragmentManager, "THEME3_WARNING_DIALOG")
        }
    }

    override fun navigateToPickUpOrDelivery() {
        // Shown on the activity's fragment manager rather than the child manager, so the dialog is
        // not owned by this fragment.
        PickUpOrDeliveryFragmentT1.newInstance().show(requireActivity().supportFragmentManager, "PICK_UP_OR_DELIVERY_DIALOG")
    }

    override fun navigateToDeliveryAddressStepOne() {
        startActivity(CheckOutStepOneActivity.newIntent(requireContext(), false))
    }

    override fun navigateToCheckOutStepTwo(
        time: DeliveryTimeSlotVO?,
        deliveryAddress: Int
    ) {
    }

    override fun navigateToCheckOutStepThreeByShop() {
    }

    override fun showStoreNotSelectedError() {
    }

    override fun navigateToCheckOutStepTwoByShop(
        time: DeliveryTimeSlotVO?,
        selectedStore: SaleCentreVO
    ) {
    }

    override fun showTimeSlotErrForPickUp() {
    }

    override fun showPaySlipEmptyError() {
        // Uses a "Confirm" button label and no action callback.
        val theme3WarningDialog = Theme3WarningDialog.newInstance(
            R.drawable.ic_upload_payslip,
            getString(R.string.lbl_title_submit_receipt),
            getString(R.string.lbl_msg_submit_receipt),
            "Confirm")
        if (!theme3WarningDialog.isAdded) {
            theme3WarningDialog.show(childFragmentManager, "THEME3_WARNING_DIALOG")
        }
    }

    override fun showNoTimeSlot(date: String) {
    }

    override fun showNoTimeSlotForPickUp(date: String) {
    }

    override fun showOrderRemarkInfoDialog() {
    }

    override fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>) {
        shoppingCartFlutterFragment?.let {
            // Only the count is sent; a list of three notifications sends 3.
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                .invokeMethod("showNotificationCountInCartScreen", notificationList.size)
        }
    }

    override fun showPhoneDialogToCheckout() {
        // A missing phone number is handed to the hosting activity through the delegate.
        mDelegate.hasNotPhone()
    }

    override fun showDisableDeliveryDialog() {
    }

    /**
     * Uses the same layout and tag as showCartItemDeleteConfirm but runs the caller's onTapDelete
     * and the lbl_confirm label.
     */
    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {
        //Delete confirm dialog
        val dialog = ConfirmDialog.newInstance(
            null,
            skuInCart.skuImages.firstOrNull()?.mediumImage ?: "",
            R.string.label_sure_to_delete,
            R.string.label_remove_cart_item,
            R.string.label_cancel,
            R.string.lbl_confirm,
            onTapDelete
        )
        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "ADD_TO_CART_DIALOG")
        }
    }

    override fun bindDeliverableDates(data: List<String>) {
    }

    override fun bindPickUpDates(data: List<String>) {
    }

    override fun onClickHomeCardView() {}

    override fun onClickShopCardView() {}

    override fun showNameError() {
    }

    override fun showPhoneError() {
    }

    override fun displayAddNewAddressForm() {
    }

    override fun navigateToAddressBook() {
    }

    override fun showRemoveSuccess() {
        // Shows a custom toast with fixed English text and the remove-from-cart color and icon.
        showCustomToast(
            Toast(getAppContext()),
            R.color.colorRemoveFromCart,
            R.drawable.ic_remove_from_cart_toast,
            "You removed item from your cart.",
            "",
            requireActivity()
        )
    }

    override fun showRemovePromo(totalAmount: Int, deliveryFees: Int) {
    }

    override fun hideDefaultDeliveryFee() {
        shoppingCartFlutterFragment?.let {
            // Empty string argument; showDefaultDeliveryFee sends the charge as an int instead.
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                .invokeMethod("hideDefaultDeliveryFee", "")
        }
    }

    override fun showDefaultDeliveryFee(charge: Int) {
        shoppingCartFlutterFragment?.let {
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                .invokeMethod("showDefaultDeliveryFee", charge)
        }
    }

    override fun showPromoCodeWarning(promoCodeWarning: String) {
        shoppingCartFlutterFragment?.let {
            // The warning text is passed to Flutter as it is.
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                .invokeMethod("showPromoCodeWarning", promoCodeWarning)
        }
    }

    override fun showPromoCodeApply(coupon: CouponVO) {
        shoppingCartFlutterFragment?.let {
            // The applied coupon is sent as JSON on the main channel.
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay")
                .invokeMethod("showPromoCodeApply", Gson().toJson(coupon))
        }
    }

    override fun displayHomeDeliveryTimeSlot(data: List<DeliveryTimeSlotVO>, date: String) {
    }

    override fun displayPickUpTimeSlot(data: List<DeliveryTimeSlotVO>, date: String) {
    }

    override fun selectedPickUpTimeSlot(data: List<DeliveryTimeSlotVO>) {
    }

    override fun updateHomeTimeSlot(data: List<DeliveryTimeSlotVO>) {
    }

    override fun showPrepareForm(townShipList: List<CityOfTownships>) {
        shoppingCartFlutterFragment?.let {
            // Replies on the add-new-address channel to its "getCitiesAndTownships" call.
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay.add_new_address_dialog")
                .invokeMethod("displayCitiesAndTownships", Gson().toJson(townShipList))
        }
    }

    override fun bindDeliveryTimeSlots(data: List<DeliverableDateAndTimeVO>) {
        shoppingCartFlutterFragment?.let {
            // Replies on the time slot channel with dates and their slots as JSON.
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay.delivery_time_slot_dialog")
                .invokeMethod("showDeliveryTimeSlots", Gson().toJson(data))
        }
    }

    override fun showSaleCentres(list: List<SaleCentreVO>) {
        shoppingCartFlutterFragment?.let {
            // Replies on the store address channel to its "getSaleCenters" call.
            MethodChannel(it.flutterEngine?.dartExecutor?.binaryMessenger, "com.digizaay.store_address_dialog")
                .invokeMethod("showSaleCentres", Gson().toJson(list))
        }
    }

    override fun updateSelectedAddress(data: List<SaleCentreVO>) {
    }
}
