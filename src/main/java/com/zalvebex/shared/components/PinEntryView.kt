/*
 * A numeric edit text whose length filter caps input at PIN_LENGTH; its text watcher passes the
 * whole text to onPinEndListener each time the length reaches exactly PIN_LENGTH, so clearing and
 * retyping fires it again.
 */
package com.zalvebex.shared.components

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.util.Consumer
import com.zalvebex.shared.utils.setTextWatcher

/** Takes a one-time PIN of PIN_LENGTH digits; onPinEndListener gets it once all are typed. */
class PinEntryView(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    var onPinEndListener: Consumer<String>? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        setTextWatcher { if (it.length == PIN_LENGTH) onPinEndListener?.accept(it) }
    }

    fun clearText() {
        text?.clear()
    }

    companion object {
        const val PIN_LENGTH = 6
    }
}
