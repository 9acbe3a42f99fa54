/*
 * Base of the MVP activities: onCreate obtains the presenter of presenterImplClass, and the
 * BaseView callbacks report errors as alert dialogs with an OK button. Loading callbacks do
 * nothing unless a subclass overrides them. Subclasses must call super.onCreate before touching
 * mPresenter, which is lateinit until then.
 */
package com.zalvebex.shared.activities

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zalvebex.shared.R
import com.zalvebex.shared_logic.mvp.presenters.BasePresenter
import com.zalvebex.shared_logic.mvp.views.BaseView

abstract class BaseActivity<P : BasePresenter<*>> : AppCompatActivity(), BaseView {

    abstract val presenterImplClass: Class<P>

    lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders keeps one instance per activity in its ViewModel store, so a
        // recreated activity gets the same presenter back instead of a new one.
        mPresenter = ViewModelProviders.of(this).get(presenterImplClass)
    }

    override fun displayLoading() {}

    override fun hideLoading() {}

    override fun displayError(message: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun displayError(drawableId: Int, titleId: Int, messageId: Int) {
        AlertDialog.Builder(this).setIcon(drawableId).setTitle(titleId).setMessage(messageId)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    override fun getAppContext(): Context = applicationContext

    /**
     * The observer is tied to this activity's lifecycle, so onChange runs only while the activity
     * is started and is detached when it is destroyed.
     */
    fun <T> observeWith(data: LiveData<T>, onChange: (T) -> Unit) {
        data.observe(this, Observer { onChange(it) })
    }

    fun showLoginConfirm(onConfirm: () -> Unit) {
        AlertDialog.Builder(this).setMessage(R.string.lbl_login_required)
            .setPositiveButton(R.string.lbl_login) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
