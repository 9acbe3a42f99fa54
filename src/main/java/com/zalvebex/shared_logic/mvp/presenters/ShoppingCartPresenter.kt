/*
 * Contract for the shopping cart presenter. It inherits the cart item, checkout step one shop,
 * home and address form, and disabled-delivery delegates, and adds screen events for resume, promo
 * codes, choosing home or shop delivery, checkout, township preparation, login confirmation and
 * order remarks.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.delegates.CartItemDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneHomeAddressFormDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneHomeDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneShopDelegate
import com.zalvebex.shared_logic.delegates.DisableDeliveryActionDelegate

interface ShoppingCartPresenter:CartItemDelegate,CheckOutStepOneShopDelegate,CheckOutStepOneHomeDelegate,
    CheckOutStepOneHomeAddressFormDelegate,DisableDeliveryActionDelegate{
    fun onResume()
    /**
     * This is the only event here that needs a LifecycleOwner from the caller, along with the code
     * and carry mode.
     */
    fun onClickPromoCode(promoCode:String,carryMode:String,lifecycleOwner: LifecycleOwner)

    fun onHomeCardClick()
    fun onShopCardClick()
    fun onClickCheckout()
    fun onClickEmptyPromoCode()
    fun prepareTownShip()
    fun onChooseDeliveryType(deliveryType:String)

    fun onLoginConfirmed()
    fun onClearDeliveryTypeAndPickUpInfo()
    fun onClickRemovePromo()
    fun onClickOrderRemarkInfo()

}
