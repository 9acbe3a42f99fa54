package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.Product

/**
 * Taps on a recent search key and on a recently viewed product.
 */
interface RecentSearchDelegate {
    fun onTapKeySearch(key: String)
    fun onTapSearchProduct(product: Product)
}
