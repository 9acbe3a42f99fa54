/*
 * Screen contract that lists notifications and opens their product, their order, or home with an
 * acceptance flag.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.BaseNotificationVO

interface NotificationView : BaseView {
    fun navigateToProductDetail(data: BaseNotificationVO.NotificationVO)
    fun navigateToOrderDetail(data: BaseNotificationVO.NotificationVO)
    fun navigateToHome(isAccepted: Boolean)
    fun showData(vo: List<BaseNotificationVO>)
}
