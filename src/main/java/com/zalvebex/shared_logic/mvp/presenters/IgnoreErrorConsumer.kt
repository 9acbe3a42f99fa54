/*
 * RxJava error consumer that drops every Throwable without logging or rethrowing it.
 */
package com.zalvebex.shared_logic.mvp.presenters

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
