// Stand-in for the MMTextView library (Myanmar text views; not served): a plain AppCompatButton.
package org.mmtextview.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class MMButton extends AppCompatButton {
    public MMButton(Context context) {
        super(context);
    }

    public MMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
