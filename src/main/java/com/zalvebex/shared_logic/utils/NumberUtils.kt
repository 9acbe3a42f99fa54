package com.zalvebex.shared_logic.utils

fun Int?.or0(): Int = this ?: 0

fun Double?.or0(): Double = this ?: 0.0
