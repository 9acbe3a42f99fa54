/*
 * True only when the string equals the stored pick-up config key.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.utils.UserPreference

fun String.isPickUpKey(): Boolean = this == UserPreference.CONFIG_PICK_UP
