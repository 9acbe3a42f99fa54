/*
 * Runs the last checkout step, where the user pays either by the direct option, which becomes a
 * pick-up store option when a store id is given, or by bank transfer with an image of the pay
 * slip. onCreate reads the order details from the launching intent, wires the two payment view
 * pods to the presenter, and then hands the presenter the store id, the truncated total and the
 * address id. The presenter answers through the CheckOutStepThreeView methods to switch pods, show
 * bank data, raise errors or move to the completion screen. A pay slip arrives in three hops: a
 * permission request, then an activity started from onRequestPermissionsResult, then
 * onActivityResult passing the image Uri to the presenter. The camera target path is state shared
 * between createImageFile and onActivityResult, and it survives re-creation through the saved
 * state.
 */
package com.zalvebex.emp.activities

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
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import cn.pedant.SweetAlert.SweetAlertDialog

import com.zalvebex.emp.R
import com.zalvebex.emp.utils.copyToClipboard
import com.zalvebex.emp.views.pods.CheckOutStepThreeBankTransferPayViewPod
import com.zalvebex.emp.views.pods.CheckOutStepThreeDirectPayViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared_logic.mvp.presenters.CheckOutStepThreePresenterImpl
import com.zalvebex.shared_logic.mvp.views.CheckOutStepThreeView
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.utils.disposeBy

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_check_out_step_three.*

