/*
 * Gson maps response strings onto these constants by name, e.g. a favourite toggle to ADDED or
 * REMOVED.
 */
package com.zalvebex.shared_logic.network

enum class FavoriteResult {
    ADDED,
    REMOVED
}

enum class HOME_SECTION_NAMES {
    PREMIUM,
    DISCOUNT,
    HOT_ITEM,
    NEW_ARRIVAL
}

enum class PhoneNumChangeResult {
    SUCCESS,
    PHONE_NUMBER_ALREADY_EXIST,
    FAILED
}
