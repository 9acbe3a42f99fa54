/*
 * Screen contract listing price offers and opening an offer's product.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.CarOfferVO

interface OfferListView : BaseView {
    fun navigateToProductDetails(data: CarOfferVO)
    fun showData(vo: List<CarOfferVO>)
}
