/*
 * Shows a product's reviews in a bottom sheet and lets a logged-in user submit a rating and text.
 * It shares ThemeOneProductDetailPresenterImpl with the host activity. Submitting shows a loading
 * dialog, and the next reviews emission hides it and refreshes the list. Deleting an item goes to
 * the presenter and closes the sheet.
 */
package com.zalvebex.emp.fragments.dialogs.bottomsheets

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.ReviewItemAdapter
import com.zalvebex.emp.utils.showSweetAlertLoading
import com.zalvebex.shared_logic.delegates.ProductReviewItemDelegate
import com.zalvebex.shared_logic.mvp.presenters.ThemeOneProductDetailPresenterImpl
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.utils.isOnLine
import com.zalvebex.shared_logic.utils.UserPreference

import org.mmtextview.components.MMButton

class ReviewBottomSheetFragment : BottomSheetDialogFragment(), ProductReviewItemDelegate {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =  super.onCreateDialog(savedInstanceState)
        // Open the sheet fully expanded
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resize mode keeps the review field above the keyboard. It is also set on the host
        // activity's window, where it stays after the sheet closes.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_review_bottom_sheet, container, false)
    }


    /**
     * Shown on submit and dismissed by the next reviews emission.
     */
    internal var loading: SweetAlertDialog? = null

    private lateinit var presenter: ThemeOneProductDetailPresenterImpl

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the sheet shares the activity's presenter.
        presenter = ViewModelProviders.of(requireActivity()).get(ThemeOneProductDetailPresenterImpl::class.java)
        val adapter = ReviewItemAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rvReviews).adapter = adapter

        // Each emission replaces the whole list. Tied to the view lifecycle, so it stops when the
        // view is destroyed.
        presenter.reviews.observe(viewLifecycleOwner, Observer { reviews ->
            loading?.dismiss()
            adapter.setNewData(reviews)
        })


        // Guests see only the list, with no way to submit.
        if(!UserPreference.isLoginUser){
            requireView().findViewById<CardView>(R.id.containerReview).visibility = View.GONE
        }

        requireView().findViewById<MMButton>(R.id.btnSubmit).setOnClickListener {
            // When offline, the tap does nothing and no loading dialog is shown.
            if (requireContext().isOnLine()) {
                loading = showSweetAlertLoading()
                // Sends the values last recorded by the rating and text listeners.
                presenter.onSubmitReview(ratings, review)
            }
        }

        requireView().findViewById<AppCompatRatingBar>(R.id.rbReview).onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            ratings = rating
            requireView().findViewById<TextView>(R.id.tvRatings).text = rating.toString()
            // Re-checked on every rating change, together with the text watcher below.
            requireView().findViewById<MMButton>(R.id.btnSubmit).isEnabled = isValidInputs()
        }

        requireView().findViewById<EditText>(R.id.etReview).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Stores the text for submit and validation.
                review = s.toString()
                requireView().findViewById<MMButton>(R.id.btnSubmit).isEnabled = isValidInputs()
            }

        })
    }

    /**
     * The sheet closes at once and does not wait for the delete to finish.
     */
    override fun onClickDeleteProductReview(data: Review) {
        presenter.onTapDeleteReview(data)
        dismiss()

    }

    /**
     * Start empty and at zero, so isValidInputs is false until the user rates or types.
     */
    private var review: String = ""
    private var ratings: Float = 0f


    private fun isValidInputs(): Boolean {
        // Either input alone is enough. For example, 0 stars with "" is false, while 3.5 stars
        // with "" or 0 stars with "ok" is true.
        return isValidRating(ratings) || isValidReview(review)
    }

    private fun isValidReview(text: String): Boolean{
        // True for any non-empty text, whitespace included, because isNotEmpty accepts what
        // isBlank rejects.
        return !text.isBlank() || text.isNotEmpty()
    }

    private fun isValidRating(stars: Float): Boolean{
        // Zero is the only rating that fails, so any positive value, half stars included, passes.
        return stars != 0.0f
    }
}
