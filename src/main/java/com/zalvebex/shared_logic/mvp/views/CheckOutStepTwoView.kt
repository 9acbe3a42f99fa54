/*
 * Screen contract for the order review step: cart lines with delivery fees, promo code apply,
 * remove and warnings, the default delivery fee and the remark dialog.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.CouponVO
import com.zalvebex.shared_logic.network.responses.SkuInCart

interface CheckOutStepTwoView : BaseView {
    fun showRemovePromo(totalAmount: Int, deliveryFee: Int)
    fun showPromoCodeApply(coupon: CouponVO)
    fun displayOrders(data: MutableList<SkuInCart>, deliveryFees: Int)
    fun navigateToCheckOutStepThreeByShop()
    fun showPromoCodeWarning(promoCodeWarning: String)
    fun hideDefaultDeliveryFee()
    fun showDefaultDeliveryFee(charge: Int)
    fun showOrderRemarkInfoDialog()
}
