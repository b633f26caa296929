// Stand-in for MPAndroidChart's BarData (outside library, not served here): the bar series of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets = new ArrayList<BarDataSet>();

    public void addDataSet(BarDataSet set) {
        dataSets.add(set);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
