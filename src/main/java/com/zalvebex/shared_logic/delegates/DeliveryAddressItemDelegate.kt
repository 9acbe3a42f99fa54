/*
 * Receives a delivery address row's three actions: open it, make it primary, or remove it.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.DeliveryAddress

interface DeliveryAddressItemDelegate {
    fun onDeliveryAddressClicked(address: DeliveryAddress)
    fun onDeliveryAddressSetPrimary(address: DeliveryAddress)
    fun onDeliveryAddressRemoved(address: DeliveryAddress)
}
