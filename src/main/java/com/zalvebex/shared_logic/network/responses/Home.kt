package com.zalvebex.shared_logic.network.responses

import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES

data class HomeData(
    val banners: List<BannerImageVO> = emptyList(),
    val premiumTags: List<PremiumTag> = emptyList(),
    val discount: HotItems? = null,
    val hotItems: HotItems? = null,
    val newArrivals: HotItems? = null
)

/**
 * A page of products, as the server wraps product lists. A list has lastPage pages; collectionName
 * names what it lists (a tag, a home section, a banner), when it is one of those.
 */
data class ProductPage(
    var data: List<Product> = emptyList(),
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val collectionName: String? = null
)

data class PremiumTag(
    override val id: Int = 0,
    override val title: String = "",
    override val products: ProductPage = ProductPage()
) : BaseProductVO()

typealias PremiumTagVO = PremiumTag

/**
 * One of the discount, hot-item and new-arrival sections; section tells which.
 */
data class HotItems(
    override val id: Int = 0,
    override val title: String = "",
    override val products: ProductPage = ProductPage(),
    val section: HOME_SECTION_NAMES? = null
) : BaseProductVO()

data class BannersProductVO(
    val images: List<BannerImageVO> = emptyList(),
    override val id: Int = 0,
    override val title: String = "",
    override val products: ProductPage = ProductPage()
) : BaseProductVO()

/**
 * bannerTypeId: 1 product (link ends with its id) or banner products, 2 external link, 3 category,
 * 4 sub-category, 5 tag, 6 collection.
 */
data class BannerImageVO(
    val id: Int = 0,
    val name: String = "",
    val image: String? = null,
    val bannerTypeId: Int = 0,
    val link: String = "",
    val externalLink: String? = null,
    val categoryGroupId: Int? = null,
    val category: ProdCategory? = null,
    val bannerCollectionId: Int? = null
)

/**
 * The home sections in screen order: banners (when there are any), the premium tags, then the
 * discount, hot-item and new-arrival sections that the server sent.
 */
fun HomeData.toHomeProductList(): List<BaseProductVO> {
    val sections = mutableListOf<BaseProductVO>()
    if (banners.isNotEmpty()) sections.add(BannersProductVO(banners))
    sections.addAll(premiumTags)
    discount?.let { sections.add(it.copy(section = HOME_SECTION_NAMES.DISCOUNT)) }
    hotItems?.let { sections.add(it.copy(section = HOME_SECTION_NAMES.HOT_ITEM)) }
    newArrivals?.let { sections.add(it.copy(section = HOME_SECTION_NAMES.NEW_ARRIVAL)) }
    return sections
}
