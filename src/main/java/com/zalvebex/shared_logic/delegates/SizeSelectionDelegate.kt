/*
 * Callback for choosing one size from a size selection list.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.SizeVO

interface SizeSelectionDelegate {
    fun onChooseSize(data: SizeVO)
}
