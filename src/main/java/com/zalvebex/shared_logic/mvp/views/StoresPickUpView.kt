/*
 * Declares the store pick-up screen: it lists sale centres, reports when none is chosen, and
 * passes the chosen store's id on to step two.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.SaleCentreVO

interface StoresPickUpView : BaseView {
    fun showStores(data: List<SaleCentreVO>)
    fun showStoreNotSelectedError()
    fun navigateToStepTwo(storeId: Int)
}
