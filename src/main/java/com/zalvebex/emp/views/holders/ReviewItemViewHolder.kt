/*
 * Binds one product review: reviewer avatar, name, text, star rating and a relative posted time. A
 * delete button is shown only on the signed-in user's own reviews, and tapping it passes the bound
 * review to the delegate.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.ProductReviewItemDelegate
import com.zalvebex.shared_logic.network.responses.Review
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.getPostedAgoTimeWithTimeStamp

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Locale

class ReviewItemViewHolder(
    itemView: View,
    private val delegate: ProductReviewItemDelegate
) : BaseViewHolder<Review>(itemView) {

    private val tvReviewInfo = itemView.findViewById<AppCompatTextView>(R.id.tvReviewInfo)
    private val tvDate = itemView.findViewById<AppCompatTextView>(R.id.tvDate)
    private val rbRating = itemView.findViewById<AppCompatRatingBar>(R.id.rbRating)
    private val tvReviewUser = itemView.findViewById<AppCompatTextView>(R.id.tvReviewUser)
    private val ivReviewUser = itemView.findViewById<CircleImageView>(R.id.ivReviewUser)
    private val btnDeleteReview = itemView.findViewById<AppCompatButton>(R.id.btnDeleteReview)

    override fun setData(data: Review) {

        // Compares the review author's id with the stored user id. Both branches set visibility,
        // so a recycled row never keeps a button from another user's review.
        if (data.customer.id == UserPreference.userId) {
            btnDeleteReview.visibility = View.VISIBLE
        } else {
            btnDeleteReview.visibility = View.GONE
        }
        ivReviewUser.bindImageWithUrl(
            data.customer.profileImage ?: "",
            placeholderDrawable = itemView.context.getDrawable(R.drawable.product_placeholder)
        )
        tvReviewInfo.text = data.review ?: ""  // Fallback for nullable review field

        // Parse and format date
        try {
            // The pattern has no zone, so the time is read in the device's default zone. Text
            // after the seconds is ignored by parse, and a null or malformed date lands in the
            // catch and leaves the label blank.
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(data.date)
            // The parsed time becomes epoch milliseconds as a decimal string, which is the form
            // getPostedAgoTimeWithTimeStamp takes here.
            tvDate.text = date!!.time.toString().getPostedAgoTimeWithTimeStamp()
        } catch (e: Exception) {
            tvDate.text = ""  // Handle parsing exception
        }

        tvReviewUser.text = data.customer.name
        rbRating.rating = data.rating.toFloat()
        // A new listener is set on each bind and captures this review directly, so it always
        // refers to the row currently shown.
        btnDeleteReview.setOnClickListener {
            delegate.onClickDeleteProductReview(data)
        }

    }
}
