/*
 * Callback for deleting one of the customer's own product reviews.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.Review

interface ProductReviewItemDelegate {
    fun onClickDeleteProductReview(data: Review)
}
