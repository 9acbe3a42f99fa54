package com.zalvebex.emp.activities

/**
 * The product detail with colour and size choice, opened from a notification.
 */
typealias FashionProductDetailsActivity = OfferDetailsActivity
