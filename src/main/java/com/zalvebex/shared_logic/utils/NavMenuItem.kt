package com.zalvebex.shared_logic.utils

import androidx.annotation.DrawableRes

/**
 * A row of the drawer menu; id tells the rows apart when one is tapped.
 */
data class NavMenuItem(val id: Int, val name: CharSequence, @DrawableRes val icon: Int) {
    companion object {
        const val OFFERS = 1
        const val ORDERS_IN_PROGRESS = 2
        const val NOTIFICATIONS = 3
        const val ADDRESS_BOOK = 4
        const val DEALER_SHOPS = 5
        const val CUSTOMER_SUPPORT = 6
        const val ORDERS_DELIVERED = 7
    }
}
