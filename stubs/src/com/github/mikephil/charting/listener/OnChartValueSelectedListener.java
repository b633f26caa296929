// Stand-in for MPAndroidChart's OnChartValueSelectedListener (outside library, not served here): told which bar of a
// CombinedChart was tapped, or that the tap hit no bar.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
