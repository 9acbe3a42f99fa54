/*
 * Declares the second checkout step's screen: it lists the ordered SKUs with a delivery fee, shows
 * or hides the default fee, moves the stepper forward or back, disables or relabels the COD
 * option, and routes to direct payment, to indirect payment with or without a store id, or home.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.SkuInCart

interface PaymentStepTwoView : BaseView {
    fun navigateToDirectPayment()
    fun navigateToIndirectPayment()
    fun navigateToIndirectPayment(storeId: Int)
    fun navigateBackToHome()
    fun increaseStepperNumbers()
    fun decreaseStepperNumbers()
    fun hideDefaultDeliveryFee()
    fun showDefaultDeliveryFee(charge: Int)
    fun displayOrders(data: List<SkuInCart>, deliveryFees: Int)
    fun disableCODOption()
    fun changeCODLabel()
}
