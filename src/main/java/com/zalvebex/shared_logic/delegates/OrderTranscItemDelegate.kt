package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO

/** An order's item rows: both taps do nothing unless a screen handles them. */
interface OrderTranscItemDelegate {
    fun onOrderItemRemainingRegisterClicked(data: TransactionSkuDetailsItemVO) {}
    fun onTapProductItem(data: TransactionSkuDetailsItemVO) {}
}
