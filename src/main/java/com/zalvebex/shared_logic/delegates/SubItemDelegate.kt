/*
 * Callback for tapping a product shown as a sub item in a list.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.ProductVO

interface SubItemDelegate {
    fun onClickProduct(data: ProductVO)
}
