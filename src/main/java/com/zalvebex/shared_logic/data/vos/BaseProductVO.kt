package com.zalvebex.shared_logic.data.vos

import com.zalvebex.shared_logic.network.responses.ProductPage

/**
 * A home section of products. id and title are what its see-more list is opened with.
 */
abstract class BaseProductVO {
    abstract val id: Int
    abstract val title: String
    abstract val products: ProductPage
}

data class BannerVO(
    val id: Int = 0,
    val image: String? = null
)

data class SpecificationVO(
    val key: String = "",
    val value: String = "",
    val imageUrl: String = ""
)
