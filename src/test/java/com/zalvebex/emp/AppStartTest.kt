/*
 * Checks app start against the ShopServer, which is started once before the class. Starting the
 * app fills the EmpModelImpl lists and the UserPreference configs; the test waits for all of them,
 * compares them with the server's data, then builds the launcher activity.
 */
package com.zalvebex.emp

import androidx.drawerlayout.widget.DrawerLayout
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.shared_logic.data.models.EmpModelImpl
import com.zalvebex.shared_logic.utils.UserPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            startShopServer()
        }
    }

    @Test
    fun appStartsWithPrefetchedListsAndOpensTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is EmpApplication)

        // The lists arrive after start, so every assertion waits until all five values and the
        // configs are present.
        waitUntil {
            listOf(EmpModelImpl.allFilters, EmpModelImpl.allCategories, EmpModelImpl.allPremiumTags,
                EmpModelImpl.allSizes, EmpModelImpl.allBrands).all { it.value != null } &&
                UserPreference.getAllConfigs().blockingGet().isNotEmpty()
        }
        assertEquals(listOf("Men", "Women"), EmpModelImpl.allCategories.value!!.map { it.name })
        assertEquals(listOf("Oxford Shirt", "Runner Sneaker"),
            EmpModelImpl.allPremiumTags.value!!.first { it.title == "Best Sellers" }.products.data.map { it.name })
        // The filters carry the server's four colors.
        assertEquals(4, EmpModelImpl.allFilters.value!!.colors.size)
        assertEquals(listOf("Northwind", "Fleetfoot"), EmpModelImpl.allBrands.value!!.map { it.name })
        // The server turns coupon and pick_up on and leaves warranty off.
        assertTrue(UserPreference.isCouponEnable() && UserPreference.isPickUpEnable() && !UserPreference.isWarrantyEnable())

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The package's launch intent must resolve to MainActivity.
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The drawer shows that the main layout was inflated.
        assertNotNull(activity.findViewById<DrawerLayout>(R.id.drawer))
    }
}
