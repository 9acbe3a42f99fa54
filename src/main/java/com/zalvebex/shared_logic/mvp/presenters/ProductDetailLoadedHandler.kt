/*
 * Runs when product detail data arrives. It picks the SKU the presenter treats as selected,
 * reloads the presenter's cart list from the model's local cache, and adjusts the quantity for
 * that SKU. Two seconds later, on the main thread, it pushes the selected SKU and the presenter's
 * current product detail to the view. It reads and writes presenter state directly, so skuId and
 * model must already be set before invoke.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.network.responses.ProductDetail
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class ProductDetailLoadedHandler(
    private val presenter: ProductDetailsPresenterImpl
) : (ProductDetail) -> Unit {
    override fun invoke(it: ProductDetail) {
        // A skuId of -1 means no SKU was requested, so the choice is made within the first color
        // group.
        if (presenter.skuId == -1) {
            presenter.selectedSku =
                if (it.skusByColor.first().size == 1) {
                    it.skusByColor.first().first()
                } else {
                    if (it.skusByColor.first().first().size == null) {
                        it.skusByColor.first().first()
                    } else {
                        // With several sized SKUs, the one with the smallest us size wins. A SKU
                        // with a null size throws here.
                        it.skusByColor.first().minBy { it.size!!.us }!!
                    }
                }
        } else {
            // first throws if no SKU in any color group has the requested id.
            presenter.selectedSku =
                it.skusByColor.flatten().first { it.id == presenter.skuId }
        }
        presenter.mCartItemList =
            presenter.model.locatCartCache.toMutableList()
        presenter.changeQuantityAccordingToSelectedSku(presenter.selectedSku)


        Observable.timer(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(value: Long?) {
                    presenter.mView.showSelectedSku(
                        presenter.selectedSku,
                        presenter.currentProductDetail
                    )
                    presenter.mView.updateProductSkus(presenter.selectedSku, 0)
                }
            })
    }
}
