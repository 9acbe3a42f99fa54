/*
 * Declares the main screen's presenter: category and drawer-menu callbacks plus a tap on
 * favourites.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.delegates.CategoriesListDelegate
import com.zalvebex.shared_logic.delegates.DrawerMenuActionDelegate

interface MainFashionPresenter : CategoriesListDelegate, DrawerMenuActionDelegate {
    fun onClickFavorites()
}
