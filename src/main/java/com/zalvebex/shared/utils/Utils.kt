/*
 * Holds two view helpers: a factory for an unstarted countdown timer that reports a step count,
 * and an ImageView extension that shows a product's favourite state.
 */
package com.zalvebex.shared.utils

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zalvebex.shared.R
import com.zalvebex.shared_logic.network.responses.Product

fun getTimer(
    duration: Long, interval: Long,
    onTick: (timeInTicks: Long) -> Unit,
    onFinish: () -> Unit
): CountDownTimer {
    return object : CountDownTimer(duration, interval) {
        override fun onTick(millisUntilFinished: Long) {
            // Remaining time becomes whole intervals left: with duration 10000 and interval 1000,
            // 7500 ms left gives 7500 % 10000 = 7500, then 7500 / 1000 = 7.
            val progress = millisUntilFinished % duration / interval
            onTick.invoke(progress)
        }

        override fun onFinish() {
            onFinish.invoke()
        }
    }
}

/**
 * Only the drawable depends on isFavourite; both branches tint with colorFavRed.
 */
fun ImageView.bindFavoriteState(data: Product) {
    val color = if (data.isFavourite) {
        setImageResource(R.drawable.ic_filled_like)
        ColorStateList.valueOf(
            ContextCompat.getColor(
                this.context,
                R.color.colorFavRed
            )
        )
    } else {
        setImageResource(R.drawable.ic_outline_like)
        ColorStateList.valueOf(
            ContextCompat.getColor(
                this.context,
                R.color.colorFavRed
            )
        )
    }

    imageTintList = color
}
