package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.delegates.ElectronicPurchaseStepsDelegate
import com.zalvebex.shared_logic.delegates.OrderTranscItemDelegate
import com.zalvebex.shared_logic.mvp.views.OrderDetailsView

/**
 * One order: its items, amounts, steps and payment. An item's register opens the sale register for
 * its serial number; a tap on it opens its product.
 */
class OrderDetailsPresenterImpl : BasePresenter<OrderDetailsView>(), OrderTranscItemDelegate, ElectronicPurchaseStepsDelegate {

    fun onUIReady(owner: LifecycleOwner, orderId: Int) {
        super.onUIReady(owner)
        showLoading()
        observe(EmpModelImpl.getOrderDetails(orderId) {
            hideLoading()
            showError(it)
        }) {
            hideLoading()
            mView.showOrderDetails(it)
        }
    }

    override fun onOrderItemRemainingRegisterClicked(data: TransactionSkuDetailsItemVO) {
        data.sku?.serialNo?.let { mView.navigateToSaleRegister(it) }
    }

    override fun onTapProductItem(data: TransactionSkuDetailsItemVO) {
        data.sku?.product?.id?.let { mView.navigateToProductDetails(it) }
    }
}
