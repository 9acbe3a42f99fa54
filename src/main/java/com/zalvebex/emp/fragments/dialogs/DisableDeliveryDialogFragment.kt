/*
 * Shows a dialog, which cannot be cancelled, telling the user that delivery is unavailable. Both
 * the choose-another-address button and the close icon call the delegate's
 * onTapChooseAnotherAddress and then dismiss. The delegate is passed in only through newInstance
 * and kept in a plain field, so a system re-creation loses it.
 */
package com.zalvebex.emp.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import com.zalvebex.emp.R
import com.zalvebex.shared.dialogs.BaseEmpAppDialog
import com.zalvebex.shared_logic.delegates.DisableDeliveryActionDelegate

class DisableDeliveryDialogFragment : BaseEmpAppDialog() {

    /**
     * Set only by newInstance and never saved in arguments or state; while null, taps just dismiss
     * the dialog.
     */
    private var mDelegate: DisableDeliveryActionDelegate? = null

    companion object {
        const val TAG = "DisableDeliveryDialogFragment"
        /**
         * Use this rather than the constructor, since it is the only way the delegate gets
         * attached.
         */
        fun newInstance(delegate: DisableDeliveryActionDelegate) : DisableDeliveryDialogFragment{
            val fragment = DisableDeliveryDialogFragment()
            fragment.mDelegate = delegate
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restore): the delegate is gone, so it closes rather
        // than offer exits that tell no one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside taps do nothing, so the two buttons below are the only ways to
        // close the dialog.
        isCancelable = false
        setNoTitle()
        return inflater.inflate(R.layout.dialog_delivery_disable, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListener(view)

    }

    private fun setUpListener(view: View) {
       view.findViewById<AppCompatButton>(R.id.btnChooseAnotherAddress).setOnClickListener {
           mDelegate?.onTapChooseAnotherAddress()
           dismiss()
       }

        // Calls the same delegate method as the button above, so closing the dialog reports the
        // same choice to the caller.
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            mDelegate?.onTapChooseAnotherAddress()
            dismiss()
        }
    }
}
