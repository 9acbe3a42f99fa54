/*
 * Receives the address a customer picks from a list of AddressVO rows.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.AddressVO

interface AddressSelectionDelegate {
    fun onChooseAddress(data: AddressVO)
}
