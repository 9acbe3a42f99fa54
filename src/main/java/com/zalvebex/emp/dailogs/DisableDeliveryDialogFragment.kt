package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import com.zalvebex.emp.R
import com.zalvebex.shared.dialogs.BaseEmpAppDialog
import com.zalvebex.shared_logic.delegates.DisableDeliveryActionDelegate

/**
 * A blocking notice whose only two exits both report onTapChooseAnotherAddress to the delegate.
 */
class DisableDeliveryDialogFragment : BaseEmpAppDialog() {

    private var mDelegate: DisableDeliveryActionDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restore): the delegate is gone, so it closes rather
        // than offer exits that tell no one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back press and outside taps cannot close it, so the delegate is always told before the
        // user dismisses it.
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
        // Close behaves exactly like "choose another address".
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            mDelegate?.onTapChooseAnotherAddress()
            dismiss()
        }
    }


    companion object {
        const val TAG = "DisableDeliveryDialogFragment"

        /**
         * The delegate is set directly on the new instance's field, not passed through the
         * arguments bundle.
         */
        fun newInstance(delegate: DisableDeliveryActionDelegate): DisableDeliveryDialogFragment {
            return DisableDeliveryDialogFragment().apply {
                mDelegate = delegate
            }
        }
    }
}
