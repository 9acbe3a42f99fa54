package com.zalvebex.shared.viewholders

import android.view.View
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO

/**
 * Base of the notification rows; T is the kind of notification the row binds.
 */
abstract class BaseNotificationViewHolder<T : BaseNotificationVO>(itemView: View) : BaseViewHolder<T>(itemView)
