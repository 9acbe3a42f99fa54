/*
 * Callbacks from a product description row: open it, or tap its minus button.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.Detail

interface ProductDescriptionActionDelegate {
    fun onTapProductDescription(detail: Detail)
    fun onTapMinusButton(detail: Detail)
}
