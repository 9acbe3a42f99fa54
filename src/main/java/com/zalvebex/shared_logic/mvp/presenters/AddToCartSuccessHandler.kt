/*
 * Forwards an add-to-cart success message string to the product details view for display.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.mvp.views.ProductDetailsView

internal class AddToCartSuccessHandler(
    private val view: ProductDetailsView
) : (String) -> Unit {
    override fun invoke(p1: String) {
        view.showAddToCartSuccess(p1)
    }
}
