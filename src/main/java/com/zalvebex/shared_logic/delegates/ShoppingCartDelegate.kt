/*
 * Single callback that shows the shopping cart when a screen asks for it.
 */
package com.zalvebex.shared_logic.delegates

interface ShoppingCartDelegate {
    fun showShoppingCart()
}
