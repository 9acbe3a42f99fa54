/*
 * Each tap passes the row's own response object; categories, subcategories, tags, collections and
 * products each get their own method, so a screen routes every section separately.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.CollectionVO
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SubCategory
import com.zalvebex.shared_logic.network.responses.Tag

/**
 * Taps on the rows of the search result sections.
 */
interface Theme3SearchDelegate {
    fun onTapCategory(category: Category)
    fun onTapSubCategory(subCategory: SubCategory)
    fun onTapTag(tag: Tag)
    fun onTapCollections(collection: CollectionVO)
    fun onTapProduct(product: Product)
}
