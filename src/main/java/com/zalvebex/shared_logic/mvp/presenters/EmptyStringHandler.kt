/*
 * No-op String callback, passed by RemoveFromCartAction to removeCartItem.
 */
package com.zalvebex.shared_logic.mvp.presenters

internal object EmptyStringHandler : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
