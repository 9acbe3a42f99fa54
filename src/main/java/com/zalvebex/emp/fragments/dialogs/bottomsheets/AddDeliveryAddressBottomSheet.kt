/*
 * Shows a bottom-sheet form for adding a new delivery address or editing an existing one, with
 * linked city, township and ward spinners filled from the township tree returned by
 * UserPreference.getAllTownShips(). When an address is passed to the constructor, its fields and
 * spinner choices are filled in and saving calls onUpdateClicked with that address's id; without
 * one, saving calls onSaveClicked. The cities, townships and wards lists hold the same entries in
 * the same order as the spinner adapters, so a spinner position indexes straight into them.
 * Picking a city rebuilds the township list and adapter, and picking a township rebuilds the ward
 * list and adapter. Saving checks the required fields, builds a DeliveryAddressFormVO, passes it
 * to the host activity through the delegate and closes the sheet.
 */
package com.zalvebex.emp.fragments.dialogs.bottomsheets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.isEmpty
import com.zalvebex.shared.utils.requestError
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.WardVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.DeliveryAddress
import com.zalvebex.shared_logic.network.responses.Township
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.convertToDisplayableText
import io.reactivex.disposables.CompositeDisposable

/**
 * The address being edited is kept only in a field, not in the fragment arguments, so it is not
 * there after the system re-creates the fragment; onCreate handles that case.
 */
class AddDeliveryAddressBottomSheet(data: DeliveryAddress? = null): BottomSheetDialogFragment() {

    companion object {
        const val TAG = "AddDeliveryAddressBottomSheet"
    }

    /**
     * Set in onAttach and cleared in onDetach; the save handler calls it with ?. so nothing is
     * reported once the host is detached.
     */
    private var delegate: DeliveryAddressFormDelegate? = null

    private val disposeBag = CompositeDisposable()

    /**
     * Assigned in both branches of onViewCreated before being read, and used only to find the city
     * spinner's starting position.
     */
    private lateinit var selectedCity: CityOfTownships

    /**
     * These lists share order with their adapters: element i is the entry shown at spinner
     * position i. The city listener replaces townships.
     */
    private var cities: List<CityOfTownships> = emptyList()
    private var townships: List<Township> = emptyList()

    /**
     * Null when the chosen township has no ward list; saving treats null or empty as "no ward" and
     * sends a null wardId.
     */
    private var wards: List<WardVO>? = emptyList()

    private val data: DeliveryAddress? = data

    /**
     * Each flag swallows one onItemSelected call. After being cleared it stays false, so later
     * selections, including ones caused by replacing an adapter, rebuild the next level.
     */
    private var townShipFirstTime = true

    private var firstTime = true

    interface DeliveryAddressFormDelegate{
        fun onSaveClicked(data: DeliveryAddressFormVO)
        fun onUpdateClicked(data: DeliveryAddressFormVO)
    }

