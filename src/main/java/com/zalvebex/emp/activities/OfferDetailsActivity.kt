/*
 * Drives a product detail screen for a presenter, which receives user actions and calls back into
 * this activity to fill it. onCreate inflates the layout, wires the toolbar, custom views and
 * click listeners, then hands the product id from the intent to the presenter. The presenter
 * answers with showProductDetail, which fills the whole screen and selects the first SKU through
 * showSelectedSku. Later colour, size, SKU, quantity and favourite changes come back through the
 * other view callbacks. The lateinit view fields must be set before any presenter callback
 * arrives, which is why the presenter is started last.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.afollestad.viewpagerdots.DotsIndicator
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.DifferentSkusAdapter
import com.zalvebex.emp.adapters.ProductDetailPagerAdapter
import com.zalvebex.emp.adapters.ProductImagePagerAdapter
import com.zalvebex.emp.components.ColorSelectionCircleView
import com.zalvebex.emp.components.SizeSelectionBoxView
import com.zalvebex.emp.fragments.dialogs.bottomsheets.ReviewBottomSheetFragment
import com.zalvebex.emp.utils.showSweetAlertError
import com.zalvebex.emp.utils.showSweetAlertSuccess
import com.zalvebex.emp.views.pods.TagsListViewPod
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.utils.addOnPageSelectedListener
import com.zalvebex.shared.utils.setStrikeThrough
import com.zalvebex.shared.viewpods.IncrementalView
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.data.vos.getColors
import com.zalvebex.shared_logic.data.vos.getSizes
import com.zalvebex.shared_logic.mvp.presenters.ProductDetailsPresenterImpl
import com.zalvebex.shared_logic.mvp.views.ThemeOneProductDetailView
import com.zalvebex.shared_logic.network.responses.ProductDetail
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.network.responses.SkuInDetail
import com.zalvebex.shared_logic.network.responses.getAvgRatings
import com.zalvebex.shared_logic.network.responses.toSelectableColorVO
import com.zalvebex.shared_logic.network.responses.toSelectedColorVO
import com.zalvebex.shared_logic.network.responses.toSkuInCart
import com.zalvebex.shared_logic.utils.convertToDisplayableText
import com.zalvebex.shared_logic.utils.UserPreference

import kotlinx.android.synthetic.main.activity_offer_detail.*

class OfferDetailsActivity : BaseActivity<ProductDetailsPresenterImpl>(), ThemeOneProductDetailView {
    // Presenter type for BaseActivity; the mPresenter used throughout this class comes from
    // BaseActivity.
    override var presenterImplClass: Class<ProductDetailsPresenterImpl> = ProductDetailsPresenterImpl::class.java

    // All of these except mIndicator are assigned in initCustomViews during onCreate; mIndicator
    // is only assigned in showSelectedSku, so it is uninitialized until a SKU has been shown.
    private lateinit var mTagsView: TagsListViewPod
    private lateinit var mColorSelectorView: ColorSelectionCircleView
    private lateinit var mSizeSelectorView: SizeSelectionBoxView
    private lateinit var mIncrementalView: IncrementalView
    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerAdapter: ProductImagePagerAdapter
    private lateinit var mIndicator: DotsIndicator
    private lateinit var detailPagerAdapter: ProductDetailPagerAdapter
    private lateinit var mSkuAdapter: DifferentSkusAdapter

    companion object {
        /**
         * Key under which getNewIntent stores the product id and setPresenterReady reads it back.
         */
        private const val EXTRA_ID = "product_id"

        /**
         * Callers should start this screen through this intent so the product id extra is present.
         */
        fun getNewIntent(context: Context, productId: Int): Intent {
            val intent = Intent(context, OfferDetailsActivity::class.java)
            intent.putExtra(EXTRA_ID, productId)
            return intent
        }
    }

    // The order matters: synthetic view lookups need the content view, and the presenter starts
    // last so its callbacks find every lateinit field assigned.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_detail)
        initToolBar()
        initCustomViews()
        setupListeners()
        setPresenterReady()
    }

    // Unlike showProductDetail, a single review here still uses the plural format; the rating is
    // recomputed from the list with getAvgRatings.
    override fun showUpdateReviews(list: List<Review>) {
        if (list.isNotEmpty()) {
            tvProductDetailsReviewCount.text = getString(R.string.format_reviews, list.size)
        } else {
            tvProductDetailsReviewCount.text = getString(R.string.no_reviews)
        }
        ratingBarProduct.rating = list.getAvgRatings()
    }

    override fun showCartItemOutOfStockIncrementError(selectedSku: SkuInDetail) {
        val message = getString(R.string.msg_add_to_cart_count_overflow)
        // The message is fixed and does not vary with the SKU passed in.
        showSweetAlertError(message)
    }

    override fun showCurrentQuantity(count: Int) {
        mIncrementalView.setCount(count)
    }

    override fun showFavoriteAddedView() {
        // The heart drawable sits in the left (start) compound slot; the other slots are cleared
        // with 0.
        btnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_heart_favorite_full, 0, 0, 0)
    }

    override fun showFavoriteRemovedView() {
        btnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_heart, 0, 0, 0)
    }

    override fun showAddToCartSuccess(message: String) {
        showSweetAlertSuccess(message)
    }

    override fun showSelectedSku(selectedSku: SkuInDetail, detail: ProductDetail) {
        // Converts the SKU into a cart entry using the product's tax flag, name and brand, with
        // isWholeSale defaulting to false when null, and hands it to the quantity view.
        mIncrementalView.setData(
                selectedSku.toSkuInCart(
                        detail.hasTax,
                        1,
                        detail.name,
                        detail.brand.name,
                        null,
                        detail.isWholeSale ?: false,
                        null
                )
        )
        // Images are ordered by id, and the label and pager are reset to the first page, e.g.
        // "1/4" for four images.
        mPagerAdapter.setData(selectedSku.skuImages.sortedBy { it.id })
        pageCount.text = "1/${mPagerAdapter.count}"
        mViewPager.currentItem = 0
        // Prices are truncated by toInt before formatting, so a discounted price of 1999.9 shows
        // as 1999.
        if (selectedSku.isDiscountNow) {
            tvPrice.text = getString(R.string.format_comma_Ks).format(selectedSku.discountNewPrice.toInt())
            tvProductDetailsOldPrice.setStrikeThrough(getString(R.string.format_comma_Ks).format(selectedSku.price.toInt()))
            tvProductDetailsOldPrice.visibility = View.VISIBLE
            tvDiscountPercent.visibility = View.VISIBLE
            // isDiscountTypePercentage returns an Int; only 1 selects the percent text, and any
            // other value formats the amount as a currency string inside format_discount_off.
            if (selectedSku.isDiscountTypePercentage() == 1) {
                tvDiscountPercent.text = getString(R.string.format_discount_off_percent, selectedSku.discountAmount.toInt())
            } else {
                val discountValue = String.format(getString(R.string.format_comma_Ks, selectedSku.discountAmount.toInt()))
                tvDiscountPercent.text = getString(R.string.format_discount_off, discountValue)
            }
        } else {
            tvPrice.text = getString(R.string.format_comma_Ks).format(selectedSku.price.toInt())
            tvProductDetailsOldPrice.visibility = View.GONE
            tvDiscountPercent.visibility = View.GONE
        }

        // The purchase controls are shown first and hidden again only in the out-of-stock branch.
        // Low stock is tested first, so a SKU flagged both low and out of stock keeps the controls
        // visible.
        cardViewButtonAddToCart.visibility = View.VISIBLE
        vIncrementalView.visibility = View.VISIBLE
        countLabel.visibility = View.VISIBLE
        if (selectedSku.isInLowStock) {
            tvProductDetailsStockStatus.text = getString(R.string.format_low_in_stock, selectedSku.displayStock)
            tvProductDetailsStockStatus.setTextColor(resources.getColor(R.color.colorDiscountRed))
        } else if (selectedSku.isOutOfStock) {
            tvProductDetailsStockStatus.text = getString(R.string.out_of_stock)
            tvProductDetailsStockStatus.setTextColor(resources.getColor(R.color.colorDiscountRed))
            cardViewButtonAddToCart.visibility = View.GONE
            vIncrementalView.visibility = View.GONE
            countLabel.visibility = View.GONE
        } else {
            tvProductDetailsStockStatus.text = getString(R.string.in_stock)
            tvProductDetailsStockStatus.setTextColor(resources.getColor(R.color.colorInStockGreen))
        }
        // The indicator is looked up and attached to the image pager again each time a SKU is
        // shown.
        mIndicator = findViewById<DotsIndicator>(com.digizaay.osc.R.id.pageIndicator).apply {
            attachViewPager(mViewPager)
        }
    }

    override fun showProductDetail(detail: ProductDetail) {
        // The first SKU of the first colour group is shown only when both the group list and that
        // group are non-empty; otherwise the price and stock views keep their previous content.
        container.visibility = View.VISIBLE

        detail.skusByColor
                .firstOrNull()
                ?.firstOrNull()
                ?.let {
                    showSelectedSku(it, detail)
                }

        val colorVoList = arrayListOf<ColorsVO>()
        // The first colour is marked selected and the rest selectable. Empty groups and groups
        // whose first SKU has no colour add no swatch.
        detail.skusByColor.forEachIndexed { index, skuInDetails ->
            val colorVO = if (index == 0) {
                skuInDetails.firstOrNull()?.color?.toSelectedColorVO()
            } else {
                skuInDetails.firstOrNull()?.color?.toSelectableColorVO()
            }
            if (colorVO != null) {
                colorVoList.add(colorVO)
            }
        }
        // Every SKU of every colour group is listed flat, and position 0 is marked selected. The
        // strip is shown only for two or more SKUs, e.g. two colour groups of one SKU each give 2,
        // so it shows.
        val skus = detail.skusByColor.flatten()
        mSkuAdapter.setNewData(skus)
        if (skus.isNotEmpty()) {
            mSkuAdapter.updateSelectedState(0, skus.first())
            if (skus.size > 1) {
                showDiffSkus()
            } else {
                hideDiffSkus()
            }
        } else {
            hideDiffSkus()
        }
        // This replaces the swatches seeded in initCustomViews with the product's own colours.
        mColorSelectorView.setColors(colorVoList)
        // The size box appears only when the category has a sizeType. Duplicates are removed by
        // the concatenated size name and colour id, e.g. size M with colour 4 gives the key "M4".
        if (detail.category?.sizeType != null) {
            // Sizes come only from the first colour group; there are none if skusByColor is
            // empty. sortedBy puts null size ids first. If the first entry has no size, it is
            // dropped and no size starts selected.
            val sizes = detail.skusByColor.firstOrNull().orEmpty()
                    .asSequence()
                    .distinctBy { "${it.size?.name}${it.color?.id}" }
                    .sortedBy { it.size?.id }
                    .mapIndexedNotNull { index, skuInDetail ->
                        skuInDetail.size?.let { size ->
                            SizeVO(size.id, size.name, index == 0, detail.id)
                        }
                    }
                    .toList()
            mSizeSelectorView.visibility = View.VISIBLE
            mSizeSelectorView.setSizes(sizes)
        } else {
            mSizeSelectorView.visibility = View.GONE
        }
        // The app-name field gets the converted name, while the product-name field gets it
        // unchanged.
        tvAppName.text = convertToDisplayableText(detail.name)
        tvProductName.text = detail.name
        tvBrandName.text = detail.brand.name
        // Only the first detail entry's description is used, and it is blank when there are none.
        tvAboutProductDetail.text = detail.details.firstOrNull()?.description ?: ""
        mTagsView.setTags(detail.tags)
        // Zero, one and many reviews each use their own string, so one review reads in the
        // singular.
        when {
            detail.reviews.isEmpty() -> {
                tvProductDetailsReviewCount.text = getString(R.string.no_reviews)
            }
            detail.reviews.size == 1 -> {
                tvProductDetailsReviewCount.text = getString(R.string.format_one_review, detail.reviews.size)
            }
            else -> {
                tvProductDetailsReviewCount.text = getString(R.string.format_reviews, detail.reviews.size)
            }
        }
        ratingBarProduct.rating = detail.avgRatings
        // Feeds the tabbed detail pager that initCustomViews tied to the tabs.
        detailPagerAdapter.setData(detail.details)
    }

    override fun displayLoading() {
        super.displayLoading()
        // The pull-to-refresh spinner mirrors the presenter's loading state, including loads the
        // user did not start by swiping.
        swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        super.hideLoading()
        swipeRefresh.isRefreshing = false
    }

    override fun handleColorChooseAction(data: ColorsVO) {
        // The presenter, as the colour view's delegate, routes a tapped colour back here so the
        // view updates its own selection state.
        mColorSelectorView.handleColorState(data)
    }

    override fun updateSizes(list: List<SizeVO>) {
        mSizeSelectorView.setSizes(list)
    }

    override fun handleSizeChooseAction(data: SizeVO) {
        mSizeSelectorView.handleChooseSize(data)
    }

    // Marks the chosen SKU in the strip and, if it has a colour, syncs the colour swatches to it.
    override fun updateProductSkus(skuInDetail: SkuInDetail, position: Int) {
        mSkuAdapter.updateSelectedState(position, skuInDetail)
        skuInDetail.color?.let {
            mColorSelectorView.handleColorState(it)
        }
    }

    override fun showIntialWithOffer(data: Int) {
        //Required Implementation
    }

    // Toolbar up arrow behaves like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun navigateToProductListImages(
    ) {
    }

    override fun showFullScreenImage() {
    }

    override fun navigateToLogin() {
    }

    override fun disableOffers() {
    }

    override fun showOfferButton() {
    }

    override fun hideOfferButton() {
    }

    override fun hideOfferPriceRelatedData() {
    }

    override fun showOfferView() {
    }

    override fun showOfferSuccess(msg: String) {
    }

    override fun showRemoveOffer(msg: String) {
    }

    override fun showAddQuantityDialog(
            imageUrl: String?,
            name: String?,
            brand: String?,
            price: Double,
            quantity: Int,
            displayStock: Int,
            addToCart: (Int) -> Unit
    ) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (UserPreference.isLoginUser()) {
            menuInflater.inflate(R.menu.menu_main_log_in, menu)
        } else {
            menuInflater.inflate(R.menu.menu_main, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only notifications and search are handled here; every other item falls through to the
        // superclass.
        return when (item.itemId) {
            R.id.action_notifications -> {
                startActivity(NotificationActivity.newIntent(this))
                true
            }
            R.id.action_search -> {
                startActivity(Theme1SearchActivity.getNewIntent(this))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setPresenterReady() {
        // Without the extra the id is -1. Kotlin's assert throws only when JVM assertions are
        // enabled; otherwise -1 reaches onUIReady.
        val productId = intent.getIntExtra(EXTRA_ID, -1)
        assert(productId != -1) { "Product id is required in $this" }
        mPresenter.onUIReady(this, productId)
    }

    private fun showDiffSkus() {
        // Title and list are shown or hidden together.
        tvDifferentSKUs.visibility = View.VISIBLE
        rvDifferentSKUS.visibility = View.VISIBLE
    }

    private fun hideDiffSkus() {
        tvDifferentSKUs.visibility = View.GONE
        rvDifferentSKUS.visibility = View.GONE
    }

    private fun setupListeners() {
        swipeRefresh.setOnRefreshListener {
            mPresenter.onSwipeRefreshed()
        }

        // Favourite and add-to-cart only notify the presenter, which replies through
        // showFavoriteAddedView, showFavoriteRemovedView and showAddToCartSuccess.
        btnFavourite.setOnClickListener { mPresenter.onFavoriteClicked() }
        cardViewButtonAddToCart.setOnClickListener { mPresenter.onAddToCartClicked() }
        // Both the rating bar and the review count open a fresh review sheet with no tag.
        ratingBarProduct.setOnClickListener {
            ReviewBottomSheetFragment().show(supportFragmentManager, null)
        }
        tvProductDetailsReviewCount.setOnClickListener {
            ReviewBottomSheetFragment().show(supportFragmentManager, null)
        }
    }

    private fun initCustomViews() {
        // Seeded with getColors() and its first entry selected before product data arrives;
        // first() throws if that list is empty. Setting the presenter as delegate routes taps to
        // it.
        mColorSelectorView = with(findViewById<ColorSelectionCircleView>(com.digizaay.osc.R.id.vColorSelector)) {
            setDelegate(mPresenter)
            val colors = getColors()
            colors.first().isSelected = true
            setColors(colors)
            return@with this
        }

        mSizeSelectorView = with(findViewById<SizeSelectionBoxView>(com.digizaay.osc.R.id.vSizeSelector)) {
            setDelegate(mPresenter)
            setSizes(getSizes())
            return@with this
        }

        mTagsView = with(findViewById<TagsListViewPod>(com.digizaay.osc.R.id.vTagsListView)) {
            setDelegate(mPresenter)
            return@with this
        }

        mIncrementalView = with(findViewById<IncrementalView>(com.digizaay.osc.R.id.vIncrementalView)) {
            // Count changes and attempts past the allowed count are both forwarded to the
            // presenter.
            setCountListener { count ->
                mPresenter.onCountChange(count)
            }
            setOverCountListener {
                mPresenter.onCountOverFlow()
            }
            return@with this
        }

        mViewPager = with(findViewById<ViewPager>(com.digizaay.osc.R.id.viewPager)) {
            mPagerAdapter = ProductImagePagerAdapter(mPresenter)
            adapter = mPagerAdapter
            // Updates the label on each page change, e.g. the third of five pages reads "3/5"; the
            // adapter is assigned just above, so the !! holds.
            addOnPageSelectedListener {
                pageCount.text = "${it + 1}/${adapter!!.count}"
            }
            return@with this
        }

        // The detail pager adapter starts empty and is filled by showProductDetail; the tabs
        // mirror its pages.
        detailPagerAdapter = ProductDetailPagerAdapter().apply {
            viewPagerDetails.adapter = this
        }
        tabs.setupWithViewPager(viewPagerDetails)
        mSkuAdapter = DifferentSkusAdapter(mPresenter, this)
        // SKU variants scroll horizontally; the adapter gets the presenter for selection
        // callbacks.
        rvDifferentSKUS.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvDifferentSKUS.adapter = mSkuAdapter
    }

    private fun initToolBar() {
        setSupportActionBar(toolbar)
        // The title is hidden, and the up arrow is handled by onSupportNavigateUp.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
