/*
 * Binds a category row whose sub-categories appear as chips, sorted from the narrowest label to
 * the widest. Tapping the title or anywhere on the row sends the bound category to onTapCategory.
 * Each chip carries its own listener, which sends its sub-category together with the parent
 * category to onTapSubCategory.
 */
package com.zalvebex.emp.views.holders

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.delegates.CategoriesListDelegate
import com.zalvebex.shared_logic.network.responses.Category
import com.zalvebex.shared_logic.network.responses.SubCategory

class ProductChipsTwoStepViewHolder(
    itemView: View,
    val delegate: CategoriesListDelegate
) : BaseViewHolder<Category>(itemView) {
    private var chipGroup: ChipGroup = itemView.findViewById(R.id.cgChips)
    private val tvCategoryName: AppCompatTextView = itemView.findViewById(R.id.tvTypeName)

    init {
        tvCategoryName.setOnClickListener {
            this.mData?.let { delegate.onTapCategory(category = it) }
        }
        itemView.setOnClickListener {
            this.mData?.let { delegate.onTapCategory(category = it) }
        }
    }

    override fun setData(data: Category) {
        tvCategoryName.text = data.name
        // Clears the chips from the row's previous bind; without this a recycled row would append
        // new chips to the old ones.
        chipGroup.removeAllViews()
        data.subCategories
            .map { subCategory ->
                val chip =
                    Chip(itemView.context, null, com.zalvebex.emp.R.style.ChipStyle).apply {
                        text = subCategory.name
                        isClickable = true
                        // The listener holds this bind's subCategory and category, so a chip
                        // always reports the data it was created for.
                        setOnClickListener(SubCategoryClickListener(subCategory, this@ProductChipsTwoStepViewHolder, data))
                    }
                Pair(subCategory, chip)
            }
            .sortedWith(SubCategoryComparator())
            .map { it.second }
            .forEach { chip ->
                chipGroup.addView(chip)
            }
    }
}

private class SubCategoryClickListener(
    private val subCategory: SubCategory,
    private val holder: ProductChipsTwoStepViewHolder,
    private val data: Category
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.delegate.onTapSubCategory(category = data, subCategory = subCategory)
    }
}

// Orders chips by the measured width of their label text
private class SubCategoryComparator : Comparator<Pair<SubCategory, Chip>> {
    override fun compare(
        a: Pair<SubCategory, Chip>,
        b: Pair<SubCategory, Chip>
    ): Int {
        // Each side uses a new Paint with default settings, so widths are compared at the default
        // text size, not the chip's own; only their order matters, e.g. "TV" sorts ahead of
        // "Phones". Equal widths return 0, and sortedWith keeps such chips in their original
        // order.
        val widthA = Paint().measureText(a.second.text.toString())
        val widthB = Paint().measureText(b.second.text.toString())
        return widthA.compareTo(widthB)
    }
}
