/*
 * Callback for choosing a SKU, passed with its position in the list.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.SkuInDetail

interface SkuSelectorDelegate {
    fun onChooseSku(position: Int, data: SkuInDetail)
}
