/*
 * Property delegate that runs after every assignment, turns the new value into an Int and shows it
 * through the presenter's view.
 */
package com.zalvebex.shared_logic.mvp.presenters

import android.util.Log
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CurrentQuantityObservable(
    private val initialValue: Any?,
    value: Any?,
    private val presenter: ProductDetailsPresenterImpl
) : ObservableProperty<Any?>(
    value
) {
    public override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // Casts to Number, so a null or non-numeric value throws here. A fractional value
        // truncates, so 2.7 is shown as 2.
        val newQuantity: Int = (newValue as Number).toInt()
        Log.d("zhn", "Quantity to show =====> ${newQuantity}")

        run {
            presenter.mView.showCurrentQuantity(newQuantity)
        }
    }

}
