/*
 * Drives a product card's cart controls from two numbers, quantity and displayStock: showQuantity
 * shows the add button at zero and the counter above zero. Taps only call the listeners the owner
 * set; minus and plus steps go through setCount, which redraws and reports the new count.
 * displayStock starts at 0, so the owner must call setDisplayStock before plus can count, and
 * setUpOutOfStock to disable the add button.
 */
package com.zalvebex.shared.viewpods

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.shared.R
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared_logic.delegates.DirectAddToCartDelegate

/**
 * The add-to-cart controls of a product card: an add button while the product is not in the cart,
 * then minus, count and plus. Minus at a count of 1 removes the product; plus past the stock
 * reports an overflow instead of counting.
 */
class DirectAddToCartViewPod private constructor(
    private val view: View,
    private val delegate: DirectAddToCartDelegate
) {

    private val btnAddToCart: AppCompatTextView = view.findViewById(R.id.btnDirectAddToCart)
    private val llCounter: View = view.findViewById(R.id.llDirectCounter)
    private val btnMinus: AppCompatImageView = view.findViewById(R.id.btnDirectMinus)
    private val btnPlus: AppCompatImageView = view.findViewById(R.id.btnDirectPlus)
    private val tvCount: AppCompatTextView = view.findViewById(R.id.tvDirectCount)

    private var quantity = 0
    /**
     * Upper bound for plus; while it is 0, every plus tap reports an overflow.
     */
    private var displayStock = 0
    /**
     * Icons, backgrounds and texts are kept in fields so that showQuantity, setDisplayStock and
     * setUpOutOfStock reuse whatever setThemeColor last chose.
     */
    private var minusIcon = R.drawable.ic_direct_minus
    private var deleteIcon = R.drawable.ic_item_delete
    private var addBackground = R.drawable.direct_add_to_cart_btn_bg
    private var notAvailableBackground = R.drawable.bg_not_available
    private var addText = view.context.getString(R.string.lbl_add_to_cart)
    private var notAvailableText = view.context.getString(R.string.lbl_not_available)

    /**
     * Default no-op listeners, so a tap before the owner sets a listener does nothing.
     */
    private var onClickAddToCart: () -> Unit = {}
    private var onClickDelete: () -> Unit = {}
    private var onChangeCount: (Int) -> Unit = {}
    private var onCountOverFlow: () -> Unit = {}

    init {
        // The add button only reports the tap; the owner decides the new quantity and calls
        // setQuantity.
        btnAddToCart.setOnClickListener { onClickAddToCart() }
        btnMinus.setOnClickListener {
            // At 1 or less, minus asks the owner to delete instead of reaching 0; from 3 it steps
            // to 2 and reports 2.
            if (quantity <= 1) onClickDelete() else setCount(quantity - 1)
        }
        btnPlus.setOnClickListener {
            // With quantity 4 and stock 4, 5 > 4, so the overflow listener runs and the count
            // stays 4.
            if (quantity + 1 > displayStock) onCountOverFlow() else setCount(quantity + 1)
        }
    }

    companion object {
        fun newInstance(view: View, delegate: DirectAddToCartDelegate) = DirectAddToCartViewPod(view, delegate)
    }

    /**
     * Re-themes the buttons, stores the delete, minus and out-of-stock looks for later, and sets
     * addToCartIcon as the plus button's image; showQuantity then reapplies the minus icon the
     * current quantity calls for.
     */
    fun setThemeColor(
        addBg: Int,
        minusBg: Int,
        plusBg: Int,
        deleteIcon: Int = R.drawable.ic_item_delete,
        addToCartIcon: Int = R.drawable.ic_direct_plus,
        removeIcon: Int = R.drawable.ic_direct_minus,
        notAvailableBg: Int = R.drawable.bg_not_available,
        notAvailableText: String = view.context.getString(R.string.lbl_not_available)
    ) {
        addBackground = addBg
        this.deleteIcon = deleteIcon
        minusIcon = removeIcon
        notAvailableBackground = notAvailableBg
        this.notAvailableText = notAvailableText
        btnAddToCart.setBackgroundResource(addBg)
        btnMinus.setBackgroundResource(minusBg)
        btnPlus.setBackgroundResource(plusBg)
        btnPlus.setImageResource(addToCartIcon)
        showQuantity()
    }

    fun setOnClickAddToCart(listener: () -> Unit) {
        onClickAddToCart = listener
    }

    fun setOnClickDelete(listener: () -> Unit) {
        onClickDelete = listener
    }

    fun setOnChangeCount(listener: (count: Int) -> Unit) {
        onChangeCount = listener
    }

    fun setOnCountOverFlow(listener: () -> Unit) {
        onCountOverFlow = listener
    }

    /**
     * Sets the count from outside without calling onChangeCount, so the owner's own updates are
     * not reported back to it.
     */
    fun setQuantity(quantity: Int) {
        this.quantity = quantity
        showQuantity()
    }

    /** A product back in stock gets its add button again. */
    fun setDisplayStock(displayStock: Int) {
        this.displayStock = displayStock
        // Undoes the disabled text and background of setUpOutOfStock; showQuantity then decides
        // whether the button or the counter is shown.
        btnAddToCart.isEnabled = true
        btnAddToCart.text = addText
        btnAddToCart.setBackgroundResource(addBackground)
        showQuantity()
    }

    fun setUpOutOfStock() {
        // Shows the disabled button whatever the quantity; quantity and displayStock keep their
        // values.
        llCounter.gone()
        btnAddToCart.visible()
        btnAddToCart.isEnabled = false
        btnAddToCart.text = notAvailableText
        btnAddToCart.setBackgroundResource(notAvailableBackground)
    }

    /**
     * The only path for minus and plus steps: the view is redrawn before the owner hears of the
     * new count.
     */
    private fun setCount(count: Int) {
        quantity = count
        showQuantity()
        onChangeCount(count)
    }

    private fun showQuantity() {
        if (quantity > 0) {
            btnAddToCart.gone()
            llCounter.visible()
            tvCount.text = quantity.toString()
            // At 1 the minus button shows the delete icon, matching the delete that the next minus
            // tap triggers.
            btnMinus.setImageResource(if (quantity == 1) deleteIcon else minusIcon)
        } else {
            // A quantity of zero or below falls back to the add button.
            llCounter.gone()
            btnAddToCart.visible()
        }
    }
}
