/*
 * Paints a line in the divider colour under each attached child of the RecyclerView except the
 * last, one density-independent pixel tall.
 */
package com.zalvebex.shared.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.shared.R

/**
 * A thin divider between the rows, none after the last one.
 */
class MiddleDividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    companion object {
        const val ALL = 0
    }

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorDivider) }
    /**
     * One dp in pixels is the density factor: on a screen with density 3 the line is 3 px tall.
     */
    private val size = context.resources.displayMetrics.density

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // childCount - 1 skips the last attached child; with zero or one child the range is empty
        // and nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + size, paint)
        }
    }
}
