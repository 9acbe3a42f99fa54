/*
 * Declares the product list screen: initial and later product batches, cart add and delete
 * feedback, favourite toggling, navigation to details and notification counts. The filter sheet's
 * category, brand, colour, size and type states each arrive through their own handler method.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.BrandsVO
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.GenderFilterOV
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.data.vos.TypesVO
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SkuInCart

interface ProductListView : BaseFavoriteView {
    /**
     * collectionName defaults to null, so callers without a collection pass only the list;
     * overriding implementations cannot redeclare that default.
     */
    fun showProducts(data: List<Product>, collectionName: String? = null)
    fun showDeleteDialog(
        cart: SkuInCart,
        onTapDelete: () -> Unit
    )

    fun showAddToCartSuccess()
    /**
     * Receives the category and sub-category IDs the filter sheet is opened with.
     */
    fun showFilterBottomSheet(categoryId: Int, subCategoryId: Int)
    fun navigateToProductDetails(id: Int)
    /**
     * Kept apart from showProducts and takes a further batch of products.
     */
    fun showLoadMoreProducts(data: List<Product>)
    fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>)
    /**
     * The chosen quantity returns to the caller through the addToCart callback.
     */
    fun showAddQuantityDialog(
        imageUrl: String?,
        name: String?,
        brand: String?,
        price: Double,
        quantity: Int,
        displayStock: Int,
        addToCart: ((quantityFromDialog: Int) -> Unit)
    )

    fun showItemCountOverflow()
    fun showRemoveSuccess()
    fun showFavoriteAddedOrRemovedView(data: Product)
    fun handleCategoryState(data: List<GenderFilterOV>)
    fun handleBrandState(data: List<BrandsVO>)
    fun handleColorState(data: List<ColorsVO>)
    fun handleSizeState(data: List<SizeVO>)
    fun handleTypeState(data: List<TypesVO>)
}
