/*
 * Receives taps in a category list; a subcategory tap also passes the category it belongs to.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.SubCategory

interface CategoriesListDelegate {
    fun onTapCategory(category: Category)
    fun onTapSubCategory(subCategory: SubCategory, category: Category)
}
