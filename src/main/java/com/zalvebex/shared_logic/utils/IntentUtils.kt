package com.zalvebex.shared_logic.utils

import android.app.Activity

/** A boolean extra of the activity's intent, read when first used (the intent is set by then). */
fun Activity.intentBooleanExtra(key: String, default: Boolean = false): Lazy<Boolean> =
    lazy { intent.getBooleanExtra(key, default) }
