/*
 * Declares one callback that takes the id of the product whose detail is to be shown.
 */
package com.zalvebex.emp.delegates

interface MainFilterDelegate {
    fun showProductDetail(productId: Int)
}
