package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.SkuInCart

/**
 * A cart row's actions. onChangeCount gets the SKU id and the new count; onCartExceedStock the
 * display stock and the count asked for, with the row's image.
 */
interface CartItemDelegate {
    fun onChangeCount(data: Pair<Int, Int>)
    fun onCartItemClicked(cartItem: SkuInCart)
    fun onCartExceedStock(stock: Pair<Int, Int>, imageUrl: String)
    fun onCartItemOverCount(data: SkuInCart, message: String)
    fun onCartItemDeleteClicked(skuInCart: SkuInCart)
    fun onCartItemDeleteConfirmed(skuInCart: SkuInCart)
}
