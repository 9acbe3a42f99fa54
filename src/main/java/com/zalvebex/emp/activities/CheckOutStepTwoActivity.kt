/*
 * Shows the second checkout step, with the cart items, goods value, delivery fee and total, an
 * optional promo code and an order remark, then passes the final total on to step three. onCreate
 * reads the extras, builds the views and calls the presenter, which calls back through the view
 * methods below. displayOrders fills mTotalThingValue and mDeliveryFee, which the coupon maths in
 * showPromoCodeApply reads, so it has to run first for the totals to mean anything. Coupon state
 * lives in mCouponId and in the apply button's label, which the click handler checks to choose
 * between applying and removing.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.CheckOutItemAdapter
import com.zalvebex.emp.dailogs.OrderRemarkCheckOutStepTwoDialog
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.setTextWatcher
import com.zalvebex.shared_logic.data.vos.CouponVO
import com.zalvebex.shared_logic.mvp.presenters.CheckOutStepTwoPresenterImpl
import com.zalvebex.shared_logic.mvp.views.CheckOutStepTwoView
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.getTotalAmount
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import com.zalvebex.shared_logic.utils.UserPreference
import kotlinx.android.synthetic.main.activity_check_out_step_two.*
import kotlin.math.round

class CheckOutStepTwoActivity :BaseActivity<CheckOutStepTwoPresenterImpl>(),CheckOutStepTwoView{

    override val presenterImplClass: Class<CheckOutStepTwoPresenterImpl>
        get() = CheckOutStepTwoPresenterImpl::class.java

    companion object {

        private const val EXTRA_STORED_ID = "store_id"
        private const val EXTRA_SELECT_ADDRESS_ID = "address_id"
        private const val EXTRA_SELECT_TIME = "select_time"
        private const val EXTRA_DATE ="extra_date"
        private const val EXTRA_CARRY_MODE ="carry_mode"

        /**
         * Builds the intent for the store path; it sets no address id, so onCreate reads
         * deliveryAddressId as -1.
         */
        fun getStoreCheckOutStepOneIntent(context: Context, storeId: Int,selectedTimeId :String?,date :String?,carryMode : String): Intent {
            val intent = Intent(context, CheckOutStepTwoActivity::class.java)
            intent.putExtra(EXTRA_STORED_ID, storeId)
            intent.putExtra(EXTRA_SELECT_TIME,selectedTimeId)
            intent.putExtra(EXTRA_DATE,date)
            intent.putExtra(EXTRA_CARRY_MODE,carryMode)
            return intent
        }

        /**
         * Builds the intent for the address path; it sets no store id, so onCreate reads storeId
         * as -1 and passes -1 to the presenter.
         */
        fun getNewIntent(context: Context,
                         deliveryAddressId: Int,
                         selectedTimeId: String?,
                         date :String?,
                         carryMode : String):Intent{
            val intent = Intent(context, CheckOutStepTwoActivity::class.java)
            intent.putExtra(EXTRA_SELECT_ADDRESS_ID, deliveryAddressId)
            intent.putExtra(EXTRA_SELECT_TIME, selectedTimeId)
            intent.putExtra(EXTRA_DATE,date)
            intent.putExtra(EXTRA_CARRY_MODE,carryMode)
            return intent

        }
    }
    /**
     * Read once when the activity is constructed; it decides whether the promo row is shown at
     * all.
     */
    private val couponCodeEnable = UserPreference.isCouponEnable()
    private var storeId : Int? = null
    /**
     * Null while no coupon is applied; showPromoCodeApply sets it, showRemovePromo clears it, and
     * it is forwarded to step three.
     */
    private var mCouponId : String? = null

    private var deliveryAddressId : Int? =null

    private var selectTime :String? = null

    private lateinit var mAdapter : CheckOutItemAdapter

    /**
     * Grand total forwarded to step three; displayOrders, showRemovePromo and showPromoCodeApply
     * each replace it.
     */
    private var mTotalAmount = 0.0

    /**
     * Total after the coupon; for delivery-fee coupons it already includes the reduced fee.
     */
    private var mTotalAmountPromo = 0.0

    /**
     * Sum of the item amounts without delivery, set by displayOrders; the base that goods coupons
     * discount.
     */
    private var mTotalThingValue = 0.0

    /**
     * Set by displayOrders, showDefaultDeliveryFee and showRemovePromo; whichever ran last is the
     * fee that coupons use.
     */
    private var mDeliveryFee =0

    private var mRemark : String = ""

    private var mDate :String? = null

    private var carryMode : String = ""

    private lateinit var orderRemarkCheckOutStepTwoDialog : OrderRemarkCheckOutStepTwoDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_out_step_two)

        // getIntExtra yields -1 when the extra is absent, so storeId is -1 rather than null on the
        // address path.
        storeId = intent.getIntExtra(EXTRA_STORED_ID,-1)

        deliveryAddressId = intent.getIntExtra(EXTRA_SELECT_ADDRESS_ID,-1)

        selectTime = intent.getStringExtra(EXTRA_SELECT_TIME)

        mDate = intent.getStringExtra(EXTRA_DATE)

        carryMode = intent.getStringExtra(EXTRA_CARRY_MODE) ?:""

        setUpActionBar()

        setUpRecyclerView()

        setUpPromoCodeEnable()

        setUpListener()

        // The presenter gets the store id read again from the intent, not the storeId field.
        mPresenter.onUIReady(this,intent.getIntExtra(EXTRA_STORED_ID,-1))

    }

    private fun setUpActionBar() {
       setSupportActionBar(toolbarCheckOutStepTwo)
       supportActionBar?.setDisplayHomeAsUpEnabled(true)
       supportActionBar?.setDisplayShowTitleEnabled(false)
       toolbarCheckOutStepTwo.setNavigationOnClickListener { onBackPressed() }
    }

    private fun setUpRecyclerView() {
        mAdapter = CheckOutItemAdapter(this)
        rvCheckOutStep2Products.adapter = mAdapter
        // The layout manager is only assigned on the next line, so getOrientation falls back to
        // VERTICAL here.
        rvCheckOutStep2Products.addItemDecoration(DividerItemDecoration(this, getOrientation()))
        rvCheckOutStep2Products.layoutManager  = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rvCheckOutStep2Products.isNestedScrollingEnabled  = true
    }

    private fun setUpPromoCodeEnable() {

        if(couponCodeEnable){
           rlPromoCodeEnable.visibility = View.VISIBLE
        }else{
           rlPromoCodeEnable.visibility = View.GONE
        }
    }

    private fun setUpListener() {
        etPromoCode.setTextWatcher{
            tvPromoCodeError.visibility = View.GONE
        }
        btnPromoCodeApply.setOnClickListener {
            val promoCode = etPromoCode.text.toString()
             // The label tracks coupon state: showRemovePromo sets "Apply" and showPromoCodeApply
             // sets "Remove", so any other label makes the click remove the coupon.
             if(btnPromoCodeApply.text == "Apply") {
                 // Empty input goes to a separate presenter call instead of onClickPromoCode.
                 if (etPromoCode.text.isEmpty()) {
                     mPresenter.onClickEmptyPromoCode()
                 } else {
                     mPresenter.onClickPromoCode(promoCode,carryMode,this)
                 }
             }else{
                 mPresenter.onClickRemovePromo()
             }
        }
        ivOrderRemarkInfo.setOnClickListener {
            mPresenter.onClickOrderRemarkInfo()
        }
        btnContinueCheckOutStepTwo.setOnClickListener {
              mPresenter.onClickContinueButtonByShop()

        }
    }

    /**
     * Returns the promo controls to their unapplied state and takes the totals the presenter
     * supplies, so the discount drops out of mTotalAmount.
     */
    override fun showRemovePromo(totalAmount: Int, deliveryFee: Int) {
        btnPromoCodeApply.text ="Apply"
        mCouponId = null
        rlPromoCodeApply.visibility = View.GONE
        etPromoCode.text.clear()
        etPromoCode.isEnabled = true
        tvDeliveryFee.text = getLakhsOrKyatsValue(this,deliveryFee)
        tvTotalOrderFee.text = getLakhsOrKyatsValue(this,totalAmount)
        mTotalAmount = totalAmount.toDouble()
        mDeliveryFee = deliveryFee
    }

    override fun showPromoCodeApply(coupon: CouponVO) {
        btnPromoCodeApply.text ="Remove"
        etPromoCode.isEnabled = false
        rlPromoCodeApply.visibility = View.VISIBLE
        mCouponId = coupon.id
        // applyOn 0 discounts the goods value and adds the full fee; applyOn 1 discounts the
        // delivery fee; any other value stores the coupon id and locks the field but leaves the
        // totals unchanged.
        if(coupon.applyOn == 0){
            if(!coupon.isPercent){
                // Example: goods 12,000, discount 1,500 and fee 2,000 give 10,500 after the promo
                // and a total of 12,500.
                mTotalAmountPromo = mTotalThingValue - coupon.discountAmount

                mTotalAmount = mTotalAmountPromo + mDeliveryFee

                tvTotalOrderFee.text = getLakhsOrKyatsValue(this,mTotalAmount)

                tvPromoCodeValue.text =  getString(R.string.lbl_promo_code_value,getLakhsOrKyatsValue(this,coupon.discountAmount))
            }else{
                // percent coupons: one percent of the value, rounded, times the discount
                mTotalAmountPromo = mTotalThingValue - round(mTotalThingValue/100) * coupon.discountAmount

                tvPromoCodeValue.text =  getString(R.string.lbl_promo_code_value,getLakhsOrKyatsValue(this,round(mTotalThingValue/100) * coupon.discountAmount))

                mTotalAmount = mTotalAmountPromo + mDeliveryFee

                tvTotalOrderFee.text = getLakhsOrKyatsValue(this,mTotalAmount)

            }
        }else if (coupon.applyOn == 1){
            if(!coupon.isPercent){
                // Example: goods 12,000, fee 2,000 and discount 500 give a total of 13,500, while
                // the fee label still shows the full 2,000.
                mTotalAmountPromo = mTotalThingValue + (mDeliveryFee - coupon.discountAmount)
                mTotalAmount = mTotalAmountPromo
                tvDeliveryFee.text = getLakhsOrKyatsValue(this,mDeliveryFee)
                tvTotalOrderFee.text = getLakhsOrKyatsValue(this,mTotalAmount)
                tvPromoCodeValue.text =  getLakhsOrKyatsValue(this@CheckOutStepTwoActivity,coupon.discountAmount)
            }else {
                // Dividing by 100f keeps the fraction before rounding; a fee of 2,000 gives 20, so
                // a discount of 10 takes 200 off and the total is goods plus 1,800.
                mTotalAmountPromo = mTotalThingValue + (mDeliveryFee - round(mDeliveryFee/100f) * coupon.discountAmount)
                mTotalAmount = mTotalAmountPromo
                tvPromoCodeValue.text = this.getString(
                    R.string.lbl_promo_code_value,
                    getLakhsOrKyatsValue(
                        context = this@CheckOutStepTwoActivity,
                        value = round(mDeliveryFee/100f) * coupon.discountAmount
                    )
                )
                tvDeliveryFee.text = getLakhsOrKyatsValue(this,mDeliveryFee)
                tvTotalOrderFee.text = getLakhsOrKyatsValue(this,mTotalAmount)
            }
        }
    }

    /**
     * The presenter supplies the cart lines and fee; getTotalAmount is recomputed for each field,
     * and its value becomes mTotalThingValue for later coupon maths.
     */
    override fun displayOrders(data: MutableList<SkuInCart>,deliveryFees : Int) {
        mAdapter.setNewData(data)
        tvThingValue.text = getLakhsOrKyatsValue(this,getTotalAmount(data))
        tvTotalOrderFee.text = getLakhsOrKyatsValue(this,getTotalAmount(data)+deliveryFees)
        mDeliveryFee = deliveryFees
        mTotalAmount = (getTotalAmount(data) + deliveryFees).toDouble()
        mTotalThingValue = getTotalAmount(data).toDouble()

    }

    override fun navigateToCheckOutStepThreeByShop() {
           // The remark is read only at navigation time, so edits up to the continue click are
           // kept.
           mRemark = etOrderRemark.text.toString()
           // mTotalAmount carries the discount applied, and mCouponId holds the coupon applied, if
           // any.
           startActivity(storeId?.let { CheckOutStepThreeActivity.newIntentByShop(this,it,mTotalAmount,mCouponId,mRemark,deliveryAddressId,selectTime,mDate) })
        // finish removes this screen from the back stack, so going back from step three skips it.
        finish()
    }

    /**
     * Clears the rejected code and shows the message; the text watcher hides it again on the next
     * edit.
     */
    override fun showPromoCodeWarning(promoCodeWarning: String) {
        etPromoCode.text.clear()
        tvPromoCodeError.text = promoCodeWarning
        tvPromoCodeError.visibility = View.VISIBLE
    }

    /**
     * Shows the fee row with zero but leaves mDeliveryFee as it was, so totals and coupons still
     * use the stored fee.
     */
    override fun hideDefaultDeliveryFee() {
        rlDeliveryFee.visibility = View.VISIBLE
        tvDeliveryFee.text = String.format(getString(R.string.format_comma_Ks),0)
    }

    /**
     * Stores the charge as mDeliveryFee, so a coupon applied later reduces or adds this value.
     */
    override fun showDefaultDeliveryFee(charge: Int) {
        rlDeliveryFee.visibility = View.VISIBLE
        mDeliveryFee = charge
        tvDeliveryFee.text = String.format(getString(R.string.format_comma_Ks),charge)
    }

    /**
     * Falls back to VERTICAL when the manager is unset or is not a LinearLayoutManager.
     */
    private fun getOrientation(): Int {
        val layoutManager = rvCheckOutStep2Products.layoutManager
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.orientation
        }
        return LinearLayoutManager.VERTICAL
    }

    /**
     * Creates a new dialog instance on each call and shows it under a fixed tag.
     */
    override fun showOrderRemarkInfoDialog() {
        orderRemarkCheckOutStepTwoDialog = OrderRemarkCheckOutStepTwoDialog.newFragment()
        orderRemarkCheckOutStepTwoDialog.show(supportFragmentManager,"Order Remark Checkout Step 2")
    }
}
