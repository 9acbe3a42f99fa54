/*
 * Hands a payment media list given to invoke directly to showPaymentMedia on the held view; invoke
 * is marked operator, so the instance can be called like a function.
 */
package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.mvp.views.ShoppingCartView
import com.zalvebex.shared_logic.network.responses.PaymentMediaVO

internal class PaymentMediaShowerOnUIReady(private val view: ShoppingCartView) :
    Function1<List<PaymentMediaVO>, Unit> {
    operator override fun invoke(p1: List<PaymentMediaVO>) {
        view.showPaymentMedia(p1)
    }
}
