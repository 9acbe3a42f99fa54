/*
 * Application subclass that, at process start, sets up user preferences and the two model
 * singletons, then starts loading catalogue reference data through EmpModelImpl.
 */
package com.zalvebex.emp

import android.app.Application
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.data.models.UserModelImpl
import com.zalvebex.shared_logic.utils.KeyHashUtils
import com.zalvebex.shared_logic.utils.UserPreference

class EmpApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs first so preferences and both models are initialised before the fetch calls below
        // use EmpModelImpl.
        initSingletons()
        EmpModelImpl.fetchAllFilters()
        EmpModelImpl.fetchAllCategoriesV2()
        EmpModelImpl.fetchAllPremiumTags()
        EmpModelImpl.fetchAllSizes()
        EmpModelImpl.fetchAllBrands()
        EmpModelImpl.fetchAllConfigs()
        KeyHashUtils.printHashKey(applicationContext)
    }
    private fun initSingletons() {
        UserPreference.initPreferences(applicationContext.getSharedPreferences("EMP_PREFERENCES", MODE_PRIVATE))
        // Both models get the same application context and base URL.
        UserModelImpl.init(applicationContext, "https://store.example/api/")
        EmpModelImpl.init(applicationContext, "https://store.example/api/")
    }
}
