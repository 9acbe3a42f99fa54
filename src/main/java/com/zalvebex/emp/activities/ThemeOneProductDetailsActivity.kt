/*
 * Shows one product's details and lets the user add it to the cart or offer a price for it, acting
 * as the view side of a presenter pair. onCreate sets up the toolbar, custom views and listeners,
 * then passes the product id from the intent to the presenter, which calls back into the show and
 * hide methods. showProductDetail fills the page and shows the first SKU through showSelectedSku,
 * which sets the image pager, the price texts and a seek bar that picks an offer price in lakhs.
 * The disableOffers and outOfStock flags, set by presenter callbacks, decide which price, cart and
 * offer controls later calls reveal. Offer price changes arrive through the presenter's
 * offerPriceLD and switch the offer panel between its set and unset states.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.afollestad.viewpagerdots.DotsIndicator
import com.bumptech.glide.Glide
import com.emp.customseekbar.components.widget.IndicatorSeekBar
import com.emp.customseekbar.components.widget.IndicatorStayLayout
import com.emp.customseekbar.components.widget.OnSeekChangeListener
import com.emp.customseekbar.components.widget.SeekParams
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.OfferFunctionAdapter
import com.zalvebex.emp.adapters.ProductDetailPagerAdapter
import com.zalvebex.emp.adapters.ProductImagePagerAdapter
import com.zalvebex.emp.fragments.dialogs.bottomsheets.ReviewBottomSheetFragment
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.emp.views.pods.TagsListViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.addOnPageSelectedListener
import com.zalvebex.shared.utils.setStrikeThrough
import com.zalvebex.shared.viewpods.IncrementalView
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.mvp.presenters.ThemeOneProductDetailPresenterImpl
import com.zalvebex.shared_logic.mvp.views.ThemeOneProductDetailView
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.SkuInDetail
import com.zalvebex.shared_logic.network.responses.ProductDetail
import com.zalvebex.shared_logic.network.responses.getAvgRatings
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.network.responses.toSelectedColorVO
import com.zalvebex.shared_logic.network.responses.toSelectableColorVO
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import com.zalvebex.shared_logic.utils.convertToDisplayableText
import com.stfalcon.imageviewer.StfalconImageViewer

import kotlinx.android.synthetic.main.activity_offer_detail.*

class ThemeOneProductDetailsActivity : BaseActivity<ThemeOneProductDetailPresenterImpl>(),
    ThemeOneProductDetailView {

    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerAdapter: ProductImagePagerAdapter
    private lateinit var detailPagerAdapter: ProductDetailPagerAdapter
    private var mIndicator: DotsIndicator? = null
    private lateinit var specsAdapter: OfferFunctionAdapter
    private lateinit var mTagsView: TagsListViewPod
    private lateinit var mIncrementalView: IncrementalView
    // True while an offer is in the accepted state. showSelectedSku reads it to show the
    // original-price line instead of the strike-through pricing, and the add-to-cart click reads
    // it to refuse adding again.
    var disableOffers:Boolean = false
    // Set only when a shown SKU is out of stock. showOfferButton reads it so the offer buttons
    // stay hidden for such a SKU.
    var outOfStock:Boolean = false
    // Market price of the shown SKU in lakhs, saved by showSelectedSku. After an offer is sent or
    // removed, the seek bar is moved back to this value.
    var priceRemoveOffer:Double = 0.0

    companion object {
        private const val EXTRA_ID = "product_id"

        /**
         * Puts the product id under EXTRA_ID, the key setPresenterReady reads back. An intent
         * built without this method gets -1 there.
         */
        fun getNewIntent(context: Context, productId: Int): Intent {
            val intent = Intent(context, ThemeOneProductDetailsActivity::class.java)
            intent.putExtra(EXTRA_ID, productId)
            return intent
        }
    }

    // Created on the first showSelectedSku call and reused after that. Code that moves the slider
    // expects a SKU to have been shown first.
    private lateinit var sb: IndicatorSeekBar
    override var presenterImplClass:Class<ThemeOneProductDetailPresenterImpl> = ThemeOneProductDetailPresenterImpl::class.java

    // initCustomViews and setupListeners hand mPresenter to views and listeners, so mPresenter
    // must be usable by then. setPresenterReady comes last because onUIReady can call back into
    // views that the earlier steps set up.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_detail)
        initToolBar()
        initCustomViews()
        setupListeners()
        setPresenterReady()
    }

    // The count text uses the plural format for any non-empty list, including a single review. The
    // rating is recomputed from the given list, not taken from the product detail.
    override fun showUpdateReviews(list: List<Review>) {
        if (list.isNotEmpty()) {
            tvProductDetailsReviewCount.text = getString(R.string.format_reviews, list.size)
        } else {
            tvProductDetailsReviewCount.text = getString(R.string.no_reviews)
        }
        ratingBarProduct.rating = list.getAvgRatings()
    }

    override fun showCartItemOutOfStockIncrementError(selectedSku: SkuInDetail) {
        val msg = getString(R.string.msg_add_to_cart_count_overflow)
        showSweetAlertError(msg)
    }

    override fun showCurrentQuantity(count: Int) {
        mIncrementalView.setCount(count)
    }

    override fun showFavoriteAddedView() {
        btnFavourite.setText(R.string.saved)
    }

    override fun showFavoriteRemovedView() {
        btnFavourite.setText(R.string.unsaved)
    }

    override fun showAddToCartSuccess(message: String) {
        val title = getString(R.string.label_added_to_cart_mm)
        val titleEn = getString(R.string.label_added_to_cart_en)
        showSuccessfullyAddedToast(title, titleEn)
    }

    private fun showSuccessfullyAddedToast(primaryText: String, secondaryText: String) {
        Toast(getAppContext()).showCustomToast(
            icon = R.drawable.ic_cart,
            primaryText = primaryText,
            secondaryText = secondaryText,
            activity = this
        )
    }

    // Runs for the first SKU of a new product detail. It rebuilds the images, prices, slider and
    // stock controls for that SKU. The quantity view gets a cart item that starts at 1, with
    // wholesale treated as false when detail.isWholeSale is null.
    override fun showSelectedSku(selectedSku: SkuInDetail, detail: ProductDetail) {
        val skuInCart = selectedSku.toSkuInCart(
            detail.hasTax,
            1,
            detail.name,
            detail.brand.name,
            null,
            detail.isWholeSale ?: false,
            null
        )

        mIncrementalView.setData(skuInCart)
        // Sorting by id gives the pager and the full-screen list the same order, so the pager's
        // current index also selects the right full image.
        val sortedImages = selectedSku.skuImages.sortedBy { it.id }
        mPagerAdapter.setData(sortedImages)
        // Reset to the first page, because the page-selected listener does not fire when a new
        // adapter data set replaces the old one.
        pageCount.text = "1/${mPagerAdapter.count}"
        mViewPager.setCurrentItem(0)
        // Rebuilt per SKU for the full-screen viewer, in the pager's order. A missing full image
        // becomes an empty entry so the image count still matches the SKU's images.
        imageList.clear()
        sortedImages.forEach {
            imageList.add(it.fullImage ?: "")
        }
        // The slider's starting point is the price the buyer pays now: the discounted price when a
        // discount amount is set, otherwise the list price.
        val marketPrice = if (selectedSku.discountAmount > 0) selectedSku.discountNewPrice else selectedSku.price

        // Prices are shown in lakhs (1 lakh = 100000)
        val marketValue = marketPrice / 100000
        // The slider spans from 100 lakhs below to 20 lakhs above the list price, whatever the
        // discount. For example, a price of 25,000,000 gives 250 lakhs, so the range is 150 to
        // 270, and a discounted price of 23,000,000 puts the thumb at 230.
        val starValue = selectedSku.price / 100000 - 100
        val endValue = selectedSku.price / 100000 + 20
        tvStartPrice.text = "$starValue Lakhs"
        tvEndPrice.text = "$endValue Lakhs"
        // The bar is built and added to the seekBar container only once. Later SKUs keep the min
        // and max from the first SKU, and only the width, progress and listener are set again.
        if (!this::sb.isInitialized) {
            sb = IndicatorSeekBar.with(this)
                .min(starValue.toFloat())// 设置最小值
                .max(endValue.toFloat())// 设置最大值
                .progress((selectedSku.price / 100000).toFloat())// 设置当前进度值
                .showTickMarksType(3)// 设置显示刻度的类型
                .showTickTexts(false)// 设置是否显示刻度文字
                .thumbDrawable(applicationContext.resources.getDrawable(R.drawable.ic_offer_slider))
                .tickMarksColor(applicationContext.resources.getColor(R.color.gray))
                .thumbColor(applicationContext.resources.getColor(R.color.color_cyan))
                .indicatorColor(applicationContext.resources.getColor(R.color.color_cyan))
                .showIndicatorType(2)
                .thumbSize(36)
                .trackProgressColor(resources.getColor(R.color.color_cyan))// 设置滑动进度的颜色
                .trackProgressSize(2)
                .trackBackgroundColor(resources.getColor(R.color.color_cyan))// 设置整个滑动条的颜色
                .trackBackgroundSize(2)// 设置整个滑动条的宽度
                .build()
            val stayLayout = IndicatorStayLayout(applicationContext)
            stayLayout.attachTo(sb)
            seekBar.addView(stayLayout)
            // Copies the container's declared width to the wrapper, so the seek bar fills the same
            // width as its holder.
            stayLayout.layoutParams.width = seekBar.layoutParams.width
            stayLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        sb.layoutParams.width = seekBar.layoutParams.width
        sb.setProgress(marketValue.toFloat())
        priceRemoveOffer = marketValue.toDouble()

        // Setting the listener again replaces the previous one, so each SKU has only one listener.
        // The price is saved only when the drag ends, not during seeking, and a null bar is
        // ignored.
        sb.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {}

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                val progress = seekBar?.progress ?: return
                mPresenter.saveCurrentOfferPrice(progress)

            }
        })
        // There are four price layouts, chosen by whether a discount is active and by
        // disableOffers. With offers disabled, only the original-price line is visible, showing
        // the discounted or list price divided into lakhs as a Double. Otherwise tvPrice shows the
        // payable price, and the struck-through old price and discount tag show only while
        // discounting.
        if (selectedSku.isDiscountNow) { //Is discounting now
            tvProductDetailsOldPrice.setStrikeThrough(getLakhsOrKyatsValue(selectedSku.price))
            if (disableOffers){
                tvProductDetailsOldPrice.visibility = View.GONE
                tvDiscountPercent.visibility = View.GONE
                tvOriginalPrice.visibility = View.VISIBLE
                tvOriginalPrice.text =  getString(R.string.original_price, selectedSku.discountNewPrice / 100000.toDouble())
            }else{
                tvProductDetailsOldPrice.visibility = View.VISIBLE
                tvDiscountPercent.visibility = View.VISIBLE
                tvOriginalPrice.visibility = View.GONE
                tvPrice.text = getLakhsOrKyatsValue(selectedSku.discountNewPrice)
            }

            // When the percentage type is 1, discountAmount is read as a percent and cut to a
            // whole number, so 12.5 shows as 12. Any other type formats it as a money amount
            // through getLakhsOrKyatsValue.
            if (selectedSku.isDiscountTypePercentage() == 1) {
                tvDiscountPercent.text =
                    getString(R.string.format_discount_off_percent, selectedSku.discountAmount.toInt())
            } else {
                val discountAmount = getLakhsOrKyatsValue(selectedSku.discountAmount)
                tvDiscountPercent.text = getString(R.string.format_discount_off, discountAmount)
            }
        } else {
            if (disableOffers){
                tvProductDetailsOldPrice.visibility = View.GONE
                tvDiscountPercent.visibility = View.GONE
                tvOriginalPrice.visibility = View.VISIBLE
                tvOriginalPrice.text =  getString(R.string.original_price, selectedSku.price / 100000.toDouble())
            }else{
                tvOriginalPrice.visibility = View.GONE
                tvProductDetailsOldPrice.visibility = View.GONE
                tvDiscountPercent.visibility = View.GONE
                tvPrice.text = getLakhsOrKyatsValue(selectedSku.price)
            }
        }
        // An out-of-stock SKU hides every cart and offer control. It also collapses the offer
        // panel by setting its height to 0, the same way the cancel button does.
        if (selectedSku.isOutOfStock) {
            outOfStock = selectedSku.isOutOfStock
            tvProductDetailsStockStatus.text = getString(R.string.out_of_stock)
            tvProductDetailsStockStatus.setTextColor(resources.getColor(R.color.colorRed))
            rlOfferButton.visibility = View.GONE
            val param = vpOfferPrice.layoutParams
            param.height = 0
            llCart.visibility = View.GONE
            cardViewButtonOffer.visibility = View.GONE
            countLabel.visibility = View.GONE
        } else {
            tvProductDetailsStockStatus.text = getString(R.string.in_stock)
            tvProductDetailsStockStatus.setTextColor(resources.getColor(R.color.colorInStockGreen))
            // These visibilities are set again just below by the disableOffers check. The net
            // result is that the cart and count show only when the item is in stock and offers are
            // not disabled.
            countLabel.visibility = View.VISIBLE
            llCart.visibility = View.VISIBLE
            if (!disableOffers) {
                cardViewButtonOffer.visibility = View.VISIBLE
                llCart.visibility = View.VISIBLE
                countLabel.visibility = View.VISIBLE
            } else{
                cardViewButtonOffer.visibility = View.GONE
                llCart.visibility = View.GONE
                countLabel.visibility = View.GONE
            }

        }
        // Looked up and attached again on every SKU change, so the dots follow the pager after its
        // data is replaced.
        mIndicator = findViewById<DotsIndicator>(com.digizaay.osc.R.id.pageIndicator).apply {
            attachViewPager(mViewPager)
        }
    }

    // Makes the content visible and shows the first SKU of the first colour group. When
    // skusByColor or its first group is empty, no SKU is shown, and the price and image views keep
    // whatever they held before.
    override fun showProductDetail(detail: ProductDetail) {
        container.visibility = View.VISIBLE
        val skuInDetail = detail.skusByColor.firstOrNull()?.firstOrNull()
        skuInDetail?.let {
            showSelectedSku(it, detail)
        }

        // Yields the colour of the first group whose first SKU has one. Only group 0 is mapped as
        // selected. An empty inner list yields none.
        val vo =detail.skusByColor.mapIndexedNotNull { index, list ->
                if (index == 0) {
                    list.firstOrNull()?.color?.toSelectedColorVO()
                } else {
                    list.firstOrNull()?.color?.toSelectableColorVO()
                }
            }.firstOrNull()
        if (vo!=null){
            tvCarColorValue.text = vo.name
        }

        // The specifications list feeds the car-info list, while detail.details feeds both the
        // about text (first entry only) and the detail tabs further down.
        specsAdapter.setNewData(detail.specifications)

        tvAppName.text = convertToDisplayableText(detail.name)
        tvProductName.text = detail.name
        tvBrandName.text = detail.brand.name
        tvProductId.text = getString(R.string.str_product_id, detail.id.toString())
        tvAboutProductDetail.text = detail.details.firstOrNull()?.description ?: ""
        mTagsView.setTags(detail.tags)

        // Chooses between no reviews, a singular format and a plural format based on how many
        // reviews are embedded in the detail.
        if(detail.reviews.isEmpty()){
            tvProductDetailsReviewCount.text = getString(R.string.no_reviews)
        } else if(detail.reviews.size == 1){
            tvProductDetailsReviewCount.text = getString(R.string.format_one_review, detail.reviews.size)
        } else{
            tvProductDetailsReviewCount.text = getString(R.string.format_reviews, detail.reviews.size)
        }

        ratingBarProduct.rating = detail.avgRatings

        detailPagerAdapter.setData(detail.details)

        // The dealer's pageName goes into the address view. The phone numbers are stored for the
        // dial button, and a missing dealer leaves the previous values unchanged.
        detail.dealerInfo?.let { dealer ->
            tvDealerAddress.text = dealer.pageName ?: ""
            tvDealerShopName.text = dealer.dealerName ?: ""

            dealerPhoneOne = dealer.phoneOne ?: ""
            dealerPhoneTwo = dealer.phoneTwo ?: ""
        }
    }

    // Empty until a dealer is loaded. Tapping the dial button before then opens the dialer with a
    // bare "tel:" URI.
    private var dealerPhoneOne: String = ""
    private var dealerPhoneTwo: String = ""
    // Full-image URLs for the current SKU, refilled by showSelectedSku in pager order, and read by
    // showFullScreenImage.
    val imageList:ArrayList<String> = ArrayList()

    override fun displayError(str: String) {
        showSweetAlertError(str)
    }

    override fun displayLoading() {
        swipeRefresh.isRefreshing = true
    }

    // A positive value means the user already has an offer, so the button label invites them to
    // change it.
    override fun showIntialWithOffer(data: Int) {
        if (data > 0){
            tvOfferState.text = "Change Offer"
        }else{
            tvOfferState.text = "Offer A Price"
        }
    }

    override fun handleColorChooseAction(data: ColorsVO) {
    }

    override fun handleSizeChooseAction(data: SizeVO) {
    }

    override fun updateProductSkus(data: SkuInDetail, position: Int) {
    }

    override fun updateSizes(list: List<SizeVO>) {
    }

    // Switches the page to the accepted-offer state and sets the flag that later showSelectedSku
    // calls and the add-to-cart click read. Prices already on screen are not redrawn here.
    override fun disableOffers() {
        cardViewButtonOffer.visibility = View.GONE
        tvOfferPrice.visibility = View.VISIBLE
        tvRemoveOffer.visibility = View.GONE
        tvAcceptedOffer.visibility = View.VISIBLE
        ivAcceptedOffer.visibility = View.VISIBLE
        offerAcceptedCard.visibility = View.VISIBLE

        disableOffers = true
    }

    override fun hideLoading() {
        swipeRefresh.isRefreshing = false
    }

    // Clears the accepted-offer state. The offer buttons come back only when the last shown SKU
    // was in stock.
    override fun showOfferButton() {
        disableOffers = false
        tvAcceptedOffer.visibility = View.GONE
        ivAcceptedOffer.visibility = View.GONE
        offerAcceptedCard.visibility = View.GONE
        if (!outOfStock) {
            cardViewButtonOffer.visibility = View.VISIBLE
            rlOfferButton.visibility = View.VISIBLE
        }else{
            cardViewButtonOffer.visibility = View.GONE
            rlOfferButton.visibility = View.GONE
        }
    }
    override fun hideOfferButton() {
    }

    override fun navigateToProductListImages() {

    }

    override fun showAddQuantityDialog(imageUrl: String?, name: String?, brand: String?, price: Double, quantity: Int, displayStock: Int, addToCart: (Int) -> Unit) {

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main_log_in, menu)
        return true

    }
    // Notifications and search open their own screens. Any other item, including the home/up
    // button, goes to the base class.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val isHandled: Boolean
        when (item.itemId) {
            R.id.action_notifications -> {
                val intent = NotificationActivity.newIntent(this)
                startActivity(intent)
                isHandled = true
            }
            R.id.action_search -> {
                startActivity(Theme1SearchActivity.getNewIntent(this))
                isHandled = true
            }
            else -> isHandled = super.onOptionsItemSelected(item)
        }
        return isHandled
    }

    private fun setPresenterReady() {
        // -1 marks a missing extra. The check runs only when JVM assertions are enabled, otherwise
        // -1 is passed to the presenter.
        val productId = intent.getIntExtra(EXTRA_ID, -1)
        assert(productId != -1) { "Product id is required in $this" }
        mPresenter.onUIReady(this, productId)
        // Shows the offer card and expands the offer panel to its content height before any SKU
        // data arrives. A later showSelectedSku call can hide or collapse them again.
        cardViewButtonOffer.visibility = View.VISIBLE
        vpOfferPrice.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun setupListeners() {
        swipeRefresh.setOnRefreshListener {
            mPresenter.onSwipeRefreshed()
        }

        btnFavourite.setOnClickListener {
            mPresenter.onFavoriteClicked()
        }

        // Once an offer is accepted, the click only shows an error and the presenter is not
        // called.
        cardViewButtonAddToCart.setOnClickListener {
            if (disableOffers)
                showSweetAlertError("This item is already added to cart list", "Error!")
            else
            mPresenter.onAddToCartClicked()
        }

        ratingBarProduct.setOnClickListener {
            ReviewBottomSheetFragment().show(supportFragmentManager, null)
        }
        tvProductDetailsReviewCount.setOnClickListener {
            ReviewBottomSheetFragment().show(supportFragmentManager, null)
        }
        cardViewButtonOffer.setOnClickListener {
            mPresenter.onOfferPriceClicked()
        }
        // Collapses the offer panel by setting its height to 0 and shows the offer button row
        // again, the reverse of showOfferView.
        btnCancel.setOnClickListener {
            rlOfferButton.visibility = View.VISIBLE
            val param = vpOfferPrice.layoutParams
            param.height = 0
        }
        btnConfirm.setOnClickListener {
            mPresenter.onClickConfirmOfferPrice()
        }

        // A positive offer price fills the offer views. Zero or a negative value resets them to
        // the no-offer state.
        observeWith(mPresenter.offerPriceLD) {
            if (it > 0){
                showOfferRelatedData(it)
            }else{
                hideOfferPriceRelatedData()
            }
        }

        tvRemoveOffer.setOnClickListener {
            mPresenter.onRemoveOfferClicked()
        }
        btnDealerPh.setOnClickListener {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$dealerPhoneOne")))
        }

    }
    // Shows the price in lakhs in the offer texts and moves the slider to it. With offers
    // disabled, the offered price also replaces the main price and cannot be removed. The offer
    // panel is then collapsed.
    private fun showOfferRelatedData(price: Double){
        cardViewButtonOffer.visibility = View.VISIBLE
        tvOfferState.text = "Change Offer"
        tvOfferPrice.visibility = View.VISIBLE
        if (disableOffers){
            tvRemoveOffer.visibility = View.GONE
            tvPrice.text = getLakhsOrKyatsValue(price)
        }else{
            tvRemoveOffer.visibility = View.VISIBLE
        }
        tvOfferPrice.text = "Offer Price : $price Lakhs"
        tvCurrentOffer.visibility = View.VISIBLE
        tvCurrentOffer.text = "Current offer price : $price Lakhs"
        sb.setProgress(price.toFloat())
        rlOfferButton.visibility = View.VISIBLE
        val param = vpOfferPrice.layoutParams
        param.height = 0
    }

    // After the toast, the slider moves back to the market value saved in priceRemoveOffer, not to
    // the offered price.
    override fun showOfferSuccess(msg: String) {
        val title = getString(R.string.tv_offer_price_mm)
        showSuccessfullyAddedToast(title, msg)
        sb.setProgress(priceRemoveOffer.toFloat())
    }

    override fun showRemoveOffer(msg: String) {
        val title = getString(R.string.tv_remove_offer_price_mm)
        showSuccessfullyAddedToast(title, msg)
        sb.setProgress(priceRemoveOffer.toFloat())
    }

    // Resets the offer views to the no-offer state and collapses the offer panel. The offer card
    // stays visible so a new offer can be started.
    override fun hideOfferPriceRelatedData() {
        tvCurrentOffer.visibility = View.GONE
        tvOfferState.text = "Offer A Price"
        tvOfferPrice.visibility = View.GONE
        tvRemoveOffer.visibility = View.GONE
        rlOfferButton.visibility = View.VISIBLE
        val param = vpOfferPrice.layoutParams
        param.height = 0
        cardViewButtonOffer.visibility = View.VISIBLE
    }

    // Presenter-backed delegates and listeners are attached here. Count changes and overflow go to
    // the presenter, and the image adapter gets the presenter too.
    private fun initCustomViews() {
        mTagsView = findViewById<TagsListViewPod>(com.digizaay.osc.R.id.vTagsListView).apply {
            setDelegate(mPresenter)
        }
        mIncrementalView = findViewById<IncrementalView>(com.digizaay.osc.R.id.vIncrementalView).apply {
            setCountListener { count ->
                mPresenter.onCountChange(count)
            }
            setOverCountListener {
                mPresenter.onCountOverFlow()
            }
        }

        mViewPager = findViewById<ViewPager>(com.digizaay.osc.R.id.viewPager).apply {
            mPagerAdapter = ProductImagePagerAdapter(mPresenter)
            adapter = mPagerAdapter
            // The counter is 1-based: selecting index 2 of a 5-image pager shows "3/5".
            addOnPageSelectedListener {
                pageCount.text = "${it + 1}/${adapter!!.count}"
            }
        }

        detailPagerAdapter = ProductDetailPagerAdapter()
        viewPagerDetails.adapter = detailPagerAdapter
        tabs.setupWithViewPager(viewPagerDetails)
        specsAdapter = OfferFunctionAdapter(this)
        rvCarInfo.adapter = specsAdapter

    }

    // Expands the offer panel to its content height and hides the button row, the reverse of the
    // cancel button.
    override fun showOfferView() {
        rlOfferButton.visibility = View.GONE
        val param = vpOfferPrice.layoutParams
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    // The login screen opens only if the user confirms the prompt.
    override fun navigateToLogin() {
        showLoginConfirm {
            startActivity(LoginActivity.getNewIntent(this@ThemeOneProductDetailsActivity))
        }
    }

    private fun initToolBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Opens the viewer at the pager's current index. This works because imageList has one entry
    // per pager image, in the same order.
    override fun showFullScreenImage() {
        StfalconImageViewer.Builder<String>(this, imageList) { view, image ->
                Glide.with(this).load(image).into(view)
        }.withStartPosition(mViewPager.currentItem)
            .withBackgroundColor(ContextCompat.getColor(this, R.color.black_full))
            .show()
    }
}
