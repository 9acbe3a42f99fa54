/*
 * Callback for tapping a notification row in the notification list.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.BaseNotificationVO

interface NotificationItemDelegate {
    fun onNotificationClicked(data: BaseNotificationVO.NotificationVO)
}
