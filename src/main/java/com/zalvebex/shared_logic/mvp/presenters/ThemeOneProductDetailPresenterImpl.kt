package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zalvebex.shared_logic.data.vos.CarOfferVO
import com.zalvebex.shared_logic.mvp.views.ThemeOneProductDetailView
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * The product detail with the customer's price offer. Offer prices on screen are in lakhs
 * (100,000 Ks); offerPriceLD is 0 while the customer has no offer on this product.
 */
class ThemeOneProductDetailPresenterImpl : ProductDetailsPresenterImpl() {

    val offerPriceLD = MutableLiveData<Double>()
    private var currentOfferPrice = 0
    private var myOffer: CarOfferVO? = null
    private var shownProductId = -1

    private val offerView get() = mView as ThemeOneProductDetailView

    /** The offer is loaded with each load of the detail (which sets reviews), once the detail is shown. */
    fun onUIReady(owner: LifecycleOwner, id: Int) {
        super.onUIReady(owner, id, -1)
        shownProductId = id
        observe(reviews) { loadMyOffer() }
    }

    /** A guest is asked to log in first. */
    override fun onFavoriteClicked() {
        if (UserPreference.isLoginUser()) super.onFavoriteClicked() else offerView.navigateToLogin()
    }

    fun saveCurrentOfferPrice(progress: Int) {
        currentOfferPrice = progress
    }

    fun onOfferPriceClicked() {
        if (UserPreference.isLoginUser()) offerView.showOfferView() else offerView.navigateToLogin()
    }

    fun onClickConfirmOfferPrice() {
        val price = currentOfferPrice
        observe(model.makeOffer(selectedSku.id, price * 100000.0, ::showError)) {
            offerView.showOfferSuccess(it)
            loadMyOffer()
        }
    }

    fun onRemoveOfferClicked() {
        val offer = myOffer ?: return
        observe(model.removeOffer(offer.id, ::showError)) {
            offerView.showRemoveOffer(it)
            loadMyOffer()
        }
    }

    /** The customer's offer on any SKU of this product; an accepted one closes the offer buttons. */
    private fun loadMyOffer() {
        if (!UserPreference.isLoginUser()) return
        observe(model.getMyOffers(::showError)) { offers ->
            val offer = offers.firstOrNull { it.sku?.product?.id == shownProductId }
            myOffer = offer
            offerView.showIntialWithOffer(offer?.id ?: 0)
            if (offer?.isAccepted == 1) offerView.disableOffers() else offerView.showOfferButton()
            offerPriceLD.value = (offer?.offerPrice ?: 0.0) / 100000
        }
    }
}
