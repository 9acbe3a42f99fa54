/*
 * Ties a subscription to a CompositeDisposable, so it is disposed along with it.
 */
package com.zalvebex.shared_logic.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.disposeBy(bag: CompositeDisposable) {
    bag.add(this)
}
