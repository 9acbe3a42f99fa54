package com.zalvebex.shared_logic.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs only the last attempt made within delayMs, on the main thread, delayMs after it was made.
 */
class Debounce(private val delayMs: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun attempt(runnable: Runnable) {
        pending?.let { handler.removeCallbacks(it) }
        pending = runnable
        handler.postDelayed(runnable, delayMs)
    }
}
