package com.zalvebex.shared_logic.utils

import android.content.Context
import com.zalvebex.shared.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private const val ONE_LAKH = 100000.0

/**
 * Amounts of one lakh (100,000 Ks) or more are shown in lakhs, smaller ones in kyats.
 * For example 2,400,000 gives "24 Lakhs" and 12,500 gives "12,500 Ks".
 */
fun getLakhsOrKyatsValue(context: Context, value: Number): String {
    val amount = value.toDouble()
    val format = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.ENGLISH))
    return if (amount >= ONE_LAKH) {
        context.getString(R.string.format_value_lakhs, format.format(amount / ONE_LAKH))
    } else {
        context.getString(R.string.format_value_kyats, format.format(amount))
    }
}

@JvmName("getLakhsOrKyatsValueOf")
fun Context.getLakhsOrKyatsValue(value: Number): String = getLakhsOrKyatsValue(this, value)

// The server sends Myanmar text in Unicode, which the device fonts render as it is.
fun convertToDisplayableText(context: Context, text: String): String = text

@JvmName("convertToDisplayableTextOf")
fun Context.convertToDisplayableText(text: String): String = convertToDisplayableText(this, text)
