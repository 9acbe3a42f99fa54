/*
 * Declares the search screen, with the favourite callbacks of BaseFavoriteView: quick suggestions
 * with their own loading state, full results for a query, product detail, and adding to or
 * deleting from the cart through dialogs that hand control back to the caller by callback.
 */
package com.zalvebex.shared_logic.mvp.views

import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.SkuInCart

interface SearchView : BaseFavoriteView {
    fun showItemCountOverFlow()
    fun showQuickSuggestionLoading()
    fun hidQuickSuggestionLoading()
    fun navigateToDetail(data: Product)
    fun showSearchResults(list: List<Product>, query: String)
    fun showSearchSuggestions(data: List<Product>)
    fun showAddToCartSuccess()
    fun showRemoveSuccess()
    fun showAddQuantityDialog(
        imageUrl: String,
        name: String,
        brand: String,
        price: Double,
        quantity: Int,
        displayStock: Int,
        addToCart: (Int) -> Unit
    )

    /**
     * onTapDelete is the caller's action for removing skuInCart, run from the dialog.
     */
    fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit)
}
