/*
 * Lets a user replace the profile photo after a Facebook login. The stored user is shown first;
 * the chosen image is sent as base64, and success, like skipping, moves to the next screen.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.mvp.views.FacebookPhotoReselectionView
import com.zalvebex.shared_logic.utils.UserPreference

class FacebookPhotoReselectionPresenterImpl : BasePresenter<FacebookPhotoReselectionView>() {

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        // Nothing is shown when no user is stored.
        UserPreference.user?.let { mView.showUser(it) }
    }

    fun onPhotoChosen(imageBase64: String) {
        showLoading()
        observe(UserModelImpl.updateProfileImage(imageBase64, authError = {
            hideLoading()
            showError(it)
        })) {
            hideLoading()
            mView.navigateToNextScreen()
        }
    }

    fun onClickSkip() = mView.navigateToNextScreen()
}
