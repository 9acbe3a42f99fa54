package com.zalvebex.shared.utils

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zalvebex.shared.R

fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("visibleView")
fun visible(view: View) = view.visible()

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneView")
fun gone(view: View) = view.gone()

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("invisibleView")
fun invisible(view: View) = view.invisible()

/**
 * Adds a watcher that passes the whole new text on every change. Earlier watchers stay attached.
 */
fun TextView.setTextWatcher(onChange: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            onChange(s?.toString().orEmpty())
        }
    })
}

fun TextView.requestError(message: String) {
    error = message
    requestFocus()
}

/**
 * The placeholder is accepted under each name the callers use; the first non-null one is shown
 * while loading and when the load fails.
 */
fun ImageView.bindImageWithUrl(
    url: String?,
    placeholder: Drawable? = null,
    placeHolder: Drawable? = null,
    placeholderDrawable: Drawable? = null
) {
    Glide.with(context)
        .load(url)
        .placeholder(placeholder ?: placeHolder ?: placeholderDrawable)
        .into(this)
}

fun TextView.setStrikeThrough(text: String) {
    this.text = text
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

@JvmName("setStrikeThroughOf")
fun setStrikeThrough(textView: TextView, text: String) = textView.setStrikeThrough(text)

/** Shows the drawable at the end of the text, or none for null. */
fun TextView.setRightDrawable(drawableRes: Int?) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes ?: 0, 0)
}

fun TextView.isEmpty(): Boolean = text.toString().trim().isEmpty()

fun TextView.isNotEmpty(): Boolean = !isEmpty()

/** Asks a guest to log in first; onConfirm runs when they agree. */
fun Fragment.showLoginConfirm(onConfirm: () -> Unit) {
    AlertDialog.Builder(requireContext()).setMessage(R.string.lbl_login_required)
        .setPositiveButton(R.string.lbl_login) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null).show()
}
