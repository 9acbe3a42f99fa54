/*
 * Loads the customer's offers from EmpModelImpl behind a loader and passes the full list to the
 * view; a details tap forwards the offer to the product details screen.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.vos.CarOfferVO
import com.zalvebex.shared_logic.delegates.OfferListItemDelegate
import com.zalvebex.shared_logic.mvp.views.OfferListView

/**
 * The customer's offers, loaded on start and on each pull to refresh.
 */
class OfferListPresenterImpl : BasePresenter<OfferListView>(), OfferListItemDelegate {

    private val model = EmpModelImpl

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        loadOffers()
    }

    fun onSwipeRefresh(context: Context) {
        loadOffers()
    }

    override fun onClickDetails(data: CarOfferVO) {
        mView.navigateToProductDetails(data)
    }

    private fun loadOffers() {
        showLoading()
        // Both outcomes hide the loader; on error the view gets no new data.
        observe(model.getMyOffers {
            hideLoading()
            showError(it)
        }) {
            hideLoading()
            mView.showData(it)
        }
    }
}
