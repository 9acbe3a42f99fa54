/*
 * Product list callbacks: open a product, toggle its favourite, or see more of a home section, on
 * top of every add-to-cart control.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.Product

interface ProductItemDelegate : DirectAddToCartDelegate {
    fun onClickItem(product: Product)
    fun onClickFavorite(product: Product)
    fun onClickSeeMore(group: BaseProductVO, sectionName: HOME_SECTION_NAMES)
}
