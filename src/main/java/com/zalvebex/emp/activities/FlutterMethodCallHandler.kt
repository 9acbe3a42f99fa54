package com.zalvebex.emp.activities

import android.view.Gravity
import com.google.gson.Gson
import com.zalvebex.emp.R
import com.zalvebex.shared_logic.data.vos.BaseProductVO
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
 * Routes method names from the Flutter channel to either the activity's presenter or the home
 * presenter.
 */
class FlutterMethodCallHandler(
    private val homePresenter: HomePresenterImpl,
    private val activity: MainActivity
) :MethodChannel. MethodCallHandler{
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Single-object arguments are read as JSON text through call.arguments.toString(). For the
        // see-more calls, the parsed PremiumTag or HotItems is cast to BaseProductVO, which throws
        // ClassCastException if it is not one.
        when(call.method){
            "onCategoryTapped" -> activity.mPresenter.onTapCategory(Gson().fromJson(call.arguments.toString(),Category::class.java))

            "onAppBarLeadingIconTapped" -> activity.findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.START )

            "onTapPremiumTagSeeMore" -> homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                PremiumTag::class.java) as BaseProductVO, HOME_SECTION_NAMES.PREMIUM)

            "onTapAddToCart" -> {
                // Arguments here are a map. A missing "hasTax" or "quantity" turns into the string
                // "null", and toInt then throws NumberFormatException. A missing "sku" makes
                // fromJson return null.
                val abc = call.arguments as? Map<String, Any>
                homePresenter.onTapDirectAddToCart(Gson().fromJson(abc?.get("sku")?.toString(),Sku::class.java)
                    ,abc?.get("hasTax").toString().toInt()
                    ,abc?.get("quantity").toString().toInt()
                    ,abc?.get("name").toString()
                    ,abc?.get("brandName").toString()
                    ,abc?.get("sizeType").toString()
                    ,abc?.get("isWholeSale").toString().toBoolean()
                )
            }

            "onChangeCount" ->{
                val abc = call.arguments as? Map<String, Any>
                // Both values must be integer text. The pair is skuId first and count second.
                homePresenter.onChangeCount(
                    Pair(abc?.get("skuId").toString().toInt()
                    ,abc?.get("count").toString().toInt())
                )
            }

            "onTapDeleteFromCart" ->{
                val abc = call.arguments as? Map<String, Any>
                // Uses the same keys and parsing rules as onTapAddToCart.
                homePresenter.onTapDelete(Gson().fromJson(abc?.get("sku")?.toString(),Sku::class.java)
                    ,abc?.get("hasTax").toString().toInt()
                    ,abc?.get("quantity").toString().toInt()
                    ,abc?.get("name").toString()
                    ,abc?.get("brandName").toString()
                    ,abc?.get("sizeType").toString()
                    , abc?.get("isWholeSale").toString().toBoolean()
                )
            }

            "onTapFavouriteProduct" -> homePresenter.onClickFavorite(Gson().fromJson(call.arguments.toString() ,Product::class.java))

            "onTapDiscountSeeMore" ->homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                HotItems::class.java) as BaseProductVO, HOME_SECTION_NAMES.DISCOUNT)

            "onTapHotItemSeeMore" -> homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                HotItems::class.java) as BaseProductVO, HOME_SECTION_NAMES.HOT_ITEM)

            "onCountOverFlow" -> homePresenter.onCountOverFlow()

            "navigateToSearch" -> activity.startActivity(Theme1SearchActivity.getNewIntent(activity))

            "navigateToFavourite" -> activity.mPresenter.onClickFavorites()

            "onForceRefreshed" -> homePresenter.onForceRefreshed(activity)

            "onTapProduct" -> homePresenter.onPremiumTagItemClicked(Gson().fromJson(call.arguments.toString(),Product::class.java))

            "onSubCategoryTapped" -> {
                val abc = call.arguments as? Map<String, Any>
                // "category" and "subCategory" are JSON strings nested inside the argument map.
                val category : Category = Gson().fromJson(abc?.get("category").toString(),Category::class.java)
                val subCategory : SubCategory = Gson().fromJson(abc?.get("subCategory").toString(), SubCategory::class.java)
                // The presenter takes the sub-category first and then the category, the reverse of
                // the parsing order.
                activity.mPresenter.onTapSubCategory(subCategory,category)
            }

            "onTapNewArrivalsSeeMore" ->homePresenter.onClickSeeMore(Gson().fromJson(call.arguments.toString(),
                HotItems::class.java) as BaseProductVO, HOME_SECTION_NAMES.NEW_ARRIVAL)
            else ->{
                // Any method name not listed above opens the notification screen.
                activity.startActivity(NotificationActivity.newIntent(activity))
            }
        }
        result.success(null)
    }
}
