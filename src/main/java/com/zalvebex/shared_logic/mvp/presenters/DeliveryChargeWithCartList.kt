/*
 * Joins a delivery charge and a cart list into one Pair, so two separately produced values can
 * move on as a single result. The object holds no state, so one shared instance serves every call.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.data.vos.DeliveryChargeVO
import com.zalvebex.shared_logic.network.responses.SkuInCart

internal object DeliveryChargeWithCartList :
    Function2<DeliveryChargeVO, List<SkuInCart>, Pair<DeliveryChargeVO, List<SkuInCart>>> {
    operator override fun invoke(deliveryCharge: DeliveryChargeVO, cartList: List<SkuInCart>): Pair<DeliveryChargeVO, List<SkuInCart>> {
        return Pair(deliveryCharge, cartList)
    }
}
