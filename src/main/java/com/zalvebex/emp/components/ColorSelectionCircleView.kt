/*
 * Shows color options in a RecyclerView with the selected color's name above them, and hides the
 * whole block when there are no options. setDelegate must run before setColors or either
 * handleColorState, because it creates the lateinit adapter they write to. Both handleColorState
 * overloads reset the selection flags on the stored list and then pass that list back through
 * setColors to refresh the adapter and the label.
 */
package com.zalvebex.emp.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.ColorSelectorAdapter
import com.zalvebex.shared_logic.data.vos.ColorsVO
import com.zalvebex.shared_logic.delegates.ColorSelectionDelegate
import com.zalvebex.shared_logic.network.responses.Color

class ColorSelectionCircleView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attr, defStyleAttr) {

    private lateinit var delegate: ColorSelectionDelegate

    private lateinit var mAdapter: ColorSelectorAdapter

    var mColorList = listOf<ColorsVO>()

    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    /**
     * Builds a new adapter on each call, so calling this again drops any data the old adapter
     * held.
     */
    fun setDelegate(delegate: ColorSelectionDelegate) {
        this.delegate = delegate
        mAdapter = ColorSelectorAdapter(this.delegate,context)
        findViewById<RecyclerView>(R.id.rvColors).adapter = mAdapter
    }


    fun setColors(data : List<ColorsVO>)
    {
        mAdapter.setNewData(data)
        mColorList = data
        // If no entry is selected, the name label keeps its earlier text instead of being cleared.
        val colorOptionSelected = data.firstOrNull{it.isSelected()}
        val colorName = colorOptionSelected?.getName()
         if(colorName != null)
        {
            findViewById<AppCompatTextView>(R.id.tvColorName).text = colorName
        }
        // The container and the vSp2 spacer are hidden or shown together, so an empty list leaves
        // no gap.
        if (data.isEmpty())
        {
            findViewById<LinearLayout>(R.id.llContainer).visibility = View.GONE
            findViewById<View>(R.id.vSp2).visibility = View.GONE
        }
        else
        {
            findViewById<LinearLayout>(R.id.llContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.vSp2).visibility = View.VISIBLE
        }

    }

    fun handleColorState(data: ColorsVO)
    {
        findViewById<AppCompatTextView>(R.id.tvColorName).text = data.getName()
        // The same ColorsVO objects are changed in place; for example, ids 1, 2, 3 and a chosen id
        // 2 give unselected, selected, unselected.
        mColorList.forEach{
            it.setSelected(it.getId() == data.getId())
        }
        setColors(mColorList)
    }

    fun handleColorState(data: Color)
    {
        findViewById<AppCompatTextView>(R.id.tvColorName).text = data.name
        mColorList.forEach{
            it.setSelected(it.getId() == data.id)
        }
        setColors(mColorList)
    }
}
