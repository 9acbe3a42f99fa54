// Stand-in for the MMTextView library (Myanmar text views; not served): a plain AppCompatTextView.
package org.mmtextview.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MMTextView extends AppCompatTextView {
    public MMTextView(Context context) {
        super(context);
    }

    public MMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
