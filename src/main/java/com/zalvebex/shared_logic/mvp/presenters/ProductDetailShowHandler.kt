/*
 * Callback that hands a loaded ProductDetail straight to the view's showProductDetail, with no
 * change to presenter state.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.mvp.views.ProductDetailsView
import com.zalvebex.shared_logic.network.responses.ProductDetail

internal class ProductDetailShowHandler(
    private val view: ProductDetailsView
) : (ProductDetail) -> Unit {
    override fun invoke(p1: ProductDetail) {
        view.showProductDetail(p1)
    }
}
