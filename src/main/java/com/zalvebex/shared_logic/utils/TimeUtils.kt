package com.zalvebex.shared_logic.utils

import android.text.format.DateUtils

/**
 * An epoch time in milliseconds, as decimal text, told relative to now: "5 minutes ago",
 * "2 days ago", and the date itself beyond a week.
 */
fun String.getPostedAgoTimeWithTimeStamp(): String =
    DateUtils.getRelativeTimeSpanString(toLong(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
