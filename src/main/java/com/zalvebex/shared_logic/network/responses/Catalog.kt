package com.zalvebex.shared_logic.network.responses

import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.data.vos.GenderFilterOV
import com.zalvebex.shared_logic.data.vos.TypesVO

data class Category(
    val id: Int = 0,
    val name: String = "",
    val subCategories: List<SubCategory> = emptyList()
)

/**
 * categoryId is the parent category, which the product list of a sub-category is opened with.
 */
data class SubCategory(
    val id: Int = 0,
    val categoryId: Int = 0,
    val name: String = "",
    val activeProductCount: Int? = null
)

data class Tag(
    val id: Int = 0,
    val name: String? = null
)

/**
 * section is the home section (HOME_SECTION_NAMES) whose product list the collection opens.
 */
data class CollectionVO(
    val id: Int = 0,
    val name: String = "",
    val section: String = ""
)

data class SearchData(
    val categories: List<Category> = emptyList(),
    val subCategories: List<SubCategory> = emptyList(),
    val tag: List<Tag> = emptyList(),
    val collection: List<CollectionVO> = emptyList(),
    val products: List<Product> = emptyList()
)

/**
 * The product filter options; sizes and brands come from their own lists.
 */
data class Filters(
    val genders: List<GenderFilterOV> = emptyList(),
    val types: List<TypesVO> = emptyList(),
    val colors: List<ColorsVO> = emptyList()
)
