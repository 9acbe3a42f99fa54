package com.zalvebex.shared.viewpods

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.shared.R
import com.zalvebex.shared_logic.network.responses.SkuInCart

/**
 * Minus, count and plus for the quantity of one SKU. The count stays between 1 and the SKU's
 * stock; plus past the stock reports an overflow instead of counting.
 */
class IncrementalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val tvCount: AppCompatTextView
    private var count = 1
    private var stock = 0
    private var onCountChange: (Int) -> Unit = {}
    private var onOverCount: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.view_incremental, this, true)
        tvCount = findViewById(R.id.tvIncrementalCount)
        findViewById<AppCompatImageView>(R.id.btnIncrementalMinus).setOnClickListener {
            if (count > 1) onCountChange(count - 1)
        }
        findViewById<AppCompatImageView>(R.id.btnIncrementalPlus).setOnClickListener {
            if (count + 1 > stock) onOverCount() else onCountChange(count + 1)
        }
    }

    /** The SKU whose quantity is counted, starting from its quantity. */
    fun setData(data: SkuInCart) {
        stock = data.displayStock
        setCount(data.quantity)
    }

    fun setCount(count: Int) {
        this.count = count
        tvCount.text = count.toString()
    }

    fun setCountListener(listener: (Int) -> Unit) {
        onCountChange = listener
    }

    fun setOverCountListener(listener: () -> Unit) {
        onOverCount = listener
    }
}
