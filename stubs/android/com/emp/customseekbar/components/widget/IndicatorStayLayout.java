// Stand-in for IndicatorStayLayout (com.emp.customseekbar, a seek bar library that can't be had): the
// layout that holds a seek bar.
package com.emp.customseekbar.components.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class IndicatorStayLayout extends LinearLayout {

    public IndicatorStayLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void attachTo(IndicatorSeekBar seekBar) {
        addView(seekBar);
    }
}
