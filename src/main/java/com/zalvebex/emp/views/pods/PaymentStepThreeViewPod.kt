/*
 * Shows the third checkout step: a product list in rvProducts with a subtotal and a grand total.
 * The rows come either from cart items through CheckOutItemAdapter or from a saved order through
 * OrderItemAdapter. onFinishInflate builds both adapters and attaches the cart one, and
 * hideHeaderStep or setHeaderTitle switch rvProducts over to the order adapter. setHeaderTitle
 * replaces that adapter, so call it before setOrderData, or the loaded rows stay on the discarded
 * instance.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.CheckOutItemAdapter
import com.zalvebex.emp.adapters.OrderItemAdapter
import com.zalvebex.shared_logic.data.vos.OrderDetailsVO
import com.zalvebex.shared_logic.delegates.OrderTranscItemDelegate
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.getTotalAmount
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

class PaymentStepThreeViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Both adapters are lateinit and only set in onFinishInflate, so calling setData, setOrderData
     * or hideHeaderStep before inflation throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: CheckOutItemAdapter
    private lateinit var orderAdapter: OrderItemAdapter

    override fun onFinishInflate() {
        super.onFinishInflate()
        mAdapter = CheckOutItemAdapter(context)
        // Starts with a no-op delegate and false in the isCompleted slot, and reads the warranty
        // and point flags from UserPreference once, at this point.
        orderAdapter = OrderItemAdapter(context, emptyDelegate(),
            false,
            warrantyEnable = UserPreference.isWarrantyEnable(),
            pointEnable = UserPreference.isPointEnable()
            )
        findViewById<RecyclerView>(R.id.rvProducts).adapter = mAdapter
        // The divider follows the orientation of the list's layout manager, which must come from
        // the layout because nothing here sets one.
        findViewById<RecyclerView>(R.id.rvProducts).addItemDecoration(
            DividerItemDecoration(
                context,
                this.getOrientation()
            )
        )
    }

    private fun setOrderItemDelegate(delegate: OrderTranscItemDelegate,isCompleted:Boolean)
    {
        // Builds a fresh adapter instead of updating the old one, so rows set earlier are not
        // carried over, and rvProducts keeps showing the old adapter until one is reattached.
        orderAdapter = OrderItemAdapter(context, delegate,isCompleted,warrantyEnable = UserPreference.isWarrantyEnable(), pointEnable = UserPreference.isPointEnable())
    }

    fun setData(data: List<SkuInCart>, deliveryFees: Int) {
        mAdapter.setNewData(data)
        findViewById<AppCompatTextView>(R.id.tvTotalAmount).text = getLakhsOrKyatsValue(context, data.getTotalAmount())
        // The grand total is the cart sum plus deliveryFees: items totalling 5000 with a fee of
        // 1000 show 5000 and 6000. The delivery-fee row is left untouched here.
        findViewById<AppCompatTextView>(R.id.tvTotalAll).text = getLakhsOrKyatsValue(
            context,
            data.getTotalAmount() + deliveryFees
        )
    }

    fun setOrderData(data: OrderDetailsVO) {
        // A null transactionSkuDetails clears the list instead of leaving the old rows in place.
        orderAdapter.setNewData(data.transactionSkuDetails ?: emptyList())
        bindTotalPrice(data)
    }

    fun hideHeaderStep(){
        with(findViewById<AppCompatTextView>(R.id.tvStep3)) {
            visibility = View.GONE
        }
        with(findViewById<AppCompatTextView>(R.id.tvChooseAddress)) {
            visibility = View.GONE
        }
        // Attaches the order adapter built in onFinishInflate, which still carries the no-op
        // delegate.
        findViewById<RecyclerView>(R.id.rvProducts).adapter = orderAdapter
    }

    fun setHeaderTitle(title: Int,delegate: OrderTranscItemDelegate,isCompleted:Boolean) {
        with(findViewById<AppCompatTextView>(R.id.tvStep3)) {
            visibility = View.GONE
        }
        with(findViewById<AppCompatTextView>(R.id.tvChooseAddress)) {
            text = context.getString(title)
        }
        setOrderItemDelegate(delegate,isCompleted)
        findViewById<RecyclerView>(R.id.rvProducts).adapter = orderAdapter
    }

    private fun bindTotalPrice(data: OrderDetailsVO) {
        // Each null amount shows as 0. tvTotalAll shows totalFees as given, not receivedAmount
        // plus deliveryFees.
        findViewById<AppCompatTextView>(R.id.tvTotalAmount).text = getLakhsOrKyatsValue(context, data.receivedAmount ?: 0)
        (data.deliveryFees ?: 0).let {
            // The fee row shows only for a positive fee: 0 or null hides totaDeliveryll, while
            // 1500 shows it.
            if (it > 0) {
                findViewById<AppCompatTextView>(R.id.tvDeliveryFees).text = getLakhsOrKyatsValue(context, it)
                findViewById<LinearLayout>(R.id.totaDeliveryll).visibility = View.VISIBLE
            } else findViewById<LinearLayout>(R.id.totaDeliveryll).visibility = View.GONE
        }

        findViewById<AppCompatTextView>(R.id.tvTotalAll).text = getLakhsOrKyatsValue(context, data.totalFees ?: 0)
    }

    /**
     * Falls back to vertical when rvProducts has no LinearLayoutManager. GridLayoutManager is a
     * subclass, so a grid counts as one.
     */
    private fun getOrientation() = (findViewById<RecyclerView>(R.id.rvProducts).layoutManager as? LinearLayoutManager)?.orientation
        ?: DividerItemDecoration.VERTICAL

    // No-op delegate used until a real one is supplied through setHeaderTitle
    private fun emptyDelegate() = object : OrderTranscItemDelegate {}
}
