/*
 * Declares the category browsing screen. It shows category groups, categories, premium tags and
 * the notification count. It navigates to product lists by category, sub-category, tag, a category
 * without a sub-category, or a category's see-more list.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.data.vos.CategoryGroupVO
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.PremiumTagVO
import com.zalvebex.shared_logic.network.responses.SubCategory

interface ListView : BaseView {
    fun showCategories(categories: List<Category>)
    fun navigateToAllProductsByCategory(data: Category)
    /**
     * Takes the parent category together with the sub-category, so both are available to the list.
     */
    fun navigateToAllProductsBySubCategory(data: SubCategory, category: Category)
    fun navigateToAllProductsByNoSubCategory(data: Category)
    fun navigateToAllProductsByCategorySeeMore(data: Category)
    fun showPremiumTags(premiumTags: List<PremiumTagVO>)
    fun navigateToAllProductsByTag(data: PremiumTagVO)
    fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>)
    fun showCategoryGroups(categories: List<CategoryGroupVO>)
}
