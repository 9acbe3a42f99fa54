package com.zalvebex.shared.utils

import androidx.viewpager.widget.ViewPager

/**
 * Calls onSelected with the index of each page that becomes selected.
 */
fun ViewPager.addOnPageSelectedListener(onSelected: (Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            onSelected(position)
        }
    })
}
