/*
 * Declares a screen that shows one order's details and shows or hides the warranty-register
 * button.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.OrderDetailsVO

interface SaleRegisterView : BaseView {
    fun showOrderDetails(data: OrderDetailsVO)
    fun showWarrantyRegisterButton()
    fun hideWarrantyRegisterButton()
}
