package com.zalvebex.shared_logic.delegates

/**
 * A tap on a product image.
 */
interface BannerImageDelegate {
    fun onClickImage()
}
