/*
 * String callback that routes an error message to the presenter's showError.
 */
package com.zalvebex.shared_logic.mvp.presenters

internal class ShowErrorHandler(
    private val presenter: ProductDetailsPresenterImpl
) : (String) -> Unit {
    override fun invoke(p1: String) {
        presenter.showError(p1)
    }
}
