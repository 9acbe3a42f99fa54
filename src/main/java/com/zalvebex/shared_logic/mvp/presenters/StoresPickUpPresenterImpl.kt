/*
 * Runs the store choice for pick-up checkout. onUIReady sets the carry mode to picked and loads
 * the sale centres into stores. A tap moves the isSelected flag to the tapped store and redraws
 * the list, and continue sends the selected store's id to step two or shows an error.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.delegates.PickUpStoreItemDelegate
import com.zalvebex.shared_logic.mvp.views.StoresPickUpView
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

/** Pick-up at the counter checkout: the store to pick the order up from, then step two. */
class StoresPickUpPresenterImpl : BasePresenter<StoresPickUpView>(), PickUpStoreItemDelegate {

    private val model = EmpModelImpl

    private var stores: List<SaleCentreVO> = emptyList()

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        model.setCarryMode("picked")
        showLoading()
        observe(model.getAllSaleCentres { hideLoading(); showError(it) }) {
            hideLoading()
            stores = it
            // A single store is chosen already.
            if (it.size == 1) it[0].isSelected = true
            mView.showStores(it)
        }
    }

    override fun onPickUpStoreItemClicked(data: SaleCentreVO) {
        // Clears the flag on every store whose id differs from the tapped one.
        stores.forEach { it.isSelected = it.id == data.id }
        mView.showStores(stores)
    }

    fun onClickContinue() {
        stores.firstOrNull { it.isSelected }?.let { mView.navigateToStepTwo(it.id) } ?: mView.showStoreNotSelectedError()
    }
}
