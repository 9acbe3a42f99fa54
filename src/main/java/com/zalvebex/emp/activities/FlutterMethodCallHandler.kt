/*
 * Routes named calls arriving from the Flutter side of the home screen to the home presenter, to
 * the activity's own presenter, or to activity navigation. Each call's method name picks one
 * branch. Object arguments come as JSON text parsed with Gson, and cart arguments come as a map
 * whose entries are converted one by one. Every call that completes its branch is answered with an
 * empty success result, so the Dart caller's future resolves without a value.
 */
package com.zalvebex.emp.activities

import android.view.Gravity
import com.google.gson.Gson
import com.zalvebex.emp.R
import com.zalvebex.shared_logic.mvp.presenters.HomePresenterImpl
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.HotItems
import com.zalvebex.shared_logic.network.responses.PremiumTag
import com.zalvebex.shared_logic.network.responses.Product
import com.zalvebex.shared_logic.network.responses.Sku
import com.zalvebex.shared_logic.network.responses.SubCategory
import androidx.drawerlayout.widget.DrawerLayout
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.Pair

/**
 * Holds the presenter for home-screen actions and the activity used for drawers, starting
 * activities and reaching its own presenter.
 */
class FlutterMethodCallHandler(
    private val homePresenter: HomePresenterImpl,
    private val activity: MainActivity
) :MethodChannel. MethodCallHandler{
    /**
     * Branches that read one object turn call.arguments into text and parse it as the named
     * response type.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Single-object arguments are read as JSON text through call.arguments.toString().
        when(call.method){
            "onCategoryTapped" -> activity.mPresenter.onTapCategory(Gson().fromJson(call.arguments.toString(),Category::class.java))

            "onAppBarLeadingIconTapped" -> activity.findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.START )

            "onTapPremiumTagSeeMore" -> homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                PremiumTag::class.java), HOME_SECTION_NAMES.PREMIUM)

            "onTapAddToCart" -> {
                // The cast gives null when the arguments are not a map, and every following get
                // then yields null too.
                val args = call.arguments as? Map<String, Any>
                // Numbers are read through toString().toInt(), so a missing key becomes the text
                // "null" and toInt throws before result.success runs; isWholeSale becomes true
                // only for the text "true", ignoring case, and false otherwise.
                homePresenter.onTapDirectAddToCart(Gson().fromJson(args?.get("sku")?.toString(),Sku::class.java)
                    ,args?.get("hasTax").toString().toInt()
                    ,args?.get("quantity").toString().toInt()
                    ,args?.get("name").toString()
                    ,args?.get("brandName").toString()
                    ,args?.get("sizeType").toString()
                    ,args?.get("isWholeSale").toString().toBoolean()
                )
            }

            "onChangeCount" ->{
                val args = call.arguments as? Map<String, Any>
                // Pairs the SKU id with its new count, for example skuId 12 and count 3 give
                // Pair(12, 3).
                homePresenter.onChangeCount(
                    Pair(args?.get("skuId").toString().toInt()
                    ,args?.get("count").toString().toInt())
                )
            }

            "onTapDeleteFromCart" ->{
                val args = call.arguments as? Map<String, Any>
                // Reads the same keys and conversions as the add-to-cart branch, but hands them to
                // the delete action.
                homePresenter.onTapDelete(Gson().fromJson(args?.get("sku")?.toString(),Sku::class.java)
                    ,args?.get("hasTax").toString().toInt()
                    ,args?.get("quantity").toString().toInt()
                    ,args?.get("name").toString()
                    ,args?.get("brandName").toString()
                    ,args?.get("sizeType").toString()
                    , args?.get("isWholeSale").toString().toBoolean()
                )
            }

            "onTapFavouriteProduct" -> homePresenter.onClickFavorite(Gson().fromJson(call.arguments.toString() ,Product::class.java))

            "onTapDiscountSeeMore" ->homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                HotItems::class.java), HOME_SECTION_NAMES.DISCOUNT)

            "onTapHotItemSeeMore" -> homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                HotItems::class.java), HOME_SECTION_NAMES.HOT_ITEM)

            "onCountOverFlow" -> homePresenter.onCountOverFlow()

            "navigateToSearch" -> activity.startActivity(Theme1SearchActivity.getNewIntent(activity))

            "navigateToFavourite" -> activity.mPresenter.onClickFavorites()

            "onForceRefreshed" -> homePresenter.onForceRefreshed(activity)

            "onTapProduct" -> homePresenter.onPremiumTagItemClicked(Gson().fromJson(call.arguments.toString(),Product::class.java))

            "onSubCategoryTapped" -> {
                val args = call.arguments as? Map<String, Any>
                // Category and subcategory arrive as two separate entries of one map and are each
                // parsed from their own text.
                val category : Category = Gson().fromJson(args?.get("category").toString(),Category::class.java)
                val subCategory : SubCategory = Gson().fromJson(args?.get("subCategory").toString(), SubCategory::class.java)
                // The subcategory goes first and the category second, in the order this presenter
                // method takes them.
                activity.mPresenter.onTapSubCategory(subCategory,category)
            }

            "onTapNewArrivalsSeeMore" ->homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                HotItems::class.java), HOME_SECTION_NAMES.NEW_ARRIVAL)
            else ->{
                // Any method name not matched above, including unknown ones, opens the
                // notification screen.
                activity.startActivity(NotificationActivity.newIntent(activity))
            }
        }
        // Reached only when the chosen branch returns normally.
        result.success(null)
    }
}
