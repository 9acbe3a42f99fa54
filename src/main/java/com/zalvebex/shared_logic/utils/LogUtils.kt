/*
 * Thin wrappers over Log.d and Log.e.
 */
package com.zalvebex.shared_logic.utils

import android.util.Log

fun debugLog(message: String, tag: String) {
    Log.d(tag, message)
}

fun debugErrorLog(message: String?) {
    // A null message is logged as empty text.
    Log.e("EMP", message.orEmpty())
}
