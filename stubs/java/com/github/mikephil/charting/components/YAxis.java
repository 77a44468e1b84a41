// Stand-in for the chart library's y axis (2.x API): it keeps its settings and its value
// formatter and draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private YAxisLabelPosition position;
    private YAxisValueFormatter valueFormatter;
    private boolean drawGridLines = true, forceLabels;
    private int labelCount;
    private float spaceTop, axisMinValue;

    /**
     * The library clamps the count to 2 through 25; this stub keeps any count as given.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
