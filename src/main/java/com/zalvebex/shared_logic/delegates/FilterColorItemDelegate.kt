/*
 * Callback for ticking a colour option in the product filter.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.ColorsVO

interface FilterColorItemDelegate {
    fun onCheckColor(data: ColorsVO)
}
