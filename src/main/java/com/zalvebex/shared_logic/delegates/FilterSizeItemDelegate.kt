/*
 * Callback for tapping a size option in the product filter.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.SizeVO

interface FilterSizeItemDelegate {
    fun onTapSize(data: SizeVO)
}
