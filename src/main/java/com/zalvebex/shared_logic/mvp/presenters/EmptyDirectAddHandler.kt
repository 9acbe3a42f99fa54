/*
 * No-op String callback that discards whatever value it receives.
 */
package com.zalvebex.shared_logic.mvp.presenters

internal object EmptyDirectAddHandler : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
