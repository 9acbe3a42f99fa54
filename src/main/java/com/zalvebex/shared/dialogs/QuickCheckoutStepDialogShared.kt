package com.zalvebex.shared.dialogs

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.zalvebex.shared.R

/**
 * Each helper sets clickability and its matching look together so the two never drift apart. The
 * ghost variants also recolor the text: gray when disabled, black when enabled.
 */
fun AppCompatButton.disableButton() {
    isEnabled = false
    background = ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_disable_black)
}

fun AppCompatButton.enableButton() {
    isEnabled = true
    background = ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_black)
}

fun AppCompatButton.disableGhostButton() {
    isEnabled = false
    background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_border_button_gray)
    setTextColor(ContextCompat.getColor(context, R.color.gray))
}

fun AppCompatButton.enableGhostButton() {
    isEnabled = true
    background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_border_button_black)
    setTextColor(ContextCompat.getColor(context, android.R.color.black))
}
