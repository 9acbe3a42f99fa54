/*
 * Shows a two-column grid of products for one listing source, picked by the extras of the
 * launching intent, and passes user actions on to a ProductListPresenterImpl. The companion
 * factories each write a different set of extras. onCreate sets up the toolbar, grid and empty
 * view, then presenterReady reads those extras back with default values and hands them to the
 * presenter's onUIReady. The presenter answers through the ProductListView methods: it replaces or
 * appends products, toggles the refresh spinner, and opens quantity, warning, delete and filter
 * dialogs. Several of these callbacks use mAdapter, so the grid must be built before
 * presenterReady runs.
 */
package com.zalvebex.emp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.ProductListItemsAdapter
import com.zalvebex.emp.dailogs.AddQuantityDialog
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.fragments.dialogs.bottomsheets.FilterBottomSheetDialog
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.shared.activities.BaseActivity
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared_logic.data.vos.BrandsVO
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.GenderFilterOV
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.data.vos.TypesVO
import com.zalvebex.shared_logic.mvp.presenters.ProductListPresenterImpl
import com.zalvebex.shared_logic.mvp.views.ProductListView
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.utils.convertToDisplayableText
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue
import kotlinx.android.synthetic.main.activity_prdouct_list.*

class ProductListActivity : BaseActivity<ProductListPresenterImpl>(),
        ProductListView {

    // Set only in initRecyclerView. Because it is lateinit, showProducts or showLoadMoreProducts
    // would throw if called before that.
    private lateinit var mAdapter: ProductListItemsAdapter

    override var presenterImplClass: Class<ProductListPresenterImpl> = ProductListPresenterImpl::class.java

    companion object {

        /**
         * Keys for the intent extras. presenterReady reads each int back with a default of -1, or
         * 0 for the category group, so a key the factory did not write reaches the presenter as
         * that default.
         */
        private const val EXTRA_TAG_ID = "com.zalvebex.emp.tagId"
        private const val EXTRA_CATEGORY_ID = "com.zalvebex.emp.categoryId"
        private const val EXTRA_SUB_CATEGORY_ID = "com.zalvebex.emp.subcategoryId"
        private const val EXTRA_SEE_MORE_ID = "com.zalvebex.emp.see_more_group_id"
        private const val EXTRA_HOME_SECTION_NAME = "com.zalvebex.emp.home_section_name"
        private const val EXTRA_PRODUCT_BANNER_ID = "com.zalvebex.com.emp.bannerId"
        private const val EXTRA_TITLE = "com.zalvebex.emp.title"
        private const val EXTRA_CATEGORY_GROUP_ID = "com.mm_digial_solutions.com.emp.category_group_id"
        private const val EXTRA_QUERY = "com.zalvebex.com.emp.query"

        private const val EXTRA_SEARCH_SHOW_ALL =
                "com.zalvebex.com.emp.searchShowAll"

        fun getTagIntent(tagId: Int, title: String, context: Context): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra(EXTRA_TAG_ID, tagId)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        /**
         * Carries only the flag and the title, so presenterReady passes searchShowAll as true and
         * every id as its default.
         */
        fun getSearchShowAllIntent(context: Context, title: String): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra(
                    EXTRA_SEARCH_SHOW_ALL,
                    true
            )
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        /**
         * categoryGroupId defaults to 0, the same default presenterReady uses when reading it, so
         * leaving it out and passing 0 look the same to the presenter.
         */
        fun getCategoryIntent(categoryGroupId:Int = 0, categoryId: Int, title: String, context: Context): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY_ID, categoryId)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_CATEGORY_GROUP_ID,categoryGroupId)
            return intent
        }

        /**
         * Built on getCategoryIntent, so the result holds the category id, group id and title,
         * plus the sub-category id.
         */
        fun getSubCategoryIntent(categoryGroupId:Int = 0, subCategoryId: Int,title: String, categoryId: Int, context: Context): Intent {
            val intent = getCategoryIntent(categoryGroupId,categoryId, title, context)
            intent.putExtra(EXTRA_SUB_CATEGORY_ID, subCategoryId)
            return intent
        }

        /**
         * Only the title is set. Every id then reads back as -1, the group as 0, homeSectionName
         * as null and searchShowAll as false.
         */
        fun getAllProductIntent(title: String, context: Context): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        fun getSeeMoreIntent(
                sectionName: String,
                groupId: Int,
                title: String,
                context: Context
        ): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra(EXTRA_HOME_SECTION_NAME, sectionName)
            intent.putExtra(EXTRA_SEE_MORE_ID, groupId)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        /**
         * Despite its name, this returns an Intent like the other factories and does not start
         * anything.
         */
        fun getProductsByBanner(bannerId: Int, title: String, context: Context): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT_BANNER_ID, bannerId)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        /**
         * The title is always "Products". The query is applied through onFilterClicked only after
         * onUIReady, in presenterReady.
         */
        fun getFilterParam(context: Context, query: String): Intent {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra(EXTRA_QUERY, query)
            intent.putExtra(EXTRA_TITLE, "Products")
            return intent
        }
    }

    // The order matters: initRecyclerView must run before presenterReady because presenter
    // callbacks write to mAdapter, and setupEmptyView fills the container that showProducts shows
    // or hides.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prdouct_list)
        initToolBar()
        initRecyclerView()
        setupEmptyView()
        presenterReady()
    }

    override fun handleSizeState(data: List<SizeVO>) {
        //TODO Yet to implement
    }

    override fun handleTypeState(data: List<TypesVO>) {
        //TODO Yet to implement
    }

    override fun handleCategoryState(data: List<GenderFilterOV>) {
    }

    override fun handleBrandState(data: List<BrandsVO>) {
    }

    override fun handleColorState(data: List<ColorsVO>) {
    }

    // Appends a further page to what the adapter already holds, while showProducts replaces the
    // whole list.
    override fun showLoadMoreProducts(data: List<Product>) {
        mAdapter.appendNewData(data)
    }

    override fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>) {
    }

    override fun showUpdatedFavorites(list: List<Pair<Int, Boolean>>) {
    }

    override fun showFavoriteAddedOrRemovedView(data: Product) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_product_listing, menu)
        return true
    }

    // Search opens another screen directly. Filter leaves the choice to the presenter, which can
    // answer through showFilterBottomSheet.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                startActivity(Theme1SearchActivity.getNewIntent(this))
                true
            }

            R.id.action_filter -> {
                mPresenter.onClickFilter()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun initRecyclerView() {
        // GridLayoutManager extends LinearLayoutManager, so the cast in onScrolled below succeeds.
        rvProductList.layoutManager = GridLayoutManager(this, 2)
        val adapter = ProductListItemsAdapter(this, mPresenter)
        rvProductList.adapter = adapter
        mAdapter = adapter
        rvProductList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, so scrolling back up never requests another page.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Load more once the list is within 6 items of its end
                    val pastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    // With 40 items, this fires once the last fully visible position is 34 or
                    // more. Each further scroll event inside that range calls onListEndScrolled
                    // again.
                    if (pastVisibleItem >= layoutManager.itemCount - 6) {
                        mPresenter.onListEndScrolled()
                    }
                }
            }
        })
        // Pull-to-refresh hands reloading to the presenter. The spinner then stays on until the
        // presenter calls hideLoading.
        swipeRefresh.setOnRefreshListener {
            mPresenter.onSwipeRefresh(this)
        }
    }

    // The swipe spinner also serves as the loading indicator for loads the presenter starts
    // itself.
    override fun displayLoading() {
        swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefresh.isRefreshing = false
    }

    // Passes the ids the presenter holds so the sheet can offer filters for that category and
    // sub-category.
    override fun showFilterBottomSheet(categoryId: Int, subCategoryId: Int) {
        FilterBottomSheetDialog.getInstance(categoryId, subCategoryId)
                .show(supportFragmentManager, "Bottom Sheet Filter")
    }

    // The toolbar's up arrow acts like the back button instead of going to a parent screen.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun navigateToProductDetails(productId: Int) {
        startActivity(MainActivity.getNewIntentForProductDetail(this, productId, true))
    }

    // Products are shown in ascending id order whatever order the presenter sends. Emptiness is
    // checked on the unsorted list, which has the same size.
    override fun showProducts(data: List<Product>, collectionName: String?) {
        val sorted = data.sortedBy { it.id }
        collectionName?.let {
            // The collection name replaces the toolbar text only while it is empty, so a title
            // already set in presenterReady stays.
            if(tvAppName.text.isEmpty()) tvAppName.text = convertToDisplayableText(this,it)
        }
        if (data.isEmpty()) {
            containerEmpty.visibility = View.VISIBLE
        } else {
            containerEmpty.visibility = View.GONE
        }
        mAdapter.setNewData(sorted)
    }

    // A missing title becomes "", while homeSectionName stays null when absent.
    private fun presenterReady() {
        val categoryGroupId = intent.getIntExtra(EXTRA_CATEGORY_GROUP_ID, 0)
        val categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, -1)
        val subCategoryId = intent.getIntExtra(EXTRA_SUB_CATEGORY_ID, -1)
        val tagId = intent.getIntExtra(EXTRA_TAG_ID, -1)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val seeMoreSectionId = intent.getIntExtra(EXTRA_SEE_MORE_ID, -1)
        val homeSectionName = intent.getStringExtra(EXTRA_HOME_SECTION_NAME)
        val bannerId = intent.getIntExtra(EXTRA_PRODUCT_BANNER_ID, -1)
        val searchShowAll = intent.getBooleanExtra(EXTRA_SEARCH_SHOW_ALL, false)
        // The title is set before onUIReady so that showProducts only fills the toolbar when this
        // left it empty.
        tvAppName.text = convertToDisplayableText(this,title)
        mPresenter.onUIReady(
                this,
                categoryId,
                subCategoryId,
                tagId,
                seeMoreSectionId,
                homeSectionName,
                bannerId,
                searchShowAll,
                categoryGroupId = categoryGroupId
        )
        // The query extra is read a second time here, and the filter runs only when the query is
        // non-empty and after the listing source is set up.
        if(intent.getStringExtra(EXTRA_QUERY)?.isNotEmpty() == true){
            mPresenter.onFilterClicked(
                intent.getStringExtra(EXTRA_QUERY) ?: ""
            )
        }
    }

    // Fixed image and message for the container that showProducts shows when there are no
    // products.
    private fun setupEmptyView() {
        ivEmpty.setImageResource(R.drawable.empty_purchases)
        tvEmpty.text = getString(R.string.msg_no_products)
    }

    private fun initToolBar() {
        setSupportActionBar(toolbar)
        // The built-in title is hidden because the toolbar text goes into tvAppName.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun showAddQuantityDialog(
            imageUrl: String?,
            name: String?,
            brand: String?,
            price: Double,
            quantity: Int,
            displayStock: Int,
            addToCart: (qty: Int) -> Unit
    ) {
        // Null image, name or brand become "", and the price is formatted by getLakhsOrKyatsValue
        // before display. addToCart is passed through, so the dialog reports the chosen quantity
        // straight back to the presenter.
        val addQuantityDialog = AddQuantityDialog(
                imageUrl ?: "",
                name ?: "",
                brand ?: "",
                getLakhsOrKyatsValue(this, price),
                quantity,
                displayStock,
                addToCart
        )
        if (!addQuantityDialog.isAdded) {
            addQuantityDialog.show(supportFragmentManager, "ADD_QUANTITY_DIALOG")
        }
    }

    override fun showItemCountOverflow() {
        // Shown when the presenter finds the requested quantity is more than the stock allows.
        val warningDialog = WarningDialog(
                R.drawable.img_warning,
                getString(R.string.label_exceed_available_stock_mm),
                getString(R.string.label_order_quantity_exceed)
        )
        if (!warningDialog.isAdded) {
            warningDialog.show(supportFragmentManager, "WARNING_DIALOG")
        }
    }

    override fun showAddToCartSuccess() {
        val toast = Toast(appContext)
        val title = getString(R.string.label_added_to_cart_mm)
        val titleEn = getString(R.string.label_added_to_cart_en)
        val toastDrawable = R.drawable.ic_cart
        // A null background is passed here, unlike showRemoveSuccess, which passes a colour
        // resource.
        toast.showCustomToast(null, toastDrawable, title, titleEn, this)
    }

    override fun showDeleteDialog(
            cart: SkuInCart,
            onTapDelete: () -> Unit
    ) {
        // Uses the medium image of the first SKU image, or "" when the SKU has no images.
        val productImage = cart.skuImages.firstOrNull()?.mediumImage ?: ""
        // onTapDelete is handed to the dialog, so the deletion itself stays with the presenter's
        // callback.
        val confirmDialog = ConfirmDialog.newInstance(
                null,
                productImage,
                R.string.label_sure_to_delete,
                R.string.label_remove_cart_item,
                R.string.label_cancel_mm,
                R.string.label_ok_mm,
                onTapDelete
        )
        if (!confirmDialog.isAdded) {
            confirmDialog.show(supportFragmentManager, "ADD_TO_CART_DIALOG")
        }
    }

    override fun showRemoveSuccess() {
        // Same custom toast as showAddToCartSuccess, but with the remove texts, the remove icon
        // and a background colour.
        val toast = Toast(appContext)
        val title = getString(R.string.label_remove_from_cart_mm)
        val titleEn = getString(R.string.label_remove_from_cart_en)
        val toastBackground = R.color.colorBackgroundNotifier
        val toastDrawable = R.drawable.ic_remove_cart
        toast.showCustomToast(toastBackground, toastDrawable, title, titleEn, this)
    }
}
