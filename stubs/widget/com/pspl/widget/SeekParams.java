/* Stand-in for the com.pspl.widget seek bar's report of a drag (see IndicatorSeekBar). */
package com.pspl.widget;

public class SeekParams {
    public int progress;
    public float progressFloat;
    public boolean fromUser;
}
