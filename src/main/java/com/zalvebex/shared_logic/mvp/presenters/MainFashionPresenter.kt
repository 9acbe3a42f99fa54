package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.delegates.CategoriesListDelegate

interface MainFashionPresenter : CategoriesListDelegate {
    fun onClickFavorites()
}
