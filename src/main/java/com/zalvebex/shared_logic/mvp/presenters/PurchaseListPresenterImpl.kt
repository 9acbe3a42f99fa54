package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.delegates.ElectronicActivePurchaseDelegate
import com.zalvebex.shared_logic.mvp.views.PurchaseListView

/**
 * The customer's orders in progress or delivered. They load on start; each later return to the
 * screen reloads them. A delivered list with orders offers the sale register.
 */
class PurchaseListPresenterImpl : BasePresenter<PurchaseListView>(), ElectronicActivePurchaseDelegate {

    private var isCompletePurchases = false
    // The screen's onResume follows onUIReady at once: that first refresh would load the list twice.
    private var skipNextRefresh = false

    fun onUIReady(owner: LifecycleOwner, isCompletePurchases: Boolean) {
        super.onUIReady(owner)
        this.isCompletePurchases = isCompletePurchases
        skipNextRefresh = true
        showLoading()
        loadOrders()
    }

    fun onRefreshSlilenly(owner: LifecycleOwner) {
        if (skipNextRefresh) skipNextRefresh = false else loadOrders()
    }

    override fun onClickPurchaseDetails(orderId: Int) = mView.navigateToPurchaseDetailsScreen(orderId)

    private fun loadOrders() {
        observe(EmpModelImpl.getOrders(isCompletePurchases) {
            hideLoading()
            showError(it)
        }) {
            hideLoading()
            mView.showData(it)
            if (isCompletePurchases && it.isNotEmpty()) mView.showSaleRegisterButton()
        }
    }
}
