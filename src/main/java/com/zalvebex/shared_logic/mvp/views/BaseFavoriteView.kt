/*
 * Screen contract that also redraws favourite flags, given as Int–Boolean pairs.
 */
package com.zalvebex.shared_logic.mvp.views

interface BaseFavoriteView : BaseView {
    fun showUpdatedFavorites(list: List<Pair<Int, Boolean>>)
}
