/*
 * Callback for entering the warranty of an item from an order.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO

interface WarrantyItemDelegate {
    fun onWarrantyInputEnter(data: TransactionSkuDetailsItemVO)
}
