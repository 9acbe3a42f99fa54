/*
 * Declares a screen that lists an order's warranty items and confirms their registration.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO

interface WarrantyRegisterView : BaseView {
    fun showWarrantyItems(items: List<TransactionSkuDetailsItemVO>)
    fun showWarrantyRegistered()
}
