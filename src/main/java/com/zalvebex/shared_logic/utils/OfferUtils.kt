package com.zalvebex.shared_logic.utils

import kotlin.math.roundToInt

/**
 * An amount in Ks as whole lakhs (100,000 Ks), e.g. 2,500,000.0 gives 25.
 */
fun Double.toLakh(): Int = (this / 100000).roundToInt()
