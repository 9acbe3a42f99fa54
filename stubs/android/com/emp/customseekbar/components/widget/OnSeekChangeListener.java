// Stand-in for the listener of IndicatorSeekBar (com.emp.customseekbar, a seek bar library that can't be had).
package com.emp.customseekbar.components.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
