/*
 * Fragment counterpart of BaseActivity: onCreate gets the presenter of presenterImplClass, and the
 * BaseView callbacks show errors in alert dialogs. Each dialog and getAppContext use
 * requireContext, so they throw when called while the fragment is not attached.
 */
package com.zalvebex.shared.fragments

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zalvebex.shared_logic.mvp.presenters.BasePresenter
import com.zalvebex.shared_logic.mvp.views.BaseView

abstract class BaseFragment<P : BasePresenter<*>> : Fragment(), BaseView {

    abstract val presenterImplClass: Class<P>

    lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The store is this fragment's own, so the presenter is kept separate from any presenter
        // of the host activity.
        mPresenter = ViewModelProviders.of(this).get(presenterImplClass)
    }

    override fun displayLoading() {}

    override fun hideLoading() {}

    override fun displayError(message: String) {
        AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun displayError(drawableId: Int, titleId: Int, messageId: Int) {
        AlertDialog.Builder(requireContext()).setIcon(drawableId).setTitle(titleId).setMessage(messageId)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    override fun getAppContext(): Context = requireContext().applicationContext
}
