/*
 * Callback for opening the details of an offer from a list.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.CarOfferVO

interface OfferListItemDelegate {
    fun onClickDetails(data: CarOfferVO)
}
