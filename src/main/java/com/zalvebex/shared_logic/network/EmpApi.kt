package com.zalvebex.shared_logic.network

import com.zalvebex.shared_logic.data.vos.BrandsVO
import com.zalvebex.shared_logic.data.vos.SizeVO
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.Config
import com.zalvebex.shared_logic.network.responses.Filters
import com.zalvebex.shared_logic.network.responses.PremiumTag
import io.reactivex.Single
import retrofit2.http.GET

/** The shop's catalogue, cart, favourite and order endpoints. */
interface EmpApi {

    @GET("filters")
    fun getAllFilters(): Single<Filters>

    @GET("v2/categories")
    fun getAllCategories(): Single<List<Category>>

    @GET("premium-tags")
    fun getAllPremiumTags(): Single<List<PremiumTag>>

    @GET("sizes")
    fun getAllSizes(): Single<List<SizeVO>>

    @GET("brands")
    fun getAllBrands(): Single<List<BrandsVO>>

    @GET("configs")
    fun getAllConfigs(): Single<List<Config>>
}
