/*
 * Home screen actions on top of product and banner callbacks: loading offers, refresh and resume,
 * and taps on premium tag, just-for-you and ads items.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.vos.BannerVO
import com.zalvebex.shared_logic.delegates.BannerDelegate
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.network.responses.Product

interface HomePresenter : ProductItemDelegate, BannerDelegate {
    fun loadOfferList()
    fun onForceRefreshed(owner: LifecycleOwner)
    fun onResume()
    fun onPremiumTagItemClicked(data: Product)
    fun onJustForYouItemClicked(data: Product)
    fun onClickAdsView(data: BannerVO)
}
