/* Stand-in for the com.pspl.widget seek bar's listener (see IndicatorSeekBar). */
package com.pspl.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
