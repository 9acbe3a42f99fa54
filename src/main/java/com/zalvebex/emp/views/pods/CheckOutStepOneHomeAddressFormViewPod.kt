/*
 * Shows a delivery-address form whose region, township and ward spinners cascade from one another,
 * and builds a DeliveryAddressFormVO from what the user entered. setUpCityOfTownshipForSpinner
 * must run first: it stores the city list and fills all three spinners from the first city and its
 * first township. Picking another region rebuilds the township list, and picking another township
 * rebuilds the ward list. Each list is sorted and kept in a field so that spinner positions index
 * straight into it, which getNewAddress relies on. The error setters show warning labels, and the
 * text watchers hide them again once the user edits the field.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.data.vos.DeliveryAddressFormVO
import com.zalvebex.shared_logic.data.vos.WardVO
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.Township
import com.zalvebex.shared_logic.utils.convertToDisplayableText

class CheckOutStepOneHomeAddressFormViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var townShipAdapter: ArrayAdapter<String>
    private lateinit var wardAdapter: ArrayAdapter<String>
    private var townships: List<Township> = listOf()
    /**
     * Nullable because a township's ward list may be null; getNewAddress treats null and empty the
     * same, as having no ward.
     */
    private var wards: List<WardVO>? = listOf()
    private var cities: List<CityOfTownships> = listOf()
    private lateinit var selectedCity: CityOfTownships
    // The first selection event of each spinner is ignored
    private var firstTime = true
    /**
     * Each flag is cleared only by its own spinner's listener, on that spinner's first callback,
     * and is never set back to true.
     */
    private var townShipFirstTime = true

    /**
     * These getters call findViewById on every access, so nothing is cached, and they only work
     * once the layout is inflated.
     */
    private val spStateRegion: AppCompatSpinner get() = findViewById(R.id.spStateRegion)
    private val spTownship: AppCompatSpinner get() = findViewById(R.id.spTownship)
    private val spWard: AppCompatSpinner get() = findViewById(R.id.spWard)
    private val flWard: FrameLayout get() = findViewById(R.id.flWard)
    private val etContactPersonName: AppCompatEditText get() = findViewById(R.id.etContactPersonName)
    private val etPhoneNumber: AppCompatEditText get() = findViewById(R.id.etPhoneNumber)
    private val etFullAddress: AppCompatEditText get() = findViewById(R.id.etFullAddress)
    private val etZipCode: AppCompatEditText get() = findViewById(R.id.etZipCode)
    private val etEmail: AppCompatEditText get() = findViewById(R.id.etEmail)
    private val tvWarningName: AppCompatTextView get() = findViewById(R.id.tvWarningName)
    private val tvWarningPhone: AppCompatTextView get() = findViewById(R.id.tvWarningPhone)
    private val tvWarningFullAddress: AppCompatTextView get() = findViewById(R.id.tvWarningFullAddress)

    /**
     * Listeners are attached here because the child views exist only after inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpListeners()
    }

    private fun setUpListeners() {
        spStateRegion.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                if (firstTime){
                    firstTime = false
                    return
                }
                // The region adapter is built from cities in the same order, so position indexes
                // cities directly; for example, position 2 selects cities[2].
                if (cities.isNotEmpty()){
                    // Sorted by name before building the adapter, so spinner position n and
                    // townships[n] are the same township.
                    townships = cities[position].townships.sortedBy { it.name }
                    townShipAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, townships.map { convertToDisplayableText(context, it.name) })
                    spTownship.adapter = townShipAdapter
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }

        spTownship.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                if (townShipFirstTime){
                    townShipFirstTime = false
                    return
                }
                if (townships.isNotEmpty()){
                    // A township with a null ward list gives the ward spinner an empty adapter.
                    wards = townships[position].wards?.sortedBy { ward -> ward.wardNameMM }
                    wardAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, wards?.map { convertToDisplayableText(context, it.wardNameMM) } ?: listOf())
                    spWard.adapter = wardAdapter
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        etContactPersonName.setTextWatcher {
            tvWarningName.visibility = View.GONE
        }

        etPhoneNumber.setTextWatcher {
            tvWarningPhone.visibility = View.GONE
        }

        etFullAddress.setTextWatcher {
            tvWarningFullAddress.visibility = View.GONE
        }


    }

    /**
     * Township name and id come from townships at the township spinner's current position, so
     * setup must have filled that list. For example, wards [A, B] with position 1 and flWard
     * visible give B's wardNameMM and id. If wards is null or empty, no ward is selected, or
     * flWard is hidden, the ward name is "" and the ward id is null. Text fields are read as they
     * stand, without checks.
     */
    fun getNewAddress(): DeliveryAddressFormVO {
        return DeliveryAddressFormVO(
            etFullAddress.text.toString(),
            0,
            etPhoneNumber.text.toString(),
            etContactPersonName.text.toString(),
            townships[spTownship.selectedItemPosition].name,
            etZipCode.text.toString(),
            etEmail.text.toString(),
            null,
            townships[spTownship.selectedItemPosition].id,
            if (!wards.isNullOrEmpty() && spWard.selectedItemPosition != AdapterView.INVALID_POSITION && flWard.visibility == View.VISIBLE) wards?.get(spWard.selectedItemPosition)?.wardNameMM ?: "" else "",
            if (!wards.isNullOrEmpty() && spWard.selectedItemPosition != AdapterView.INVALID_POSITION && flWard.visibility == View.VISIBLE) wards?.get(spWard.selectedItemPosition)?.id ?: 0 else null,
            null
        )
    }



    /**
     * cities must be non-empty, and so must the first city's townships, because first() throws
     * NoSuchElementException otherwise.
     */
    fun setUpCityOfTownshipForSpinner(cities: List<CityOfTownships>) {
        this.cities = cities
        selectedCity = cities.first()
        townships = selectedCity.townships.sortedBy { township -> township.name }
        val selectedTownShip = townships.first()
        wards = selectedTownShip.wards?.sortedBy { it.wardNameMM }


        val cityNames = cities.map { convertToDisplayableText(context, it.name) }
        val townShipNames = townships.map { convertToDisplayableText(context, it.name) }
        val wardNames = wards?.map { convertToDisplayableText(context, it.wardNameMM) }

        spStateRegion.adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            cityNames
        )

        //Township
        townShipAdapter =
            ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, townShipNames)
        spTownship.adapter = townShipAdapter
        // Both lookups find the first element, so each spinner starts at position 0, matching the
        // township and ward lists stored above.
        spStateRegion.setSelection(cities.indexOf(this.selectedCity))
        spTownship.setSelection(townships.indexOf(selectedTownShip))

        // The ward list comes from the first township only; wardNames is null when that township
        // has no ward list, which gives an empty adapter.
        wardAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, wardNames ?: listOf())
        spWard.adapter = wardAdapter
    }

    /**
     * Only these four fields are emptied; the zip code and all three spinner selections keep their
     * values.
     */
    fun clearData(){
        etContactPersonName.text?.clear()
        etEmail.text?.clear()
        etPhoneNumber.text?.clear()
        etFullAddress.text?.clear()
    }

    /**
     * The label stays visible until the watcher on the name field sees the text change.
     */
    fun setNameError(){
        tvWarningName.visibility = View.VISIBLE
    }

    fun setPhoneError(){
        tvWarningPhone.visibility = View.VISIBLE
    }

    fun setAddressError(){
        tvWarningFullAddress.visibility = View.VISIBLE
    }


}
