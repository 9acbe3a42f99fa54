package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.mvp.views.MainFashionView
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.SubCategory
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * Presenter of the main screen around the home: categories and the favourites entry.
 */
open class MainFashionPresenterImpl : BasePresenter<MainFashionView>(), MainFashionPresenter {

    override fun onTapCategory(category: Category) {
        mView.navigateToAllProductsByCategory(category)
    }

    override fun onTapSubCategory(subCategory: SubCategory, category: Category) {
        mView.navigateToAllProductsBySubCategory(subCategory, category)
    }

    // Favourites belong to a customer, so a guest is asked to log in first.
    override fun onClickFavorites() {
        if (UserPreference.isLoginUser()) mView.navigateToFavourites() else mView.showLogginRequired()
    }
}
