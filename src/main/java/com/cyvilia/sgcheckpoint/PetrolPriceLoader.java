/*
 * Downloads a pipe-separated price file over HTTPS on a background thread. Back on the UI thread,
 * it writes the month into a text view and draws a three-bar chart of RON95, RON97 and diesel
 * prices. onPreExecute shows a spinner that onPostExecute dismisses, and the hosting fragment
 * calls cancelProgressDialog when it is destroyed. extract returns every trimmed line, or null on
 * any failure, and null leaves the screen untouched. showBarChart configures the chart axes and
 * legend, then setBarChartData either updates the existing data set in place or creates a new one.
 */
package com.cyvilia.sgcheckpoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

public class PetrolPriceLoader extends AsyncTask<String, String, String[]> {

  /**
   * The source is fixed here; the arguments given to execute are never read.
   */
  private static final String path = "https://sgcheckpoint-data.example/sgcheckpoint/petrol.txt";
  /**
   * Assigned in showBarChart, and setBarChartData depends on it being assigned first.
   */
  protected BarChart bChart;

  private ProgressDialog progressDialog;
  private Activity parent;
  private View parentView;

  public PetrolPriceLoader(Activity parent, View parentView) {
    this.parent = parent;
    this.parentView = parentView;
  }

  @Override
  protected String[] doInBackground(String... arg0) {
    return extract(path);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPreExecute()
   */
  @Override
  protected void onPreExecute() {
    // Created on the UI thread before doInBackground runs, so parent must still be a live Activity
    // at this point.
    progressDialog = new ProgressDialog(parent);
    progressDialog.setMessage("Retrieving Data...");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setIndeterminate(true);
    progressDialog.show();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
   */
  @Override
  protected void onPostExecute(String[] result) {
    // Dismissed before any parsing, whether or not the download succeeded.
    progressDialog.dismiss();

	  if (result != null) {
		  
		    // Every line is visited but only index 0 is used. For example, a first line
		    // "X|3.50|2.05|2.15" gives month X, RON97 3.50, RON95 2.05 and diesel 2.15.
		    for (int i=0; i < result.length; i++) {
		    	
		    	String priceData = result[i];
		    	
		    	if (priceData != null && i == 0) {
		    		
		    		// Only the first line is parsed. It needs four non-empty fields. Consecutive
		    		// separators collapse into one, and fewer than four tokens throws
		    		// NoSuchElementException on the UI thread.
		    		StringTokenizer st = new StringTokenizer(priceData, "|");
			    	String month = st.nextToken();
			    	String ron97 = st.nextToken();
			    	String ron95 = st.nextToken();
			    	String diesel = st.nextToken();
			    	
			    	// current month
			        TextView thisMonth = (TextView) parentView.findViewById(R.id.month);
			        thisMonth.setText(month);
			        // The file lists RON97 before RON95, but the chart takes RON95 first, so the
			        // argument order here differs from the token order.
			        showBarChart(ron95, ron97, diesel);
		    	}
		    }
	  } 
  }

  public void cancelProgressDialog() {
    progressDialog.dismiss();
  }

  /**
   * Returns each line of the response, trimmed, with blank lines kept as empty strings. Any
   * exception returns null: a malformed URL, a non-HTTPS URL failing the cast, a connection error,
   * or an error status making getInputStream throw.
   */
  public String[] extract(String urlS) {
    String[] returnS = null;

    try {
      URL url = new URL(urlS);

      HttpsURLConnection huc = (HttpsURLConnection) url
          .openConnection();

      huc.setRequestMethod("GET");
      // These settings make the connection a plain download: no user prompts and no request body.
      huc.setAllowUserInteraction(false);
      huc.setDoOutput(false);

      huc
          .addRequestProperty("User-Agent",
              "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 9.0)");

      huc.connect();

      BufferedReader br = new BufferedReader(new InputStreamReader(
          huc.getInputStream()));

      ArrayList<String> dataA = new ArrayList<String>();

      String data;
      while ((data = br.readLine()) != null) {
        data = data.trim();
        dataA.add(data);
      }
      br.close();
      huc.disconnect();

      // The pre-sized array is filled by toArray, so the result length equals the number of lines
      // read.
      returnS = new String[dataA.size()];
      returnS = dataA.toArray(returnS);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return returnS;
  }

    /**
     * All three strings must parse as floats; Float.parseFloat throws NumberFormatException
     * otherwise, and this runs on the UI thread.
     */
    private void showBarChart(String ron95, String ron97, String diesel) {

            bChart = (BarChart) parentView.findViewById(R.id.thisMonth);
            bChart.setDrawBarShadow(false);
            bChart.setDrawValueAboveBar(true);

            bChart.setDescription("");

            // scaling can now only be done on x- and y-axis separately
            bChart.setMaxVisibleValueCount(60);
            bChart.setPinchZoom(false);
            bChart.setDrawGridBackground(false);

            XAxis xAxis = bChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);


            YAxisValueFormatter custom = new MyValueFormatter();

            YAxis leftAxis = bChart.getAxisLeft();
            // Eight labels are requested but not forced, so the library may choose nearby rounder
            // steps.
            leftAxis.setLabelCount(8, false);
            // Both axes share one formatter instance, so left and right labels read identically as
            // RM amounts.
            leftAxis.setValueFormatter(custom);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // A zero minimum keeps bar heights proportional to price, and the 15% top space leaves
            // room for the value labels drawn above the bars.
            leftAxis.setSpaceTop(15f);
            leftAxis.setAxisMinValue(0f);

            YAxis rightAxis = bChart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setLabelCount(8, false);
            rightAxis.setValueFormatter(custom);
            rightAxis.setSpaceTop(15f);
            rightAxis.setAxisMinValue(0f);

            setBarChartData(Float.parseFloat(ron95), Float.parseFloat(ron97), Float.parseFloat(diesel));

            // The bars grow vertically over 2500 ms after the data is set.
            bChart.animateY(2500);

            Legend l = bChart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
            l.setFormSize(8f);
            l.setXEntrySpace(4f);
    }

  /**
   * Each entry's x index (0 to 2) matches the position of its label in xVals, which is what ties
   * RON95, RON97 and Diesel to their bars.
   */
  private void setBarChartData(float ron95, float ron97, float diesel) {

    ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
    ArrayList<String> xVals = new ArrayList<String>();

        xVals.add("RON95");
        yVals1.add(new BarEntry(ron95, 0));
        xVals.add("RON97");
        yVals1.add(new BarEntry(ron97, 1));
        xVals.add("Diesel");
        yVals1.add(new BarEntry(diesel, 2));

    // Reached only when the chart already holds data. The first data set is refilled and both data
    // and chart are notified, so the redraw uses the new values.
    if (bChart.getData() != null &&
            bChart.getData().getDataSetCount() > 0) {
      BarDataSet set = (BarDataSet) bChart.getData().getDataSetByIndex(0);
      set.setYVals(yVals1);
      bChart.getData().setXVals(xVals);
      bChart.getData().notifyDataChanged();
      bChart.notifyDataSetChanged();
    } else {
      BarDataSet set = new BarDataSet(yVals1, "Fuel Type");
      set.setBarSpacePercent(20f);

      // These are colour resource ids, resolved through parent, one per bar in entry order.
      set.setColors(new int[] { R.color.ron95C, R.color.ron97C, R.color.dieselC }, parent);

      BarData data = new BarData(xVals, set);
      data.setValueTextSize(10f);
      data.setDrawValues(true);

      bChart.setData(data);
    }
  }
}
