/*
 * Declares the purchase list screen: it shows orders, opens one order's details by its id, and can
 * show a sale-register button.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.OrderVO

interface PurchaseListView : BaseView {
    fun showData(vo: List<OrderVO>)
    fun navigateToPurchaseDetailsScreen(orderId: Int)
    fun showSaleRegisterButton()
}
