package com.zalvebex.shared_logic.delegates

/**
 * Kept by the tags list of the product detail.
 */
interface ProductDetailTagItemDelegate
