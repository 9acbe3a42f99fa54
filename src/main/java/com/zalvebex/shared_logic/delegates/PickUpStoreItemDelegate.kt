/*
 * Callback for tapping a pick-up store; step one treats it as choosing that store.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.SaleCentreVO

interface PickUpStoreItemDelegate {
    fun onPickUpStoreItemClicked(data: SaleCentreVO)
}
