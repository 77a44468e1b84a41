/*
 * Formats chart y-axis values as ringgit amounts, with thousands grouping and exactly one decimal
 * place, for use as an axis label formatter.
 */
package com.cyvilia.sgcheckpoint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter implements YAxisValueFormatter {

	private DecimalFormat mFormat;

	public MyValueFormatter() {
		// With the default locale's symbols, 1234.5 renders as 1,234.5 and 0 as 0.0, because the
		// last two digits are mandatory.
		mFormat = new DecimalFormat("###,###,###,##0.0");
	}

	@Override
	public String getFormattedValue(float value, YAxis yAxis) {
		// add ringgit in the beginning
		return "RM " + mFormat.format(value);
	}
}
