/*
 * Shows the cart and delivery fee for the second checkout step and routes the chosen payment
 * method. For delivery, the charge for the selected address's township and the cart are combined;
 * for pick-up, the fee is 0. showOrders stores the fee and the cart in UserModelImpl for the
 * payment screens that follow. Cash on delivery posts the order from here; the other methods
 * navigate to their own screens.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.snakydesign.livedataextensions.Lives
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.CheckOutRequestVO
import com.zalvebex.shared_logic.delegates.PaymentSelectionViewPodDelegate
import com.zalvebex.shared_logic.mvp.views.PaymentStepTwoView
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * The counter checkout's order summary and payment method. storeId is the pick-up store, or -1 for
 * a delivery to the address (and by the partner) chosen on the step before.
 */
class PaymentStepTwoPresenterImpl : BasePresenter<PaymentStepTwoView>(), PaymentSelectionViewPodDelegate {

    private val model = EmpModelImpl
    private val userModel = UserModelImpl

    private var storeId = -1
    private var method: String? = null

    fun onUIReady(owner: LifecycleOwner, storeId: Int) {
        super.onUIReady(owner)
        this.storeId = storeId
        showLoading()
        if (storeId == -1) {
            // The partner's choice is the extra step before payment.
            if (userModel.getSelectedPartner() != null) mView.increaseStepperNumbers() else mView.decreaseStepperNumbers()
            if (!UserPreference.isCODEnable()) mView.disableCODOption()
            // With no selected address, township id 0 is asked for.
            val townshipId = userModel.getSelectedDeliveryAddress()?.townshipId ?: 0
            // The combined source emits only after both the charge and the cart have a value, so
            // orders are shown once both have arrived; a later change to either one shows them
            // again.
            observe(Lives.combineLatest(
                model.getDeliveryCharge(townshipId, ::onLoadError),
                model.getCart(::onLoadError)
            ) { charge, cart -> Pair(charge.deliveryFee ?: 0, cart) }) { showOrders(it.second, it.first) }
        } else {
            mView.decreaseStepperNumbers()
            mView.changeCODLabel()
            observe(model.getCart(::onLoadError)) { showOrders(it, 0) }
        }
    }

    private fun onLoadError(message: String) {
        hideLoading()
        showError(message)
    }

    private fun showOrders(cart: List<SkuInCart>, deliveryFees: Int) {
        hideLoading()
        // Kept for the payment screens that follow.
        userModel.setDeliveryFees(deliveryFees)
        userModel.setCheckOutSkus(cart)
        // A fee of 0 hides the delivery fee line.
        if (deliveryFees > 0) mView.showDefaultDeliveryFee(deliveryFees) else mView.hideDefaultDeliveryFee()
        mView.displayOrders(cart, deliveryFees)
    }

    override fun onChooseMethod(method: String) {
        this.method = method
    }

    fun onClickContinue() {
        // The method string must match one of these exactly; no choice or any other value shows
        // the error.
        when (method) {
            "Cash On Delivery" -> checkOutCashOnDelivery()
            "Direct Pay" -> mView.navigateToDirectPayment()
            "Indirect Pay" -> if (storeId == -1) mView.navigateToIndirectPayment() else mView.navigateToIndirectPayment(storeId)
            else -> showError("Please choose a payment method.")
        }
    }

    private fun checkOutCashOnDelivery() {
        // The fee is read back from what showOrders stored; for pick-up the address is 0 and the
        // partner is null.
        val request = CheckOutRequestVO.cashOnDelivery(
            if (storeId == -1) userModel.getSelectedDeliveryAddress()?.id ?: 0 else 0,
            null, null, null, null, null, null,
            storeId,
            userModel.getDeliveryFees()
        ).copy(partnerId = if (storeId == -1) userModel.getSelectedPartner()?.id else null)
        showLoading()
        observe(model.checkOutCashOnDelivery(request, ::onLoadError)) {
            hideLoading()
            mView.navigateBackToHome()
        }
    }
}
