/*
 * Callback that opens the details of an active purchase by order id.
 */
package com.zalvebex.shared_logic.delegates

interface ElectronicActivePurchaseDelegate {
    fun onClickPurchaseDetails(orderId: Int)
}
