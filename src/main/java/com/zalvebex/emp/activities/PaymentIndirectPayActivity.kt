/*
 * Lets the user upload a payment slip for an order, either picked from the gallery or taken with
 * the camera, and choose a payment medium from a list. The activity only renders what the
 * presenter tells it to, through the view callbacks, and forwards clicks and the chosen image URI
 * back to the presenter. Getting an image takes two steps: a permission request whose request code
 * decides between gallery and camera, then an activity result carrying that same code. For the
 * camera, the target file path is kept in a field and in the saved state, so the result can be
 * read back even after the screen is re-created.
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
import com.zalvebex.emp.adapters.PaymentMediaAdapter
import com.zalvebex.emp.utils.copyToClipboard
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.emp.utils.showSweetAlertLoading
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared_logic.mvp.presenters.PaymentIndirectPayPresenter
import com.zalvebex.shared_logic.mvp.views.PaymentIndirectPayVIew
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_indirect_pay.*

class PaymentIndirectPayActivity : BaseActivity<PaymentIndirectPayPresenter>(), PaymentIndirectPayVIew {
    // Built in setupRecyclerView with the presenter passed in, so it must exist before the
    // presenter can push any list into it.
    private lateinit var adapter: PaymentMediaAdapter
    // Holds a "file:" URI string, not a bare path, so Uri.parse in onActivityResult can use it
    // directly. It stays empty until createImageFile runs.
    private var mCurrentPhotoPath = ""
    // Only assigned in displayLoading, so hideLoading must not be called before it, or the
    // lateinit access throws.
    private lateinit var loadingDialog: SweetAlertDialog

    override val presenterImplClass = PaymentIndirectPayPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_indirect_pay)
        // Restored before anything else, so a camera result that arrives after re-creation still
        // finds the file the camera wrote.
        mCurrentPhotoPath = savedInstanceState?.getString(STATE_PHOTO_PATH) ?: ""
        setupToolbar()
        setupRecyclerView()
        setupListeners()
        // Called last because the presenter may call showPaymentMedia right away, which needs the
        // adapter set up above. The id is -1 when the activity was started through newIntent,
        // which carries no store id.
        mPresenter.onUIReady(this, intent.getIntExtra(EXTRA_STORE_ID, -1))
    }

    override fun showPaymentMedia(list: MutableList<PaymentMediaVO>) {
        adapter.setNewData(list)
    }

    override fun showPaymentMediaNotSelectedError() {
        showSweetAlertError(getString(R.string.empty_payment))
    }

    override fun showPaySlipEmptyError() {
        showSweetAlertError(getString(R.string.empty_payslip))
    }

    override fun showTotalAmount(total: Int) {
        tvTotal.text = getLakhsOrKyatsValue(this, total)
    }

    override fun showBankAccountNo(vo: PaymentMediaVO) {
        tvAccountNo.visibility = View.GONE
        tvAccountNo.text = getString(R.string.format_bank_account_no, vo.name)
        tvAccountNoClip.text = vo.account_number
        tvAccountNo.visibility = View.VISIBLE
        tvAccountNoClip.visibility = View.VISIBLE
        vSep3.visibility = View.VISIBLE
    }

    override fun displayError(str: String) {
        showSweetAlertError(str)
    }

    override fun showCheckOutSuccess() {
        startActivity(PaymentCompleteActivity.newIntent(this, true))
        finish()
    }

    override fun displayLoading() {
        loadingDialog = showSweetAlertLoading()
    }

    override fun hideLoading() {
        loadingDialog.dismissWithAnimation()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvAppName.text = resources.getString(R.string.str_screen_payment_counter)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        adapter = PaymentMediaAdapter(this, mPresenter)
        rvBanks.adapter = adapter
    }

    private fun setupListeners() {
        // Both buttons request the same two permissions; only the request code differs, and
        // onRequestPermissionsResult uses it to choose between gallery and camera.
        btnPickGallery.setOnClickListener {
            ActivityCompat
                    .requestPermissions(
                            this,
                            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            RC_IMAGE_PICK
                    )
        }
        btnPickCamera.setOnClickListener {
            ActivityCompat
                    .requestPermissions(
                            this,
                            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            RC_CAMERA_OPEN
                    )
        }
        ivClearPaySlip.setOnClickListener {
            mPresenter.onPaySlipCleared()
        }
        btnContinue.setOnClickListener {
            mPresenter.onContinueClicked()
        }
        // Copies whatever account number showBankAccountNo last put into this view.
        tvAccountNoClip.setOnClickListener {
            copyToClipboard(tvAccountNoClip.text.toString())
        }
    }

    // Mirrors clearPaySlip: one shows the preview frame and hides the upload prompt, the other
    // does the reverse.
    override fun showPaySlip(imageUri: Uri) {
        ivPaySlip.setImageURI(imageUri)
        selectedImageFrame.visibility = View.VISIBLE
        tvUploadLabel.visibility = View.GONE
        container.visibility = View.GONE
    }

    override fun clearPaySlip() {
        ivPaySlip.setImageURI(null)
        selectedImageFrame.visibility = View.GONE
        tvUploadLabel.visibility = View.VISIBLE
        container.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without a URI, is ignored and leaves the current slip as
        // it is.
        if (requestCode == RC_IMAGE_PICK && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            mPresenter.onPaySlipSelected(data.data!!)
        }
        // No data intent is checked here because the camera was given EXTRA_OUTPUT and writes into
        // the file instead of returning a URI.
        if (requestCode == RC_CAMERA_OPEN && resultCode == Activity.RESULT_OK) {
            try {
                // mCurrentPhotoPath was set by createImageFile just before the camera was
                // launched, and kept in the saved state if the screen was re-created meanwhile, so
                // this points at the file the camera wrote into.
                val uri = Uri.parse(mCurrentPhotoPath)
                mPresenter.onPaySlipSelected(uri)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == RC_CAMERA_OPEN) {
            // Indexes follow the order of the array passed to requestPermissions: 0 is CAMERA. The
            // slip needs no WRITE_EXTERNAL_STORAGE (1), which is never granted from API 33.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // If no app can handle image capture, nothing happens and no error is shown.
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    // createImageFile sets mCurrentPhotoPath as a side effect before the camera
                    // starts. The camera app gets a content URI from FileProvider, whose authority
                    // must match a provider declared for the app, or getUriForFile throws.
                    takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, "com.digizaay.osc.provider", createImageFile())
                    )
                    startActivityForResult(takePictureIntent, RC_CAMERA_OPEN)
                }
            } else {
                showSweetAlertError(getString(R.string.permissions_needed))
            }
        } else {
            // Every request code other than RC_CAMERA_OPEN ends up here, so it opens the gallery
            // picker. Picking needs no CAMERA (0), only storage (1), which from API 33 is never granted.
            if (grantResults.isNotEmpty() && (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                // For example, results [DENIED, GRANTED] still open the picker, since only index 1
                // is checked here.
                val intent = Intent()
                intent.setType("image/*")
                intent.setAction(Intent.ACTION_GET_CONTENT)
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RC_IMAGE_PICK)
            } else {
                showSweetAlertError(getString(R.string.permissions_needed))
            }
        }
    }

    // Keeps the camera target path across re-creation. It is read back in onCreate.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_PHOTO_PATH, mCurrentPhotoPath)
    }

    // Creates a uniquely named file in the app's own Pictures folder for the camera to fill. It
    // throws IOException if the file cannot be created there.
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // createTempFile adds a random part after this prefix, so two photos taken in the same
        // second still get different files.
        val imageFileName = "JPEG_" + timeStamp + "_"
        // If external storage is unavailable this can be null, and createTempFile then uses the
        // default temp directory.
        val storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(imageFileName, ".jpg", storageDirectory)
        // Remembered so the camera result can be read back in onActivityResult
        mCurrentPhotoPath = "file:" + image.absolutePath
        return image
    }

    companion object {
        /**
         * Each code is used twice: once as the permission request code and again for the matching
         * startActivityForResult, so the two codes must stay distinct.
         */
        private const val RC_IMAGE_PICK = 1
        private const val RC_CAMERA_OPEN = 2

        private const val EXTRA_STORE_ID = "store_id"
        private const val STATE_PHOTO_PATH = "photo_path"

        /**
         * Opens the screen without a store id, so the presenter receives -1.
         */
        fun newIntent(context: Context) = Intent(context, PaymentIndirectPayActivity::class.java)

        /**
         * Same as newIntent but also carries the store id that onCreate passes to the presenter.
         */
        fun newStorePickUpIntent(context: Context, storeId: Int): Intent {
            val intent = newIntent(context)
            intent.putExtra(EXTRA_STORE_ID, storeId)
            return intent
        }
    }
}
