/*
 * On removal success, hides the loading shown by RemoveFromCartAction and shows the success
 * message.
 */
package com.zalvebex.shared_logic.mvp.presenters

internal class RemoveSuccessHandler(
    private val presenter: ProductDetailsPresenterImpl
) : (String) -> Unit {
    override fun invoke(it: String) {
        presenter.mView.hideLoading()
        presenter.mView.showRemoveSuccess()
    }
}
