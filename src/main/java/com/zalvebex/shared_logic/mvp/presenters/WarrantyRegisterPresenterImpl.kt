package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.vos.TransactionSkuDetailsItemVO
import com.zalvebex.shared_logic.delegates.WarrantyItemDelegate
import com.zalvebex.shared_logic.mvp.views.WarrantyRegisterView

/**
 * The warranty register for the sale register's order: its items with a warranty, each with the
 * shop's warranty fields. The items whose fields were filled in are registered on the server.
 */
class WarrantyRegisterPresenterImpl : BasePresenter<WarrantyRegisterView>(), WarrantyItemDelegate {

    private val entered = linkedMapOf<Int, TransactionSkuDetailsItemVO>()

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        mView.showWarrantyItems(EmpModelImpl.orderForWarranty?.transactionSkuDetails.orEmpty().filter { it.sku?.product?.hasWarranty == 1 })
    }

    override fun onWarrantyInputEnter(data: TransactionSkuDetailsItemVO) {
        entered[data.id] = data
    }

    fun onTapRegister() {
        val order = EmpModelImpl.orderForWarranty ?: return
        showLoading()
        observe(EmpModelImpl.registerWarranty(order.id ?: 0, entered.values.toList()) {
            hideLoading()
            showError(it)
        }) {
            hideLoading()
            EmpModelImpl.orderForWarranty = it
            mView.showWarrantyRegistered()
        }
    }
}
