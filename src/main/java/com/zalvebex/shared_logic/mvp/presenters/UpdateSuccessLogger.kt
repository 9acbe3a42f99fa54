/*
 * Cart update callback that ignores its string and only writes a fixed debug log line.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.utils.debugLog

internal object UpdateSuccessLogger : (String) -> Unit {
    override fun invoke(it: String) {
        debugLog("Update Success", "Cart")
    }
}
