/*
 * Renders one step of a purchase-progress list. setData shows the step's icon and English name,
 * then styles the indicator bar, circle, icon tint and label colour as completed (accent) or not
 * completed (gray). A cancelled flag can then override that styling with a red circle. Each
 * styling method writes every property it touches, so a recycled holder never keeps colours from
 * the step it showed before.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zalvebex.emp.R
import com.zalvebex.shared.viewholders.BaseViewHolder
import com.zalvebex.shared_logic.data.vos.PurchaseStepsVO
import com.zalvebex.shared_logic.delegates.ElectronicPurchaseStepsDelegate

class PurchaseStepViewHolder(
    itemView: View,
    val delegate: ElectronicPurchaseStepsDelegate,
) : BaseViewHolder<PurchaseStepsVO>(itemView) {


    /**
     * Child views are looked up once when the holder is built and are reused on every bind.
     */
    private val viewStepsIndicator = itemView.findViewById<View>(R.id.viewStepsIndicator)
    private val viewRounded = itemView.findViewById<View>(R.id.viewRounded)
    private val ivIconPurchaseStep = itemView.findViewById<ImageView>(R.id.ivIconPurchaseStep)
    private val tvPurchaseStepValue = itemView.findViewById<AppCompatTextView>(R.id.tvPurchaseStepValue)


    override fun setData(data: PurchaseStepsVO) {
        bindData(data)

        // One of the two base styles always runs, overwriting whatever the previous item left.
        // Cancellation is checked afterwards so that it wins: for example, isCompleted=true with
        // isCancelled=true ends red, not accent.
        if (data.isCompleted) {
            setAsComplete()
        } else {
            setAsIncomplete()
        }
        if (data.isCancelled) {
            setAsCancelled()
        }
    }

    private fun shouldShowRejectedState(data: PurchaseStepsVO): Boolean = data.id ?: 1 == 6 && data.isCompleted

    private fun bindData(data: PurchaseStepsVO) {
        setStepIcon(data)
        tvPurchaseStepValue.text = data.nameEN
    }

    private fun setStepIcon(data: PurchaseStepsVO) {
        ivIconPurchaseStep.setImageResource(data.iconResId)
    }

    private fun setAsComplete() {
        viewStepsIndicator.background = itemView.context.getDrawable(R.drawable.rounded_accent)
        viewRounded.background = itemView.context.getDrawable(R.drawable.circle_accent_filled)
        ivIconPurchaseStep.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorAccentSteps))
        tvPurchaseStepValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccentSteps))
    }

    private fun setAsIncomplete() {
        viewStepsIndicator.background = itemView.context.getDrawable(R.drawable.rounded_gray)
        viewRounded.background = itemView.context.getDrawable(R.drawable.circle_gray_filled)
        ivIconPurchaseStep.setColorFilter(ContextCompat.getColor(itemView.context, R.color.gray))
        tvPurchaseStepValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray))
    }

    /**
     * Sets all four styled properties, so nothing from the complete or incomplete style survives.
     */
    private fun setAsCancelled() {
        viewStepsIndicator.background = itemView.context.getDrawable(R.drawable.rounded_gray)
        viewRounded.background = itemView.context.getDrawable(R.drawable.circle_red_filled)
        tvPurchaseStepValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorCancelled))
        // A transparent filter in ImageView's default SRC_ATOP mode leaves the icon's own pixels,
        // which undoes the tint applied just before.
        ivIconPurchaseStep.setColorFilter(ContextCompat.getColor(itemView.context, android.R.color.transparent))
    }

}
