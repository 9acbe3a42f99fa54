/*
 * Holds the pick-up step of checkout: the stores, a pick-up date spinner with its time slots, and
 * Continue. One delegate serves both adapters, the spinner and the button, and setDelegate must
 * run before setData or setTimeSlotData. setTimeSlotData and showNoTimeSlot swap the slot list and
 * the no-slot message.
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
import com.zalvebex.emp.adapters.PickUpStoreAdapter
import com.zalvebex.emp.adapters.TimeSlotAdapter
import com.zalvebex.shared_logic.data.vos.DeliveryTimeSlotVO
import com.zalvebex.shared_logic.delegates.CheckOutStepOneShopDelegate
import com.zalvebex.shared_logic.delegates.PickUpStoreItemDelegate
import com.zalvebex.shared_logic.delegates.TimeSlotDelegate
import com.zalvebex.shared_logic.network.responses.SaleCentreVO

/** Pick-up at a store: the stores, the pick-up date and its time slots, and Continue. */
class CheckOutStepOneShopViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mStoreAdapter: PickUpStoreAdapter
    private lateinit var mTimeSlotAdapter: TimeSlotAdapter

    private val rvStores: RecyclerView get() = findViewById(R.id.rvStores)
    private val spPickUpDate: AppCompatSpinner get() = findViewById(R.id.spPickUpDate)
    private val rvPickUpTimeSlots: RecyclerView get() = findViewById(R.id.rvPickUpTimeSlots)
    private val tvNoPickUpTimeSlot: AppCompatTextView get() = findViewById(R.id.tvNoPickUpTimeSlot)

    /**
     * The delegate must implement all three interfaces.
     */
    fun <D> setDelegate(delegate: D) where D : CheckOutStepOneShopDelegate, D : PickUpStoreItemDelegate, D : TimeSlotDelegate {
        mStoreAdapter = PickUpStoreAdapter(context, delegate)
        rvStores.adapter = mStoreAdapter
        // This passes false where the home pod passes true for the same adapter.
        mTimeSlotAdapter = TimeSlotAdapter(context, delegate, false)
        rvPickUpTimeSlots.adapter = mTimeSlotAdapter
        spPickUpDate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                // Every item is a String, since setDates fills the spinner from a List<String>.
                delegate.onClickTimeSlotSpinnerForPickUp(spPickUpDate.getItemAtPosition(position) as String, context)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Continue carries no data; the delegate must already hold the store and slot chosen.
        findViewById<View>(R.id.btnContinueShop).setOnClickListener { delegate.onContinueButtonClick() }
    }

    /**
     * Calling this before setDelegate throws, because the store adapter is unset.
     */
    fun setData(stores: List<SaleCentreVO>) = mStoreAdapter.setNewData(stores)

    fun setDates(dates: List<String>) {
        spPickUpDate.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, dates)
    }

    /**
     * Slots replace the no-slot message.
     */
    fun setTimeSlotData(slots: List<DeliveryTimeSlotVO>) {
        tvNoPickUpTimeSlot.visibility = View.GONE
        rvPickUpTimeSlots.visibility = View.VISIBLE
        mTimeSlotAdapter.setNewData(slots)
    }

    fun showNoTimeSlot(date: String) {
        rvPickUpTimeSlots.visibility = View.GONE
        // The date chosen is put into the message text.
        tvNoPickUpTimeSlot.text = context.getString(R.string.format_no_time_slot, date)
        tvNoPickUpTimeSlot.visibility = View.VISIBLE
    }
}
