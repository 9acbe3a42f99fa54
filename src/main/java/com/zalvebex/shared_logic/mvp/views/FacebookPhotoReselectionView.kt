/*
 * Screen contract that shows a logged-in user, then moves on.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.LoginUserVO

interface FacebookPhotoReselectionView : BaseView {
    fun showUser(user: LoginUserVO)
    fun navigateToNextScreen()
}
