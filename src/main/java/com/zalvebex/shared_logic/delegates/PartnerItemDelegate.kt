/*
 * Callback for choosing one partner from a list of partners.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.PartnerVO

interface PartnerItemDelegate {
    fun onChoosePartner(data: PartnerVO)
}
