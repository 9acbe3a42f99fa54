package com.zalvebex.shared_logic.network.responses

import com.zalvebex.shared_logic.data.vos.AddressVO
import com.zalvebex.shared_logic.data.vos.WardVO

/**
 * isPrimary is 1 for the primary address and 0 otherwise.
 */
data class DeliveryAddress(
    val id: Int = 0,
    val isPrimary: Int = 0,
    var isSelected: Boolean = false,
    val contactName: String? = null,
    val contactNumber: String? = null,
    val fullAddress: String? = null,
    val zipCode: String? = null,
    val email: String? = null,
    val townshipId: Int = 0,
    val township: Township? = null,
    val wardId: Int? = null,
    val ward: WardVO? = null
) {
    @JvmName("primary")
    fun isPrimary(): Int = isPrimary
}

/**
 * isDeliverable is 0 for a township the shop does not deliver to.
 */
data class Township(
    val id: Int = 0,
    val name: String = "",
    val city: City = City(),
    val wards: List<WardVO>? = null,
    val isDeliverable: Int = 1
)

data class City(
    val id: Int = 0,
    val name: String = ""
)

data class CityOfTownships(
    val id: Int = 0,
    val name: String = "",
    val townships: List<Township> = emptyList()
)

data class SaleCentreVO(
    val id: Int = 0,
    val name: String = "",
    val imageUrl: String? = null,
    val phone: String = "",
    val address: String = "",
    val township: Township = Township(),
    var isSelected: Boolean = false
)

fun DeliveryAddress.toAddressVO(): AddressVO = AddressVO(
    id = id,
    isSelected = isSelected,
    address = fullAddress,
    township = township?.name,
    city = township?.city?.name,
    name = contactName,
    phones = contactNumber
)

/**
 * An address without township details counts as deliverable; the server checks again on checkout.
 */
fun DeliveryAddress.isDeliverable(): Boolean = township?.isDeliverable != 0

/**
 * e.g. "No. 5, Main Road, Sanchaung, Yangon". Missing or empty parts are left out.
 */
fun DeliveryAddress.getFullAddressTownshipCity(): String =
    listOf(fullAddress, township?.name, township?.city?.name)
        .filterNot { it.isNullOrEmpty() }
        .joinToString(", ")

fun DeliveryAddress.getFullAddressWardTownshipCity(): String =
    listOf(fullAddress, ward?.wardNameMM, township?.name, township?.city?.name)
        .filterNot { it.isNullOrEmpty() }
        .joinToString(", ")
