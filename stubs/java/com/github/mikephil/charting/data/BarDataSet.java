// Stand-in for the chart library's bar data set (2.x API): it keeps its entries, label, bar
// spacing and colours.
package com.github.mikephil.charting.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.List;

public class BarDataSet {
    private List<BarEntry> yVals;
    private final String label;
    private float barSpacePercent;
    private int[] colors;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setYVals(List<BarEntry> yVals) {
        this.yVals = yVals;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    /** Resolves the colour resource ids through the context. */
    public void setColors(int[] colorIds, Context context) {
        colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++)
            colors[i] = ContextCompat.getColor(context, colorIds[i]);
    }
}
