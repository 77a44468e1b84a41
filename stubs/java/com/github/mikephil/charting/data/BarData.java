// Stand-in for the chart library's bar data (2.x API): the x labels with one or more data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private List<String> xVals;
    private final List<BarDataSet> dataSets = new ArrayList<>();
    private float valueTextSize;
    private boolean drawValues;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        dataSets.add(dataSet);
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setXVals(List<String> xVals) {
        this.xVals = xVals;
    }

    public void notifyDataChanged() {
    }
}
