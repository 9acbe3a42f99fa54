/*
 * Screen contract for the counter payment screen: choosing a logistic partner, whose view can be
 * hidden, and choosing or adding a delivery address with a city and township form. It also covers
 * the disabled-delivery dialog, errors for an empty address, name or phone, and the move to step
 * two.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.PartnerVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress

interface PaymentCouterView : BaseView {
    fun handlePartnerChosenState(data: List<PartnerVO>)
    fun handleAddressState(data: List<AddressVO>)
    fun displayPartners(data: List<PartnerVO>)
    fun navigateToStep2()
    fun showDisableDeliveryDialog()
    fun displayAddresses(data: List<DeliveryAddress>)
    fun displayAddNewAddressForm()
    fun showPrepareForm(cities: List<CityOfTownships>)
    fun scrollToSelectedAddress(index: Int)
    fun showEmptyAddressError()
    fun showEmptyNameError()
    fun showEmptyPhoneError()
    fun hideLogisticPartnerView()
}
