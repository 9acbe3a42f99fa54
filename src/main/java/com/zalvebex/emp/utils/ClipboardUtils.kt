/*
 * Puts plain text on the system clipboard, callable either with a Context argument or as a Context
 * extension.
 */
package com.zalvebex.emp.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun copyToClipboard(context: Context, text: String) = context.copyToClipboard(text)

/**
 * Both functions would compile to copyToClipboard(Context, String) in the same file class, so the
 * extension gets its own JVM name.
 */
@JvmName("copyToClipboardOf")
fun Context.copyToClipboard(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
}
