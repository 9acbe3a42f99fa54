/*
 * A view model base that treats the screen as both lifecycle owner and view: onUIReady must run
 * before any other call, since mView and mOwner are lateinit and the cast to V is unchecked.
 * observe ties LiveData to that owner, and doOnChange wraps a source in a MediatorLiveData so a
 * side effect runs before each value is passed on.
 */
package com.zalvebex.shared_logic.mvp.presenters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zalvebex.shared_logic.mvp.views.BaseView

abstract class BasePresenter<V : BaseView> : ViewModel() {

    lateinit var mView: V
    lateinit var mOwner: LifecycleOwner

    @Suppress("UNCHECKED_CAST")
    open fun onUIReady(owner: LifecycleOwner) {
        mOwner = owner
        mView = owner as V
    }

    open fun onResume() {}

    fun showLoading() = mView.displayLoading()

    fun hideLoading() = mView.hideLoading()

    fun showError(message: String) = mView.displayError(message)

    fun <T> observe(data: LiveData<T>, onChange: (T) -> Unit) {
        data.observe(mOwner, Observer { onChange(it) })
    }

    fun <T> doOnChange(data: LiveData<T>, action: (T) -> Unit): LiveData<T> = data.doOnChange(action)

    @JvmName("doOnChangeOf")
    fun <T> LiveData<T>.doOnChange(action: (T) -> Unit): LiveData<T> {
        val result = MediatorLiveData<T>()
        result.addSource(this) {
            action(it)
            result.value = it
        }
        return result
    }
}
