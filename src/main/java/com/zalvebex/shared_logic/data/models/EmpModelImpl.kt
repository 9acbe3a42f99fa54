package com.zalvebex.shared_logic.data.models

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zalvebex.shared_logic.data.vos.BrandsVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.network.ApiClient
import com.zalvebex.shared_logic.network.EmpApi
import com.zalvebex.shared_logic.network.fetch
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.Filters
import com.zalvebex.shared_logic.network.responses.PremiumTag
import com.zalvebex.shared_logic.utils.UserPreference

/**
 * The shop's catalogue, cart and favourites. The lists prefetched at start stay here for the
 * screens that show them (drawer categories, the filter sheet, the home's tags).
 */
object EmpModelImpl {

    lateinit var api: EmpApi

    val allFilters = MutableLiveData<Filters>()
    val allCategories = MutableLiveData<List<Category>>()
    val allPremiumTags = MutableLiveData<List<PremiumTag>>()
    val allSizes = MutableLiveData<List<SizeVO>>()
    val allBrands = MutableLiveData<List<BrandsVO>>()

    fun init(context: Context, baseUrl: String) {
        api = ApiClient.create(baseUrl, EmpApi::class.java)
    }

    fun fetchAllFilters() = api.getAllFilters().fetch { allFilters.value = it }

    fun fetchAllCategoriesV2() = api.getAllCategories().fetch { allCategories.value = it }

    fun fetchAllPremiumTags() = api.getAllPremiumTags().fetch { allPremiumTags.value = it }

    fun fetchAllSizes() = api.getAllSizes().fetch { allSizes.value = it }

    fun fetchAllBrands() = api.getAllBrands().fetch { allBrands.value = it }

    fun fetchAllConfigs() = api.getAllConfigs().fetch { UserPreference.saveConfigs(it) }
}
