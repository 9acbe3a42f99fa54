package com.zalvebex.shared_logic.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** An epoch time in milliseconds, as decimal text, in the pattern; empty when there is none. */
    fun getFormattedDateFromTimeStamp(timeStamp: String?, pattern: String): String =
        timeStamp?.toLongOrNull()?.let { SimpleDateFormat(pattern, Locale.US).format(Date(it)) }.orEmpty()
}
