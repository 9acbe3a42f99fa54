/*
 * Shows a product's tags in a two-column grid, under a tvtags label that is hidden when there are
 * no tags.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.TagsListAdapter
import com.zalvebex.shared_logic.delegates.ProductDetailTagItemDelegate
import com.zalvebex.shared_logic.network.responses.Tag

class TagsListViewPod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created with the view and attached to rvTags once inflation finishes, so setTags passes data
     * straight to it through setNewData.
     */
    private val mAdapter = TagsListAdapter(context)
    private var mDelegate: ProductDetailTagItemDelegate? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        with(findViewById<RecyclerView>(R.id.rvTags)) {
            // Two spans, so five tags fill three rows and the last row holds one.
            layoutManager = GridLayoutManager(context, 2)
            adapter = mAdapter
        }
    }

    fun setDelegate(delegate: ProductDetailTagItemDelegate) {
        mDelegate = delegate
    }

    fun setTags(data: List<Tag>) {
        with(findViewById<AppCompatTextView>(R.id.tvtags)){
            // An empty list hides the label but is still passed to the adapter, which clears any
            // earlier tags.
            visibility = if(data.isEmpty() )View.GONE else View.VISIBLE
        }
        mAdapter.setNewData(data)
    }
}
