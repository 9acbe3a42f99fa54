/*
 * Declares the home screen contract on top of BaseFavoriteView. It renders the main product
 * sections and gives cart feedback through quantity and delete dialogs. It also shows notification
 * counts and offers navigation targets keyed by product, banner, category, sub-category,
 * collection, tag or external link. Each navigation method receives the IDs and display names it
 * needs as arguments instead of reading them from shared state.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.SkuInCart

interface HomeView : BaseFavoriteView {
    fun navigateToDirectAddToCart()
    fun navigateToProductDetails(id: Int)
    /**
     * sectionName is a HOME_SECTION_NAMES value, passed along with the product group it belongs
     * to.
     */
    fun navigateToSeeMoreProductList(group: BaseProductVO, sectionName: HOME_SECTION_NAMES)
    fun displayMainScreenData(data: List<BaseProductVO>)
    fun navigateToExternalLink(link: String, title: String)
    fun navigateToMultiProductsByBanner(bannerName: String, bannerId: Int)
    fun navigateToAllProductsBySubCategory(
        categoryGroupId: Int,
        categoryId: Int,
        subCategoryId: Int,
        subCategoryName: String
    )

    fun navigateToAllProductsByCategory(categoryGroupId: Int, categoryId: Int, categoryName: String)

    fun navigateToAllProductsByCollections(groupId: Int, sectionName: String, title: String)

    fun navigateToAllProductsByTag(tagId: Int, tagName: String, title: String)

    fun showConnectionError()

    fun showAddToCartSuccess()

    fun showRemoveSuccess()

    /**
     * The quantity picked in the dialog is handed back through addToCart instead of being
     * returned.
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

    /**
     * onTapDelete is the action the screen runs for skuInCart.
     */
    fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit)

    fun showItemCountOverflow()

    fun showNotificationCount(notifications: List<BaseNotificationVO.NotificationVO>)
}
