// Stand-in for IndicatorSeekBar (com.emp.customseekbar, a seek bar library that can't be had): a plain
// SeekBar over a whole-number range, built the library's way and reporting to its listener.
package com.emp.customseekbar.components.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private OnSeekChangeListener listener;

    IndicatorSeekBar(Context context) {
        super(context);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onSeeking(new SeekParams(IndicatorSeekBar.this, progress, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Progress is rounded to a whole number, so 2.6 becomes 3. The library can keep a fractional
     * progress.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /** Only the range, the start and the thumb take effect; the rest is the library's styling. */
    public static class Builder {
        private final Context context;
        private float min = 0f;
        private float max = 100f;
        private float progress = 0f;
        private Drawable thumb;

        Builder(Context context) {
            this.context = context;
        }

        public Builder min(float min) { this.min = min; return this; }

        public Builder max(float max) { this.max = max; return this; }

        public Builder progress(float progress) { this.progress = progress; return this; }

        public Builder thumbDrawable(Drawable thumb) { this.thumb = thumb; return this; }

        public Builder showTickMarksType(int type) { return this; }

        public Builder showTickTexts(boolean show) { return this; }

        public Builder tickMarksColor(int color) { return this; }

        public Builder thumbColor(int color) { return this; }

        public Builder indicatorColor(int color) { return this; }

        public Builder showIndicatorType(int type) { return this; }

        public Builder thumbSize(int size) { return this; }

        public Builder trackProgressColor(int color) { return this; }

        public Builder trackProgressSize(int size) { return this; }

        public Builder trackBackgroundColor(int color) { return this; }

        public Builder trackBackgroundSize(int size) { return this; }

        public IndicatorSeekBar build() {
            IndicatorSeekBar bar = new IndicatorSeekBar(context);
            bar.setMax(Math.round(max));
            bar.setMin(Math.round(min));
            bar.setProgress(progress);
            if (thumb != null) bar.setThumb(thumb);
            return bar;
        }
    }
}
