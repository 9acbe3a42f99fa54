/*
 * Declares the third theme's search screen: recent searches and keys, suggestions and grouped
 * results for a query, and navigation to products by category, sub-category, collection, tag or
 * single product.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SearchData

interface Theme3SearchView : BaseFavoriteView {
    fun showRecentSearchProducts(recentSearchProduct: MutableList<Product>)
    fun showRecentSearchKey(recentSearchKey: MutableList<String>)
    /**
     * data may be null; when present it groups categories, sub-categories, tags, collections and
     * products.
     */
    fun showSearchResults(data: SearchData?, query: String)
    fun showSearchSuggestions(data: MutableList<Product>, query: String)
    fun showQueryInTextBox(query: String)
    fun navigateToAllProductsByCategory(categoryId: Int, categoryName: String)
    /**
     * SubCategory.categoryId supplies the parent categoryId the list is opened with.
     */
    fun navigateToAllProductsBySubCategory(categoryId: Int, subCategoryId: Int, subCategoryName: String)
    fun navigateToAllProductsByCollections(sectionId: Int, section: String, sectionName: String)
    fun navigateToAllProductsByTag(sectionId: Int, section: String, sectionName: String)
    fun navigateToProductDetail(productId: Int)
    fun showQuickSuggestionLoading(query: String)
    fun hidQuickSuggestionLoading()
}
