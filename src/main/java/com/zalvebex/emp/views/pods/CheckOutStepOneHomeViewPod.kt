/*
 * Holds the home-delivery step of checkout. It offers either the saved addresses or a new-address
 * form, then a delivery date spinner with its time slots, then Continue. One delegate object
 * drives all of it, and setDelegate must run before any data call, since it creates both adapters.
 * The presenter switches between address list and form, and between slots and the no-slot message,
 * by calling the matching pair of methods.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.AddressSelectionAdapter
import com.zalvebex.emp.adapters.TimeSlotAdapter
import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.delegates.AddressSelectionDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneHomeAddressFormDelegate
import com.zalvebex.shared_logic.delegates.CheckOutStepOneHomeDelegate
import com.zalvebex.shared_logic.delegates.TimeSlotDelegate
import com.zalvebex.shared_logic.network.responses.CityOfTownships

/**
 * Delivery to home: the customer's addresses, or the new address form when there are none, the
 * delivery date and its time slots, and Continue.
 */
class CheckOutStepOneHomeViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mAddressAdapter: AddressSelectionAdapter
    private lateinit var mTimeSlotAdapter: TimeSlotAdapter

    /**
     * Each of these getters runs findViewById again on every access; nothing is cached.
     */
    private val rvAddresses: RecyclerView get() = findViewById(R.id.rvAddresses)
    private val vpAddressForm: CheckOutStepOneHomeAddressFormViewPod get() = findViewById(R.id.vpAddressForm)
    private val spDeliveryDate: AppCompatSpinner get() = findViewById(R.id.spDeliveryDate)
    private val rvTimeSlots: RecyclerView get() = findViewById(R.id.rvTimeSlots)
    private val tvNoTimeSlot: AppCompatTextView get() = findViewById(R.id.tvNoTimeSlot)

    /**
     * The one delegate must implement all four interfaces, because it feeds both adapters, the
     * date spinner and Continue.
     */
    fun <D> setDelegate(delegate: D) where D : CheckOutStepOneHomeDelegate, D : CheckOutStepOneHomeAddressFormDelegate,
                                          D : AddressSelectionDelegate, D : TimeSlotDelegate {
        mAddressAdapter = AddressSelectionAdapter(context, delegate)
        rvAddresses.adapter = mAddressAdapter
        // This passes true where the pick-up pod passes false for the same adapter.
        mTimeSlotAdapter = TimeSlotAdapter(context, delegate, true)
        rvTimeSlots.adapter = mTimeSlotAdapter
        spDeliveryDate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                // Every item is a String, since setDates fills the spinner from a List<String>.
                delegate.onClickTimeSlotSpinner(spDeliveryDate.getItemAtPosition(position) as String, context)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The form is shown only to a customer without addresses.
        findViewById<View>(R.id.btnContinueHome).setOnClickListener {
            // Form visibility is the switch here. setHomeAddressData hides the form and
            // displayAddNewAddressForm shows it.
            if (vpAddressForm.visibility == View.VISIBLE) delegate.onClickContinue(vpAddressForm.getNewAddress())
            else delegate.onClickContinue()
        }
    }

    /**
     * A saved list replaces the form.
     */
    fun setHomeAddressData(data: List<AddressVO>) {
        vpAddressForm.visibility = View.GONE
        rvAddresses.visibility = View.VISIBLE
        mAddressAdapter.setNewData(data)
    }

    fun displayAddNewAddressForm() {
        rvAddresses.visibility = View.GONE
        vpAddressForm.visibility = View.VISIBLE
    }

    fun setCityOfTownshipPrepareForm(cities: List<CityOfTownships>) = vpAddressForm.setUpCityOfTownshipForSpinner(cities)

    fun scrollToSelectedAddress(index: Int) = rvAddresses.scrollToPosition(index)

    /**
     * A new adapter replaces the old one, and with it the current choice.
     */
    fun setDates(dates: List<String>) {
        spDeliveryDate.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, dates)
    }

    /**
     * Slots replace the no-slot message.
     */
    fun setData(slots: List<DeliveryTimeSlotVO>) {
        tvNoTimeSlot.visibility = View.GONE
        rvTimeSlots.visibility = View.VISIBLE
        mTimeSlotAdapter.setNewData(slots)
    }

    fun showNoTimeSlot(date: String) {
        rvTimeSlots.visibility = View.GONE
        // The date chosen is put into the message text.
        tvNoTimeSlot.text = context.getString(R.string.format_no_time_slot, date)
        tvNoTimeSlot.visibility = View.VISIBLE
    }

    /**
     * These three error calls go straight to the new-address form.
     */
    fun setNameError() = vpAddressForm.setNameError()

    fun setPhoneError() = vpAddressForm.setPhoneError()

    fun setAddressError() = vpAddressForm.setAddressError()
}
