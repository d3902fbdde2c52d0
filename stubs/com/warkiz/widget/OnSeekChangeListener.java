// Stand-in for the IndicatorSeekBar library's listener (served by no registry here), called by the stand-in IndicatorSeekBar.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
