// Stand-in for the IndicatorSeekBar library's SeekParams (served by no registry here): the progress handed to onSeeking.
package com.warkiz.widget;

public class SeekParams {

    public int progress;
}
