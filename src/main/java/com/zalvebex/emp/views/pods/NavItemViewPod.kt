/*
 * A two-entry row for the navigation drawer. setData fills both labels from string resource ids
 * and loads both icons from drawable resource ids with Glide. hideDivider removes the divider view
 * between them.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.gone

class NavItemViewPod @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): LinearLayout(context,attrs, defStyleAttr){
    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    fun setDelegate(){

    }

    /**
     * All four arguments are resource ids, not text or URLs, and getString throws if a text id
     * does not exist.
     */
    fun setData(firstText: Int , secondText: Int, firstImgRs : Int, secondImgRs: Int){
        findViewById<AppCompatTextView>(R.id.tvFirstItem).text = context.getString(firstText)
        findViewById<AppCompatTextView>(R.id.tvSecondItem).text = context.getString(secondText)
        Glide.with(context).load(firstImgRs).into(findViewById<AppCompatImageView>(R.id.ivFirstItem))
        Glide.with(context).load(secondImgRs).into(findViewById<AppCompatImageView>(R.id.ivSecondItem))
    }

    fun hideDivider(){
        findViewById<View>(R.id.itemDivider).gone()
    }
}
