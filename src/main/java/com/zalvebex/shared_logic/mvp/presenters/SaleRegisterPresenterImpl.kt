package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.vos.OrderDetailsVO
import com.zalvebex.shared_logic.mvp.views.SaleRegisterView
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * The sale register: the order holding the serial number, or without one the customer's newest
 * delivered order. Its warranties can be registered when the shop registers warranties and an item
 * has one.
 */
class SaleRegisterPresenterImpl : BasePresenter<SaleRegisterView>() {

    fun onUIReady(owner: LifecycleOwner, serialNo: String?) {
        super.onUIReady(owner)
        showLoading()
        val onError: (String) -> Unit = {
            hideLoading()
            showError(it)
        }
        observe(if (serialNo != null) EmpModelImpl.getOrderBySerialNo(serialNo, onError) else EmpModelImpl.getLatestDeliveredOrder(onError)) {
            hideLoading()
            showOrder(it)
        }
    }

    private fun showOrder(order: OrderDetailsVO) {
        EmpModelImpl.orderForWarranty = order
        mView.showOrderDetails(order)
        if (UserPreference.isWarrantyEnable() && order.transactionSkuDetails.orEmpty().any { it.sku?.product?.hasWarranty == 1 }) {
            mView.showWarrantyRegisterButton()
        } else {
            mView.hideWarrantyRegisterButton()
        }
    }
}
