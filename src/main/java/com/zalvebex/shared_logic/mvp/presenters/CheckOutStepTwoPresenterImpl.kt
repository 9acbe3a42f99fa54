/*
 * Builds the order summary for step two. The delivery charge, or a fixed zero for a pick-up or
 * when no address is chosen, is paired with the cart, and each new pair redraws the view and
 * stores the fee and cart for step three. Promo codes are applied through the model and checked
 * again here against the cart's total.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.snakydesign.livedataextensions.Lives
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.data.vos.DeliveryChargeVO
import com.zalvebex.shared_logic.mvp.views.CheckOutStepTwoView
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.getTotalAmount

/**
 * Checkout's second step: the cart with the delivery fee of the address chosen on step one (none
 * for a pick-up), and a promo code.
 */
class CheckOutStepTwoPresenterImpl : BasePresenter<CheckOutStepTwoView>() {

    private val mEmpModel = EmpModelImpl
    private var mCartItemList: List<SkuInCart> = emptyList()
    /**
     * Fee from the latest charge; zero when the charge has none.
     */
    private var mDeliveryFees = 0

    fun onUIReady(owner: LifecycleOwner, storeId: Int) {
        super.onUIReady(owner)
        val address = UserModelImpl.getSelectedDeliveryAddress()
        val charge: LiveData<DeliveryChargeVO> =
            if (storeId == -1 && address != null) mEmpModel.getDeliveryCharge(address.townshipId, authError = { showError(it) })
            else MutableLiveData(DeliveryChargeVO(0))
        // Each emitted pair holds the charge and the cart, and the handler redraws everything from
        // it.
        observe(Lives.combineLatest(charge, mEmpModel.getCart(authError = { showError(it) })) { fee, cart -> Pair(fee, cart) }) {
            mDeliveryFees = it.first.deliveryFee ?: 0
            mCartItemList = it.second
            // Step three sends the fee with the order.
            UserModelImpl.setDeliveryFees(mDeliveryFees)
            UserModelImpl.setCheckOutSkus(it.second)
            if (mDeliveryFees > 0) mView.showDefaultDeliveryFee(mDeliveryFees) else mView.hideDefaultDeliveryFee()
            mView.displayOrders(it.second.toMutableList(), mDeliveryFees)
        }
    }

    /** The coupon is also checked here against the cart sum without the fee. */
    fun onClickPromoCode(promotionCode: String, carryMode: String, lifecycleOwner: LifecycleOwner) {
        mView.displayLoading()
        // Observed on the owner passed in, not on mOwner.
        mEmpModel.applyCoupon(promotionCode, carryMode, authError = { showCouponError(it) }).observe(lifecycleOwner, Observer {
            // Example: a cart of 8000 with a minimum basket of 10000 gets Invalid Coupon; a
            // missing minimum counts as 0, so any cart passes.
            if (getTotalAmount(mCartItemList) < (it.minimumBasketAmount ?: 0)) {
                showCouponError("Invalid Coupon")
            } else {
                mView.hideLoading()
                mView.showPromoCodeApply(it)
            }
        })
    }

    private fun showCouponError(message: String) {
        mView.hideLoading()
        mView.showPromoCodeWarning(message)
    }

    fun onClickRemovePromo() {
        // Without a coupon the total is cart plus fee: a cart of 8000 and a fee of 1500 give 9500.
        mView.showRemovePromo(getTotalAmount(mCartItemList) + mDeliveryFees, mDeliveryFees)
    }

    fun onClickEmptyPromoCode() {
        mView.showPromoCodeWarning("Enter a Promo Code")
    }

    fun onClickOrderRemarkInfo() {
        mView.showOrderRemarkInfoDialog()
    }

    fun onClickContinueButtonByShop() {
        mView.navigateToCheckOutStepThreeByShop()
    }
}
