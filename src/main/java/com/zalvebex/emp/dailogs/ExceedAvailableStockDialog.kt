package com.zalvebex.emp.dailogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared_logic.mvp.presenters.ShoppingCartPresenterImpl

/**
 * Tells that a cart item's count went past its stock. The cart fragment that shows it passes no
 * data: the image, the stock and the count asked for are those its presenter got last in
 * onCartExceedStock.
 */
class ExceedAvailableStockDialog : DialogFragment() {

    companion object {
        fun newFragment(): ExceedAvailableStockDialog = ExceedAvailableStockDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_exceed_available_stock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = ViewModelProviders.of(requireParentFragment()).get(ShoppingCartPresenterImpl::class.java)
        view.findViewById<AppCompatImageView>(R.id.ivProduct).bindImageWithUrl(presenter.productImageUrl)
        presenter.stockLiveData.observe(viewLifecycleOwner) { (stock, quantity) ->
            view.findViewById<AppCompatTextView>(R.id.tvContent).text =
                getString(R.string.format_exceed_available_stock, stock, quantity)
        }
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener { dismiss() }
    }
}