class CheckOutStepThreeActivity :
    BaseActivity<CheckOutStepThreePresenterImpl>(), CheckOutStepThreeView {

    // This is -1 when the intent has no store id. Any other value makes setUpListener show the
    // pick-up store icon and label on the direct card.
    private var storedId = 0
    private var mDeliverFee = 0
    private var loadingDialog: SweetAlertDialog? = null
    // This is read as a Double but passed to the presenter through toInt, so 1500.75 becomes 1500.
    // It is -1.0 when the extra is missing.
    private var mTotalAmount = 0.0
    // The coupon, slot time, remark and date are not used here beyond setUpViewPodListener, which
    // passes them unchanged to both pods.
    private var mCouponId: String? = null
    private var mSlotTime: String? = null
    // This is -1 when the extra is absent, which includes a null deliveryAddressId given to
    // newIntentByShop.
    private var mDeliveryAddressId: Int = 0
    private var mRemark: String? = null
    private var mDate: String? = null

    override val presenterImplClass: Class<CheckOutStepThreePresenterImpl> =
        CheckOutStepThreePresenterImpl::class.java

    // Both pods are assigned in initViewPod, and any use before that throws. For that reason
    // onCreate calls initViewPod before setUpViewPodListener and before onUIReady.
    private lateinit var mCheckOutStepThreeDirectPayViewPod: CheckOutStepThreeDirectPayViewPod
    private lateinit var mCheckOutStepThreeBankTransferPayViewPod: CheckOutStepThreeBankTransferPayViewPod

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_out_step_three)
        // This is read before any result callback, because after re-creation onActivityResult runs
        // after onCreate and parses this path.
        mCurrentPhotoPath = savedInstanceState?.getString(STATE_PHOTO_PATH) ?: ""
        setUpActionBar()

        // Missing number extras fall back to -1 or -1.0, and missing string extras fall back to
        // null.
        storedId = intent.getIntExtra(EXTRA_STORE_ID, -1)
        mTotalAmount = intent.getDoubleExtra(EXTRA_TOTAL_AMOUNT, -1.0)
        mRemark = intent.getStringExtra(EXTRA_REMARK)
        mCouponId = intent.getStringExtra(EXTRA_COUPON_ID)
        mSlotTime = intent.getStringExtra(EXTRA_SLOT_TIME)
        mDeliveryAddressId = intent.getIntExtra(EXTRA_DELIVERY_ADDRESS_ID, -1)
        mDate = intent.getStringExtra(EXTRA_DATE)

        setUpListener()
        initViewPod()
        setUpViewPodListener(mRemark, mCouponId, mSlotTime, mDate)

        // This is called last, after the pods and listeners exist, because the presenter answers
        // through view methods that use the pods.
        mPresenter.onUIReady(this, storedId, mTotalAmount.toInt(), mDeliveryAddressId)
    }

    private fun setUpActionBar() {
        setSupportActionBar(toolbarCheckOutStepThree)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarCheckOutStepThree.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setUpListener() {
        // Sets the starting look, with the direct card outlined and the bank transfer card plain.
        // The visibility of the pods is left as the layout sets it.
        rlDirectPay.setBackgroundResource(R.drawable.check_out_step_one_stroke)
        rlInDirectPay.setBackgroundColor(resources.getColor(R.color.colorThemeBackground))

        // The cards do not restyle themselves. The switch happens only when showDirectPayment or
        // showBankTransferPayment is called.
        cvDirectPay.setOnClickListener {
            this.mPresenter.onDirectPayClick()
        }
        cvInDirectPay.setOnClickListener {
            this.mPresenter.onBankTransferPayClick()
        }

        if (storedId != -1) {
            ivDirect.setImageResource(R.drawable.ic_cash_on_shop)
            tvDirect.text = getString(R.string.tv_pick_up_store)
        }else{
            ivDirect.setImageResource(R.drawable.direct_pay)
            tvDirect.text = getString(R.string.tv_direct_pay)
        }
    }

    private fun initViewPod() {
        // The synthetic views are cast to their pod types and given the presenter as delegate, so
        // pod events reach the presenter without passing through this activity.
        mCheckOutStepThreeDirectPayViewPod = vpCheckOutStepThreeDirectPay as CheckOutStepThreeDirectPayViewPod
        mCheckOutStepThreeDirectPayViewPod.setDelegate(this.mPresenter)

        mCheckOutStepThreeBankTransferPayViewPod = vpCheckOutStepThreeBankTransferPay as CheckOutStepThreeBankTransferPayViewPod
        mCheckOutStepThreeBankTransferPayViewPod.setDelegate(this.mPresenter)
    }

    // Outlines the chosen card, resets the other card to the theme background and shows only its
    // own pod. showBankTransferPayment mirrors this.
    override fun showDirectPayment() {
        rlDirectPay.setBackgroundResource(R.drawable.check_out_step_one_stroke)
        rlInDirectPay.setBackgroundColor(resources.getColor(R.color.colorThemeBackground))

        vpCheckOutStepThreeDirectPay.visibility = View.VISIBLE
        vpCheckOutStepThreeBankTransferPay.visibility = View.GONE
    }

    override fun showBankTransferPayment() {
        rlInDirectPay.setBackgroundResource(R.drawable.check_out_step_one_stroke)
        rlDirectPay.setBackgroundColor(resources.getColor(R.color.colorThemeBackground))

        vpCheckOutStepThreeBankTransferPay.visibility = View.VISIBLE
        vpCheckOutStepThreeDirectPay.visibility = View.GONE
    }

    private fun setUpViewPodListener(remark: String?, couponId: String?, slotTime: String?, date: String?) {
        // The two pods use differently named setters, but both receive the values in the order
        // coupon, remark, slot time, date.
        mCheckOutStepThreeBankTransferPayViewPod.setOnClickListener(couponId, remark, slotTime, date)
        mCheckOutStepThreeDirectPayViewPod.setUpListener(couponId, remark, slotTime, date)
    }

    override fun showPaymentMedia(list: List<PaymentMediaVO>) {
        // Payment media go only to the bank transfer pod. showBankAccountNo then fills that same
        // pod with a single entry.
        mCheckOutStepThreeBankTransferPayViewPod.setData(list)
    }

    override fun showBankAccountNo(vo: PaymentMediaVO) {
        mCheckOutStepThreeBankTransferPayViewPod.setBankAccountInformation(vo)
    }

    override fun showPaymentMediaNotSelectedError() {
        val warningDialog = WarningDialog.newInstance(
            R.drawable.ic_bank,
            getString(R.string.label_select_bank),
            getString(R.string.label_copy_acc_number_and_send_amount)
        )

        if (!warningDialog.isAdded) {
            warningDialog.show(supportFragmentManager, "WARNING_DIALOG")
        }
    }

    override fun showPaySlipEmptyError() {
        val warningDialog = WarningDialog.newInstance(
            R.drawable.ic_upload_voucher,
            getString(R.string.label_upload_voucher_mm),
            getString(R.string.label_upload_voucher_content_mm)
        )

        if (!warningDialog.isAdded) {
            warningDialog.show(supportFragmentManager, "WARNING_DIALOG")
        }
    }

    override fun showCheckOutSuccess() {
        // true marks a checkout by bank transfer, whose pay slip was sent. finish() drops this
        // screen so back navigation does not return to payment.
        startActivity(PaymentCompleteActivity.newIntent(this, true))
        finish()
    }

    override fun showCopyText(text: String) {

        copyToClipboard(this, text)
    }

    override fun openCamera() {
        // This only asks for permissions. The capture file and the camera intent are made in
        // onRequestPermissionsResult when the answer comes back with RC_CAMERA_OPEN.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            RC_CAMERA_OPEN
        )
    }

    override fun openGallery() {
        // Any request code other than RC_CAMERA_OPEN is treated as the gallery path in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            RC_IMAGE_PICK
        )
    }

    override fun showPaySlip(imageUri: Uri) {
        // Shows the image the presenter passes back. closeImageView clears it from the same pod.
        mCheckOutStepThreeBankTransferPayViewPod.setImage(imageUri)
    }

    override fun closeImageView() {
        mCheckOutStepThreeBankTransferPayViewPod.clearImage()
    }

    override fun navigateGoBackHome() {
        // false sends the same completion screen for a direct pay, without the pay slip label, and
        // this screen is also finished.
        startActivity(PaymentCompleteActivity.newIntent(this, false))
        finish()
    }

    override fun disableCODOption() {
        // Hides the option row so no switch is possible and leaves only the bank transfer pod
        // showing. disableBankTransfer is the mirror case, with only the direct pod showing.
        gone(llPayment)
        gone(vpCheckOutStepThreeDirectPay)
        visible(vpCheckOutStepThreeBankTransferPay)
    }

    override fun disableBankTransfer() {
        gone(llPayment)
        gone(vpCheckOutStepThreeBankTransferPay)
        visible(vpCheckOutStepThreeDirectPay)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For a gallery result, these checks make data.data non-null at the !! below. A cancelled
        // or empty result is ignored.
        if (requestCode == RC_IMAGE_PICK && resultCode == Activity.RESULT_OK && data != null && data.data != null) {

            val uri = data.data
            mPresenter.onPaySlipSelected(uri!!)
        }

        // The returned intent is not read here. The photo was written to the file created just
        // before the launch, so its stored file: path is parsed back into a Uri.
        if (requestCode == RC_CAMERA_OPEN && resultCode == Activity.RESULT_OK) {
            try {
                val uri = Uri.parse(mCurrentPhotoPath)
                mPresenter.onPaySlipSelected(uri)


            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Requests from openCamera and openGallery both land here and are split by request code.
        if (requestCode == RC_CAMERA_OPEN) {
            // Only the first two results are checked: CAMERA and WRITE_EXTERNAL_STORAGE, in the
            // order requested. From API 33 storage is never granted, and the picture folder needs none.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(packageManager) != null)
                    // The file is created and the camera launched 500 ms after the grant, on the
                    // main thread. The subscription is added to disposeBag, disposed in onDestroy.
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {

                            // createImageFile runs here, right before the launch, so
                            // mCurrentPhotoPath names the file this camera call writes to. The
                            // camera gets a content Uri for that file, while the file: path is
                            // kept for onActivityResult.
                            var photoURI: Uri = FileProvider.getUriForFile(
                                this@CheckOutStepThreeActivity,
                                "com.digizaay.osc.provider",
                                createImageFile()
                            )
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                            startActivityForResult(takePictureIntent, RC_CAMERA_OPEN)
                        }.disposeBy(disposeBag)
            } else {
                showPermissionRequiredDialog()
            }

        } else {
            // The gallery request asks for the same three permissions, but picking an image needs
            // neither CAMERA nor WRITE: only READ_EXTERNAL_STORAGE (index 2), never granted from API 33.
            if (grantResults.isNotEmpty() && (grantResults[2] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                // Opens an ACTION_GET_CONTENT chooser for any image type. The picked image returns
                // with RC_IMAGE_PICK to onActivityResult.
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    RC_IMAGE_PICK
                )
            } else {
                showPermissionRequiredDialog()
            }
        }
    }

    private fun showPermissionRequiredDialog() {
        // This is shown whenever a needed permission is refused. Nothing is retried, so openCamera
        // or openGallery must run again.
        val warningDialog = WarningDialog(
            R.drawable.ic_permission,
            getString(R.string.label_require_permission_title),
            getString(R.string.label_require_permission_content)
        )

        if (!warningDialog.isAdded) {
            warningDialog.show(supportFragmentManager, "WARNING_DIALOG")
        }
    }

    // when take a photo from the Camera
    private val disposeBag = CompositeDisposable()
    // This holds the path of the most recent capture target and stays empty until createImageFile
    // runs. It is kept in the saved state, as the screen may be re-created while the camera is open.
    private var mCurrentPhotoPath = ""

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_PHOTO_PATH, mCurrentPhotoPath)
    }

    override fun onDestroy() {
        // Disposing first cancels a pending 500 ms timer, so the camera is not launched for a
        // destroyed screen.
        disposeBag.dispose()
        super.onDestroy()
    }

    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws inside the timer callback.
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // The yyyyMMdd_HHmmss stamp has 15 characters, and createTempFile adds random digits
        // between the prefix and the suffix. Two captures in the same second therefore still get
        // distinct files.
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Save a file: path for reading the captured photo in onActivityResult
            mCurrentPhotoPath = "file:${absolutePath}"
        }
    }

    companion object {

        /**
         * These keys are shared by newIntentByShop and onCreate. A key changed in one place only
         * is read back as its default.
         */
        private const val EXTRA_STORE_ID = "store_id"
        private const val EXTRA_PICK_UP_TIME_SLOT = ""
        private const val EXTRA_SLOT_TIME = "slot_time"
        private const val EXTRA_DELIVERY_ADDRESS_ID = "delivery_address_id"
        private const val EXTRA_TOTAL_AMOUNT = "total_amount"
        private const val EXTRA_COUPON_ID = "coupon_id"
        private const val EXTRA_REMARK = "remark"
        private const val EXTRA_DELIVERY_FEE = "delivery_fee"
        private const val EXTRA_DATE = "extra_date"
        /**
         * Each code serves both the permission request and the activity it leads to, so the two
         * codes must differ.
         */
        private const val RC_IMAGE_PICK = 1
        private const val RC_CAMERA_OPEN = 2
        private const val STATE_PHOTO_PATH = "photo_path"

        /**
         * Builds the launch intent for this screen. deliveryAddressId is stored boxed, and a null
         * value is read back as -1 by getIntExtra.
         */
        fun newIntentByShop(
            context: Context,
            storedId: Int,
            totalAmount: Double,
            couponId: String?,
            extraRemark: String,
            deliveryAddressId: Int?,
            slotTime: String?,
            date: String?
        ): Intent {
            val intent = Intent(context, CheckOutStepThreeActivity::class.java)
            intent.putExtra(EXTRA_STORE_ID, storedId)
            intent.putExtra(EXTRA_TOTAL_AMOUNT, totalAmount)
            intent.putExtra(EXTRA_COUPON_ID, couponId)
            intent.putExtra(EXTRA_REMARK, extraRemark)
            intent.putExtra(EXTRA_DELIVERY_ADDRESS_ID, deliveryAddressId)
            intent.putExtra(EXTRA_SLOT_TIME, slotTime)
            intent.putExtra(EXTRA_DATE, date)
            return intent
        }
    }
}
