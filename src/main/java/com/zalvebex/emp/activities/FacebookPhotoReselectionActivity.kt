/*
 * Lets the user pick a profile photo or skip: a chosen image is read through the content resolver,
 * Base64-encoded and handed to FacebookPhotoReselectionPresenterImpl, which gets this activity as
 * its view in onUIReady. The presenter is told the UI is ready only after both buttons are wired.
 * Where the user goes afterwards depends on the quick-checkout flag put in by getNewIntent.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.zalvebex.emp.R
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared_logic.mvp.presenters.FacebookPhotoReselectionPresenterImpl
import com.zalvebex.shared_logic.mvp.views.FacebookPhotoReselectionView
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import kotlinx.android.synthetic.main.activity_facebook_photo_reselection.*

/** A profile photo for a Facebook account that came without one. */
class FacebookPhotoReselectionActivity : BaseActivity<FacebookPhotoReselectionPresenterImpl>(),
    FacebookPhotoReselectionView {

    override val presenterImplClass = FacebookPhotoReselectionPresenterImpl::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facebook_photo_reselection)
        btnChoosePhoto.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
        }
        btnSkip.setOnClickListener { mPresenter.onClickSkip() }
        mPresenter.onUIReady(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or another request's result is ignored, so the presenter hears
        // nothing and the screen stays.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) return
        // With no intent, no URI or a null stream nothing is sent; use closes the stream even if
        // reading throws. The whole image is read into memory, and NO_WRAP keeps the Base64 text
        // free of line breaks.
        data?.data?.let { contentResolver.openInputStream(it) }?.use {
            mPresenter.onPhotoChosen(Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
        }
    }

    override fun showUser(user: LoginUserVO) {
        tvName.text = user.name
        ivPhoto.bindImageWithUrl(user.profileImage)
    }

    // From the quick checkout the customer goes back to it, else home.
    override fun navigateToNextScreen() {
        // The flag defaults to false, so an intent without it restarts the home and clears this
        // task's other activities.
        if (!intent.getBooleanExtra(EXTRA_QUICK_CHECKOUT, false)) {
            startActivity(MainActivity.getNewIntent(this))
            finishAffinity()
        } else finish()
    }

    companion object {
        private const val REQUEST_PHOTO = 1
        private const val EXTRA_QUICK_CHECKOUT = "EXTRA_QUICK_CHECKOUT"

        fun getNewIntent(context: Context, quickCheckout: Boolean): Intent =
            Intent(context, FacebookPhotoReselectionActivity::class.java).putExtra(EXTRA_QUICK_CHECKOUT, quickCheckout)
    }
}
