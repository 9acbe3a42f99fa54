/*
 * Shows the wish-list in a RecyclerView and serves as the FavourtiteView of a
 * FavouritePresenterImpl. onViewCreated builds the adapter with the presenter as its delegate and
 * then calls onUIReady. From then on, the presenter drives the screen by calling the view methods
 * here to toggle the progress bar, fill the list, show the notification count, open confirm,
 * quantity and warning dialogs, show toasts and open a product's detail. Dialog results go back to
 * the presenter through the lambdas passed in.
 */
package com.zalvebex.emp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.adapters.FavouriteItemAdapter
import com.zalvebex.emp.dailogs.AddQuantityDialog
import com.zalvebex.emp.dailogs.ConfirmDialog
import com.zalvebex.emp.utils.showCustomToast
import com.zalvebex.shared.dialogs.WarningDialog
import com.zalvebex.shared.fragments.BaseFragment
import com.zalvebex.shared_logic.mvp.presenters.FavouritePresenterImpl
import com.zalvebex.shared_logic.mvp.views.FavourtiteView
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.network.responses.SkuInCart
import com.zalvebex.shared_logic.network.responses.SkuInWishList
import com.zalvebex.shared_logic.utils.getLakhsOrKyatsValue

/**
 * The customer's favourites, opened over the home: each marked product with its cart controls.
 */
class FavouriteFragment : BaseFragment<FavouritePresenterImpl>(), FavourtiteView {

    override val presenterImplClass = FavouritePresenterImpl::class.java

    private lateinit var adapter: FavouriteItemAdapter

    companion object {
        const val TAG = "FAVOURITES"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favourite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must be set before onUIReady, because displayFavouriteItems reads this lateinit
        // field and would throw if the presenter called it first.
        adapter = FavouriteItemAdapter(requireContext(), mPresenter)
        view.findViewById<RecyclerView>(R.id.rvFavourites).adapter = adapter
        mPresenter.onUIReady(this)
    }

    /**
     * requireView throws when the fragment has no view, so these loading calls work only between
     * onViewCreated and the destruction of the view.
     */
    override fun displayLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressFavourites).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressFavourites).visibility = View.GONE
    }

    override fun displayFavouriteItems(data: List<SkuInWishList>) {
        adapter.setNewData(data)
    }

    /**
     * The badge shows only the size of the list; for example, three notifications give "3".
     */
    override fun showNotificationCount(notificationList: List<BaseNotificationVO.NotificationVO>) {
        requireView().findViewById<AppCompatTextView>(R.id.tvFavouritesNotificationCount).text =
            notificationList.size.toString()
    }

    /**
     * A wish-list item with no images passes an empty URL to the dialog, and confirming hands the
     * same item back to the presenter.
     */
    override fun showFavoriteItemRemoveConfirm(data: SkuInWishList) {
        showConfirm(data.skuImages.firstOrNull()?.mediumImage ?: "") { mPresenter.onClickFavoriteRemoveConfirmed(data) }
    }

    /**
     * This uses the same remove-favourite title and text as the favourite case; only the image and
     * the OK action differ.
     */
    override fun showDeleteDialog(skuInCart: SkuInCart, onTapDelete: () -> Unit) {
        showConfirm(skuInCart.skuImages.firstOrNull()?.mediumImage ?: "", onTapDelete)
    }

    /**
     * Shared by both confirm paths; the dialog goes into childFragmentManager, so it belongs to
     * this fragment rather than to the activity.
     */
    private fun showConfirm(imageUrl: String, onTapOk: () -> Unit) {
        ConfirmDialog.newInstance(
            null, imageUrl, R.string.label_remove_favourite, R.string.label_remove_favourite_content,
            R.string.label_cancel_mm, R.string.label_ok_mm, onTapOk
        ).show(childFragmentManager, ConfirmDialog.TAG)
    }

    override fun showAddQuantityDialog(
        imageUrl: String?,
        name: String?,
        brand: String?,
        price: Double,
        quantity: Int,
        displayStock: Int,
        addToCart: (quantityFromDialog: Int) -> Unit
    ) {
        // A null image, name or brand becomes an empty string, and the price is turned into
        // display text by getLakhsOrKyatsValue before the dialog gets it; addToCart receives the
        // quantity chosen in the dialog.
        AddQuantityDialog.newInstance(
            imageUrl ?: "", name ?: "", brand ?: "", getLakhsOrKyatsValue(requireContext(), price), quantity,
            displayStock, addToCart
        ).show(childFragmentManager, AddQuantityDialog.TAG)
    }

    /**
     * The presenter's message is shown under the fixed added-to-cart title, with the cart icon.
     */
    override fun showAddToCartSuccess(message: String) {
        Toast(requireContext()).showCustomToast(
            null, R.drawable.ic_cart, getString(R.string.label_added_to_cart_mm), message, requireActivity()
        )
    }

    override fun showItemCountOverflow() {
        WarningDialog(
            R.drawable.img_warning,
            getString(R.string.label_exceed_available_stock_mm),
            getString(R.string.label_order_quantity_exceed)
        ).show(childFragmentManager, WarningDialog.TAG)
    }

    /**
     * Both texts are fixed resources, so this toast carries nothing from the presenter.
     */
    override fun showRemoveSuccess() {
        Toast(requireContext()).showCustomToast(
            R.color.colorBackgroundNotifier, R.drawable.ic_remove_cart, getString(R.string.label_remove_from_cart_mm),
            getString(R.string.label_remove_from_cart_en), requireActivity()
        )
    }

    override fun showConnectionError() {
        displayError(getString(R.string.label_no_connection))
    }

    /**
     * The detail opens only when the host is MainActivity; under any other activity the call does
     * nothing.
     */
    override fun navigateToDetail(productId: Int) {
        (activity as? MainActivity)?.navigateToProductDetails(productId)
    }
}
