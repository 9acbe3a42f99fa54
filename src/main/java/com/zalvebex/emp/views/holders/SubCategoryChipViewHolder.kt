/*
 * Shows a SubCategory as a chip labelled with its name and active product count. A tap passes the
 * sub-category, together with the Category given at construction, to CategoriesListDelegate.
 */
package com.zalvebex.emp.views.holders

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.CategoriesListDelegate
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.SubCategory

class SubCategoryChipViewHolder(
    itemView: View,
    val mDelegate: CategoriesListDelegate,
    val category: Category?
) : BaseViewHolder<SubCategory>(itemView) {
    init {
        itemView.setOnClickListener {
            // Taps are dropped when no item is bound or when the holder was built with a null
            // category.
            mData?.let { data ->
                category?.let { category ->
                    mDelegate.onTapSubCategory(data, category)
                }
            }
        }
    }

    override fun setData(data: SubCategory) {
        // A null count shows as zero. For example, name Shirts with no count gives Shirts(0).
        itemView.findViewById<AppCompatTextView>(R.id.tvSubCategoryName).text =
            "${data.name}(${data.activeProductCount ?: 0})"
    }
}
