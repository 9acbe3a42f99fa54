/*
 * Asks whether the order should be delivered or picked up, and on Continue opens the payment
 * counter or the store pick-up screen for the checked radio button, then closes.
 */
package com.zalvebex.emp.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.zalvebex.emp.R
import com.zalvebex.emp.activities.PaymentCounterActivity
import com.zalvebex.emp.activities.StoresPickUpActivityT1

class PickUpOrDeliveryFragmentT1 : DialogFragment() {

    companion object {
        fun newInstance(): PickUpOrDeliveryFragmentT1 {
            return PickUpOrDeliveryFragmentT1()
        }
    }

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         return inflater.inflate(R.layout.dialog_pick_up_or_delivery, container, false)
    }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         super.onViewCreated(view, savedInstanceState)
         requireView().findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener {
             // With nothing checked the id is -1, no branch matches, and the tap leaves the dialog
             // open.
             when(requireView().findViewById<RadioGroup>(R.id.rdGReceiving).checkedRadioButtonId){
                 R.id.rdbDelivery -> {
                     // The activity starts before dismiss, while the fragment is still attached
                     // and requireContext works.
                     startActivity(PaymentCounterActivity.getNewIntent(requireContext()))
                     dismiss()
                 }

                 R.id.rdbPickUp -> {
                     startActivity(StoresPickUpActivityT1.newIntent(requireContext()))
                     dismiss()
                 }
             }
         }

         // RadioGroup reports -1 when its selection is cleared, so Continue is enabled only while
         // one option is checked; before the first change the button keeps its state from the
         // layout.
         requireView().findViewById<RadioGroup>(R.id.rdGReceiving).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<AppCompatButton>(R.id.btnContinue).isEnabled = checkedId > -1
         }
    }
}
