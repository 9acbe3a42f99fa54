/*
 * Shows an order and opens its sale register by serial number, or opens a product.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.OrderDetailsVO

interface OrderDetailsView : BaseView {
    fun showOrderDetails(data: OrderDetailsVO)
    fun navigateToSaleRegister(serialNo: String)
    fun navigateToProductDetails(productId: Int)
}
