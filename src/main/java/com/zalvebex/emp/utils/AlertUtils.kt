/*
 * Gives activities and fragments short calls for user feedback: a toast with a custom layout, and
 * SweetAlert dialogs for error, success and loading. Some of these also have a plain top-level
 * wrapper or a Fragment form that forwards to the Activity extension.
 */
package com.zalvebex.emp.utils

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.zalvebex.emp.R

/**
 * Shows this toast with the custom layout: an icon, a primary (Myanmar) line and a secondary
 * (English) line, on the given background colour resource or the default one. Callers name the
 * icon and the lines either drawableInt/messageMM/messageEN or icon/primaryText/secondaryText.
 */
@Suppress("DEPRECATION")
fun Toast.showCustomToast(
    backgroundColor: Int? = null,
    drawableInt: Int? = null,
    messageMM: String? = null,
    messageEN: String? = null,
    activity: Activity,
    icon: Int? = null,
    primaryText: String? = null,
    secondaryText: String? = null
) {
    // The layout is inflated with no parent, because the toast becomes its only holder.
    val layout = activity.layoutInflater.inflate(R.layout.layout_custom_toast, null)
    // When this is null, the layout keeps its own background.
    backgroundColor?.let { layout.setBackgroundColor(ContextCompat.getColor(activity, it)) }
    (drawableInt ?: icon)?.let { layout.findViewById<ImageView>(R.id.ivCustomToastIcon)?.setImageResource(it) }
    // messageMM wins over primaryText. When both are null, the line is left empty rather than
    // showing "null".
    layout.findViewById<TextView>(R.id.tvCustomToastPrimary)?.text = messageMM ?: primaryText.orEmpty()
    val secondary = messageEN ?: secondaryText.orEmpty()
    layout.findViewById<TextView>(R.id.tvCustomToastSecondary)?.apply {
        text = secondary
        // An empty second line is removed from the layout. For example, passing only messageMM
        // gives a one-line toast.
        visibility = if (secondary.isEmpty()) View.GONE else View.VISIBLE
    }
    // The duration is always short, whatever the Toast was created with.
    duration = Toast.LENGTH_SHORT
    setView(layout)
    show()
}

/**
 * Arguments go in by position, so callers of this wrapper always fill the
 * drawableInt/messageMM/messageEN set.
 */
fun showCustomToast(
    toast: Toast,
    backgroundColor: Int?,
    drawableInt: Int,
    messageMM: String,
    messageEN: String,
    activity: Activity
) = toast.showCustomToast(backgroundColor, drawableInt, messageMM, messageEN, activity)

/**
 * The default title is read from resources at each call.
 */
fun Activity.showSweetAlertError(message: String, title: String = getString(R.string.title_sweet_alert_error)) {
    SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
        .setTitleText(title)
        .setContentText(message)
        .show()
}

/**
 * This wrapper always uses the default error title.
 */
fun showSweetAlertError(activity: Activity, message: String) = activity.showSweetAlertError(message)

fun Activity.showSweetAlertSuccess(message: String) {
    SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
        .setTitleText(getString(R.string.title_sweet_alert_success))
        .setContentText(message)
        .show()
}

/**
 * Shows a non-cancelable progress dialog and returns it for the caller to dismiss.
 */
fun Activity.showSweetAlertLoading(): SweetAlertDialog {
    // A progress dialog that stays open until the caller calls dismiss on the returned dialog.
    val dialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        .setTitleText(getString(R.string.title_sweet_alert_loading))
    dialog.setCancelable(false)
    dialog.show()
    return dialog
}

/**
 * requireActivity throws when the fragment is not attached, so no dialog is shown then.
 */
fun Fragment.showSweetAlertLoading(): SweetAlertDialog = requireActivity().showSweetAlertLoading()
