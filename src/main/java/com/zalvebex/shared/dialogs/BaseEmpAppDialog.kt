/*
 * Dialog base whose setNoTitle does nothing while no dialog exists yet.
 */
package com.zalvebex.shared.dialogs

import android.view.Window
import androidx.fragment.app.DialogFragment

abstract class BaseEmpAppDialog : DialogFragment() {

    fun setNoTitle() {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