    /**
     * Attaching to a host that does not implement DeliveryAddressFormDelegate throws at once, so
     * the form never opens without a receiver for its result.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if(context is DeliveryAddressFormDelegate)
            delegate = context
        else
            throw RuntimeException("Host Activity must implement $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restore): the address being edited is gone, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_add_delivery_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Spinner Data
        cities = UserPreference.getAllTownShips()
        data?.let {
            requireView().findViewById<AppCompatEditText>(R.id.etPhone).setText(data.contactNumber)
            requireView().findViewById<AppCompatEditText>(R.id.etContactName)
                .setText(data.contactName)
            requireView().findViewById<AppCompatEditText>(R.id.etAddress).setText(data.fullAddress)
            if (!data.zipCode.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.etZipCode)
                    .setText(data.zipCode)
            }
            requireView().findViewById<AppCompatEditText>(R.id.etEmail).setText(data.email)
            requireView().findViewById<AppCompatCheckBox>(R.id.cbPrimaryAddress).isChecked =
                isPrimaryChecked()

            // first throws NoSuchElementException if no stored city has a township whose id
            // matches data.townshipId.
            selectedCity = cities.first {
                it.townships.any { township ->
                    township.id == data.townshipId
                }
            }

            // Sorting by id fixes the township order. Later indexOf and position lookups rely on
            // this sorted list, not on the stored order.
            townships = selectedCity.townships.sortedBy { it.id }

            // Both branches load the wards of the address's own township, sorted by id, so the
            // ward spinner lists that township.
            if(data.wardId != null){
                val township = townships.first { township ->
                    township.id == data.townshipId
                }
                wards = township.wards?.sortedBy { wardVO -> wardVO.id }
            } else {
                val township = townships.first { township ->
                    township.id == data.townshipId
                }
                wards = township.wards?.sortedBy { ward ->
                    ward.id
                }
            }

        }?: kotlin.run {
            // A new address starts at the first city and its first township. first() throws if
            // either stored list is empty.
            selectedCity = cities.first()

            townships = selectedCity.townships.sortedBy { it.id }

            wards = townships.first().wards?.sortedBy { wardVO -> wardVO.id }
        }

        val cityNameList = cities.map {
            requireContext().convertToDisplayableText(it.name)
        }

        val townshipNameList = townships.map {
            requireContext().convertToDisplayableText(it.name)
        }

        // Stays null when the township has no wards; the ward adapter below then gets an empty
        // list.
        val wardNameList = wards?.map {
            requireContext().convertToDisplayableText(it.wardNameMM)
        }

        // Adapter
        val cityAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            cityNameList
        )

        requireView().findViewById<AppCompatSpinner>(R.id.spCity).adapter = cityAdapter

        var townshipAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            townshipNameList
        )

        requireView().findViewById<AppCompatSpinner>(R.id.spTownship).adapter = townshipAdapter

        var wardAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            wardNameList ?: emptyList()
        )

        requireView().findViewById<AppCompatSpinner>(R.id.spWard).adapter = wardAdapter

        // City Default Selection
         requireView().findViewById<AppCompatSpinner>(R.id.spCity)
            .setSelection(cities.indexOf(selectedCity))

        // In edit mode this selects the saved township and ward by looking up their positions in
        // the sorted lists built above.
        data?.let { dataNotNull ->
            val township = townships.first { township ->
                township.id == dataNotNull.townshipId
            }

            requireView().findViewById<AppCompatSpinner>(R.id.spTownship)
                .setSelection(townships.indexOf(township))

            if(dataNotNull.wardId != null){
                // When the ward list is null, the ?:0 fallback selects position 0.
                val ward = township.wards?.firstOrNull { wardVO ->
                    wardVO.id == dataNotNull.wardId
                }
                requireView().findViewById<AppCompatSpinner>(R.id.spWard)
                    .setSelection(wards?.indexOf(ward)?:0)
            } else {
                // With no saved ward, the spinner goes to wherever the township's first listed
                // ward lands in the id-sorted list. For unsorted wards [id 7, id 3], that is
                // position 1.
                val ward = township.wards?.firstOrNull()
                requireView().findViewById<AppCompatSpinner>(R.id.spWard)
                    .setSelection(wards?.indexOf(ward)?:0)
            }
        }

        // City Listener
        requireView().findViewById<AppCompatSpinner>(R.id.spCity)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                //Need to do because listener called when fragment on created
                if (firstTime) {
                    firstTime = false
                    return
                }
                // Example: choosing the city at position 2 gives townships = cities[2].townships
                // sorted by id. Setting the new adapter triggers the township listener, which then
                // reloads the wards.
                townships = cities[position].townships.sortedBy { it.id }
                val townshipNameList = townships.map {
                    requireContext().convertToDisplayableText(it.name)
                }
                townshipAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, townshipNameList)
                requireView().findViewById<AppCompatSpinner>(R.id.spTownship).adapter = townshipAdapter
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

        // Township Listener
        requireView().findViewById<AppCompatSpinner>(R.id.spTownship)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                //Need to do because listener called when fragment on created
                if (townShipFirstTime) {
                    townShipFirstTime = false
                    return
                }

                // Replaces wards for the township at this position. A township with a null ward
                // list gets an empty ward adapter.
                wards = townships[position].wards?.sortedBy { it.id }
                val wardNameList = wards?.map {
                    requireContext().convertToDisplayableText(it.wardNameMM)
                } ?: listOf()
                wardAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, wardNameList)
                requireView().findViewById<AppCompatSpinner>(R.id.spWard).adapter = wardAdapter
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

        /* Save Address */
        requireView().findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            if(isFormValid()) {
                // Example: wards [id 4, id 9], ward spinner at position 1 and flWardBox visible
                // gives wardId 9. A hidden ward box or no selection (-1) gives null.
                val wardId = if (wards.isNullOrEmpty()) null else {
                    if(requireView().findViewById<AppCompatSpinner>(R.id.spWard).selectedItemPosition != -1 &&
                        requireView().findViewById<FrameLayout>(R.id.flWardBox).visibility == View.VISIBLE) {
                        wards?.get(requireView().findViewById<AppCompatSpinner>(R.id.spWard).selectedItemPosition)?.id ?: 0
                    } else {
                        null
                    }
                }
                // Township name and id both come from the township spinner's current position in
                // the townships list, which the city listener keeps in step with the spinner.
                val newAddress = DeliveryAddressFormVO(
                    requireView().findViewById<AppCompatEditText>(R.id.etAddress).text.toString(),
                    getPrimaryAddressCode(),
                    requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString(),
                    requireView().findViewById<AppCompatEditText>(R.id.etContactName).text.toString(),
                    townships[requireView().findViewById<AppCompatSpinner>(R.id.spTownship).selectedItemPosition].name,
                    zipCode = requireView().findViewById<AppCompatEditText>(R.id.etZipCode).text.toString(),
                    email = requireView().findViewById<AppCompatEditText>(R.id.etEmail).text.toString(),
                    townshipId = townships[requireView().findViewById<AppCompatSpinner>(R.id.spTownship).selectedItemPosition].id,
                    wardId = wardId
                )

                // With no constructor address the form creates a new entry; otherwise the result
                // is sent as an update carrying the existing id.
                if(data == null) {
                    delegate?.onSaveClicked(newAddress)
                } else {
                    delegate?.onUpdateClicked(newAddress.copy(id = data.id))
                }
                // Runs only after a successful validation; an invalid form keeps the sheet open
                // with the error showing.
                dismiss()
            }
        }

        // Close
        requireView().findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            // Closes the sheet without calling the delegate.
            dismiss()
        }
    }

    /**
     * Checks contact name, then phone, then address, and stops at the first empty one so only that
     * field shows an error. Zip code and email are not required.
     */
    private fun isFormValid(): Boolean{
        // Contact Name
        if(requireView().findViewById<AppCompatEditText>(R.id.etContactName).isEmpty()){
            requireView().findViewById<AppCompatEditText>(R.id.etContactName).requestError(getString(R.string.error_empty_name))
            return false
        }

        // Phone Number
        if(requireView().findViewById<AppCompatEditText>(R.id.etPhone).isEmpty()){
            requireView().findViewById<AppCompatEditText>(R.id.etPhone).requestError(getString(R.string.error_empty_phone))
            return false
        }

        // Address
        if(requireView().findViewById<AppCompatEditText>(R.id.etAddress).isEmpty()){
            requireView().findViewById<AppCompatEditText>(R.id.etAddress).requestError(getString(R.string.error_empty_address))
            return false
        }
        return true
    }

    /**
     * Turns the checkbox into the 1/0 code that isPrimaryChecked reads back from
     * DeliveryAddress.isPrimary.
     */
    private fun getPrimaryAddressCode() = if(requireView().findViewById<AppCompatCheckBox>(R.id.cbPrimaryAddress).isChecked) 1 else 0

    /**
     * True only when isPrimary is exactly 1; a missing address or any other value leaves the box
     * unchecked.
     */
    private fun isPrimaryChecked() = data?.isPrimary == 1

    /**
     * Clears the host reference before calling super so no callback reaches a detached activity,
     * and disposes the disposable container.
     */
    override fun onDetach() {
        delegate = null
        disposeBag.dispose()
        super.onDetach()
    }
}
