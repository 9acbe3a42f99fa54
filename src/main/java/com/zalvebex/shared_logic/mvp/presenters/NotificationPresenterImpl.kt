/*
 * Loads notifications page by page into one list held here, sends a copy of the whole list to the
 * view after each page, and opens a screen based on the notification's type. isLoading and
 * isLastPage gate the end-of-list loads, while a refresh always reloads page 1.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.delegates.NotificationItemDelegate
import com.zalvebex.shared_logic.mvp.views.NotificationView
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO

/**
 * The notifications, a page at a time: the first page on start and on pull to refresh, the next one
 * when the list's end is reached, until a page comes back empty. A tap opens what the
 * notification's type is about.
 */
class NotificationPresenterImpl : BasePresenter<NotificationView>(), NotificationItemDelegate {

    companion object {
        const val TYPE_PRODUCT = "product"
        const val TYPE_ORDER = "order"
        const val TYPE_OFFER_ACCEPTED = "offer_accepted"
        const val TYPE_OFFER_REJECTED = "offer_rejected"
    }

    private val userModel = UserModelImpl
    private val notifications = mutableListOf<BaseNotificationVO.NotificationVO>()
    /**
     * Number of the last page that loaded; the next end-of-list load asks for page + 1.
     */
    private var page = 1
    /**
     * Blocks end-of-list loads while any request is out; a refresh is not blocked by it.
     */
    private var isLoading = false
    /**
     * Set when a page comes back empty, which stops end-of-list loads until a later load returns
     * items.
     */
    private var isLastPage = false

    override fun onUIReady(owner: LifecycleOwner) {
        super.onUIReady(owner)
        loadPage(1)
    }

    fun onListEndScrolled() {
        if (!isLoading && !isLastPage) loadPage(page + 1)
    }

    fun onSwipeRefresh(context: Context) {
        loadPage(1)
    }

    override fun onNotificationClicked(data: BaseNotificationVO.NotificationVO) {
        // Unknown types do nothing; an accepted offer passes true to home and a rejected one
        // passes false.
        when (data.type) {
            TYPE_PRODUCT -> mView.navigateToProductDetail(data)
            TYPE_ORDER -> mView.navigateToOrderDetail(data)
            TYPE_OFFER_ACCEPTED -> mView.navigateToHome(true)
            TYPE_OFFER_REJECTED -> mView.navigateToHome(false)
        }
    }

    private fun loadPage(pageNo: Int) {
        isLoading = true
        showLoading()
        observe(userModel.getNotifications(pageNo) {
            isLoading = false
            hideLoading()
            showError(it)
        }) {
            isLoading = false
            hideLoading()
            // Page 1 replaces the list: after pages 1 to 3, a refresh clears them before the new
            // first page is added.
            if (pageNo == 1) notifications.clear()
            page = pageNo
            isLastPage = it.isEmpty()
            notifications.addAll(it)
            // A copy is sent, so later additions to notifications do not change the list the view
            // already holds.
            mView.showData(notifications.toList())
        }
    }
}
