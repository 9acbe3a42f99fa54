/*
 * Removes one cart SKU. It shows loading, then passes the model's remove request to the
 * presenter's observe together with a handler that hides loading and reports success.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.network.responses.SkuInCart

internal class RemoveFromCartAction(
    private val presenter: ProductDetailsPresenterImpl,
    private val cart: SkuInCart
) : () -> Unit {
    override fun invoke() {
        presenter.mView.displayLoading()
        presenter.observe(presenter.model.removeCartItem(cart, EmptyStringHandler), RemoveSuccessHandler(
            presenter
        ))
    }
}
