/*
 * Keyboard helper.
 */
package com.zalvebex.shared_logic.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ScreenUtils {

    fun hideSoftKeyboard(context: Context, vararg views: View) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard for each view's window token in turn, with flags 0.
        views.forEach { manager.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
