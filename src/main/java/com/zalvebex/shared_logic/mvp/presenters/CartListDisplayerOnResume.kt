/*
 * Forwards a cart list received through invoke straight to the held view's displayCartList, so it
 * can stand wherever a one-argument function returning Unit is expected.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.mvp.views.ShoppingCartView
import com.zalvebex.shared_logic.network.responses.SkuInCart

internal class CartListDisplayerOnResume(private val view: ShoppingCartView) :
    Function1<List<SkuInCart>, Unit> {
    override fun invoke(p1: List<SkuInCart>) {
        view.displayCartList(p1)
    }
}
