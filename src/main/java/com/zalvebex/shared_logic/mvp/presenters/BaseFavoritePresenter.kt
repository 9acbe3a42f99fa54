package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.delegates.ProductItemDelegate
import com.zalvebex.shared_logic.mvp.views.BaseFavoriteView
import com.zalvebex.shared_logic.network.FavoriteResult
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.BannersProductVO
import com.zalvebex.shared_logic.network.responses.HotItems
import com.zalvebex.shared_logic.network.responses.PremiumTag
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SkuInWishList

abstract class BaseFavoritePresenter<V : BaseFavoriteView> : BasePresenter<V>(), ProductItemDelegate {

    /**
     * Adds the product to the customer's favourites, or removes it, and tells the view its new state.
     */
    override fun onClickFavorite(product: Product) {
        val item = SkuInWishList(
            id = product.sku?.id ?: 0,
            productId = product.id,
            productName = product.name,
            brandName = product.brand?.name
        )
        observe(EmpModelImpl.addOrRemoveFavorite(item, ::showError)) {
            mView.showUpdatedFavorites(listOf(product.id to (it == FavoriteResult.ADDED)))
        }
    }

    override fun onClickSeeMore(group: BaseProductVO, sectionName: HOME_SECTION_NAMES) {}

    /**
     * Sets the favourite flag of each product from the customer's favourites.
     */
    fun List<Product>.toFavoriteProducts(favorites: List<SkuInWishList>): List<Product> {
        val favoredIds = favorites.map { it.productId }
        forEach { it.isFavourite = favoredIds.contains(it.id) }
        return this
    }
}

/**
 * Products that can still be bought come first; otherwise the server's order is kept.
 */
fun productComparator(): Comparator<Product> = compareBy { it.sku?.isOutOfStock ?: true }

/**
 * Home sections in screen order: banners, premium tags, then discount, hot items and new arrivals.
 */
fun productListComparator(): Comparator<BaseProductVO> = compareBy {
    when (it) {
        is BannersProductVO -> 0
        is PremiumTag -> 1
        is HotItems -> 2 + (it.section?.ordinal ?: HOME_SECTION_NAMES.values().size)
        else -> 2 + HOME_SECTION_NAMES.values().size
    }
}
