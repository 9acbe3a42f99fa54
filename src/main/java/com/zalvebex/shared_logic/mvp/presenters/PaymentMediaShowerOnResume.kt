/*
 * Passes a received payment media list straight to the held view's showPaymentMedia, so it can be
 * used wherever a one-argument function returning Unit is expected.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.mvp.views.ShoppingCartView
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

internal class PaymentMediaShowerOnResume(private val view: ShoppingCartView) :
    Function1<List<PaymentMediaVO>, Unit> {
    override fun invoke(p1: List<PaymentMediaVO>) {
        view.showPaymentMedia(p1)
    }
}
