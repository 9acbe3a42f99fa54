package com.zalvebex.shared_logic.data.vos

import com.zalvebex.shared_logic.network.responses.Category

data class BrandsVO(
    val id: Int = 0,
    val name: String = "",
    var isSelected: Boolean = false
)

/**
 * Read both as properties and through the getter and setter functions.
 */
data class ColorsVO(
    val id: Int = 0,
    val name: String = "",
    val colorCode: String = "",
    var isSelected: Boolean = false
) {
    @JvmName("id")
    fun getId(): Int = id

    @JvmName("name")
    fun getName(): String = name

    @JvmName("selected")
    fun isSelected(): Boolean = isSelected

    @JvmName("selected")
    fun setSelected(selected: Boolean) {
        isSelected = selected
    }
}

/**
 * A size is in stock unless the server says otherwise.
 */
data class SizeVO(
    val id: Int = 0,
    val name: String = "",
    var isSelected: Boolean = false,
    val productId: Int = 0,
    val isInStock: Boolean = true
)

data class GenderFilterOV(
    val id: Int = 0,
    val name: String = "",
    var isSelected: Boolean = false
)

data class TypesVO(
    val id: Int = 0,
    val name: String = "",
    val itemList: List<ProductVO> = emptyList(),
    var isCollasped: Boolean = false
)

data class ProductVO(
    val id: Int = 0,
    val name: String = ""
)

data class CategoryGroupVO(
    val id: Int = 0,
    val name: String = "",
    val categories: List<Category> = emptyList()
)

/**
 * Placeholder colours, shown until a product's own colours arrive.
 */
fun getColors(): List<ColorsVO> = listOf(
    ColorsVO(1, "Black", "#000000"),
    ColorsVO(2, "White", "#FFFFFF"),
    ColorsVO(3, "Red", "#D32F2F")
)

/**
 * Placeholder sizes, shown until a product's own sizes arrive.
 */
fun getSizes(): List<SizeVO> = listOf(
    SizeVO(1, "S"),
    SizeVO(2, "M"),
    SizeVO(3, "L"),
    SizeVO(4, "XL")
)
