/*
 * Main screen contract: opens favourites or notifications.
 */
package com.zalvebex.shared_logic.mvp.views

interface MainView : BaseView {
    fun navigateToFavourites()
    fun navigateToNotifications()
}
