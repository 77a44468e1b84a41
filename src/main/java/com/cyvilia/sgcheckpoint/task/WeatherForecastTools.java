/*
 * Supplies two-hour weather forecasts for the Woodlands and Tuas areas, plus the period the
 * forecast covers, with all three cached in PrefManager. getForecast reuses the stored values
 * unless one of them is empty or updateForecast finds that the stored period does not start at the
 * current half hour. Otherwise it downloads the forecast JSON, takes the first item's valid period
 * and the two areas' forecasts, stores them, and leaves them in the fields read by the three
 * getters. Call getForecast before the getters, which return empty strings until then.
 */
package com.cyvilia.sgcheckpoint.task;

import android.content.Context;
import android.util.Log;

import com.cyvilia.sgcheckpoint.util.PrefManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherForecastTools {
    private String woodlandWeather = "";
    private String tuasWeather = "";
    private String forecastTime = "";

    public String todayS(){
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd/MM/yyyy");
        return sdf.format(new Date());
    }

    /**
     * Formats the current time as "h mm a", rounds the minutes down to "00" or "30", and checks
     * whether the stored period text starts with the result. For example, at 2:47 PM the key is
     * "2:30 PM", so a stored "2:30 PM to 4:30 PM" skips the download while "2:00 PM to 4:00 PM"
     * triggers one. A null lastForecast always returns true.
     */
    public boolean updateForecast(String lastForecast){
        if(lastForecast != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("h mm a");
            Date result = new Date();
            String dtDummy = sdf.format(result);
            StringTokenizer st = new StringTokenizer(dtDummy);
            String hr = st.nextToken();
            String min = st.nextToken();
            String ampm = st.nextToken();

            min = (Integer.parseInt(min) >= 30) ? "30" : "00";
            dtDummy = hr + ":" + min + " " + ampm;

            Log.i("Weather", "updateForecast :" + dtDummy);
            if (lastForecast.startsWith(dtDummy))
                return false;
        }
        return true;
    }

    public String getTuasWeather() {
        return tuasWeather;
    }

    public String getWoodlandWeather() {
        return woodlandWeather;
    }

    public String getForecastTime() {
        return forecastTime;
    }

    public void getForecast(Context mContext){
        PrefManager appLocalData = new PrefManager(mContext);

        String localLastForecast = appLocalData.getLastForecast();
        String localTuasWeather = appLocalData.getTuasWeather();
        String localWoodlandWeather = appLocalData.getWoodlandWeather();
        // Any stored value that is empty forces a download, and so does a null last forecast,
        // through updateForecast.
        if( (localLastForecast != null && localLastForecast.length() == 0) || (localTuasWeather != null && localTuasWeather.length() == 0)
                || (localWoodlandWeather != null && localWoodlandWeather.length() == 0) || updateForecast(localLastForecast)) {
            try {
                URL feed = new URL("https://api.data.gov.sg/v1/environment/2-hour-weather-forecast");
                HttpURLConnection conn = (HttpURLConnection)feed.openConnection();
                conn.setRequestMethod("GET");
                conn.setAllowUserInteraction(false);
                conn.addRequestProperty("User-Agent", "Mozilla/6.0 (compatible; MSIE 9.0; Windows NT 9.0)");
                // Starts the query
                conn.connect();

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                String scrapeData = "";

                while ((inputLine = in.readLine()) != null) {
                    // The fields are checked before each line is appended. On a fresh instance
                    // they are empty, so the whole body is read. On an instance that already holds
                    // both forecasts from an earlier call, the loop exits before appending
                    // anything, so nothing is parsed or stored and the earlier values remain.
                    if (tuasWeather.length() != 0 && woodlandWeather.length() != 0)
                        break;
                    scrapeData += inputLine;
                }
                in.close();
                conn.disconnect();
                if ( scrapeData.length() > 0 ) {
                    JSONObject jItem = new JSONObject(scrapeData);
                    JSONArray jForecastArray = jItem.getJSONArray("items");
                    if ( jForecastArray != null && jForecastArray.length() > 0) {
                        // Only the first element of items is used.
                        jItem = jForecastArray.getJSONObject(0);
                        if ( jItem != null ) {
                            JSONObject jForecastPeriod = jItem.getJSONObject("valid_period");
                            if ( jForecastPeriod != null ) {
                                String startTime = jForecastPeriod.getString("start");
                                // Cuts the timezone offset after the last "+", so
                                // "T14:30:00+08:00" becomes "T14:30:00". parse stops after the
                                // minutes, so the seconds are ignored. Parsing and formatting both
                                // use the device's default zone, so the clock time in the feed is
                                // shown as given.
                                startTime = startTime.substring(0, startTime.lastIndexOf("+"));
                                String endTime = jForecastPeriod.getString("end");
                                endTime = endTime.substring(0, endTime.lastIndexOf("+"));
                                Date start_date = null;
                                Date end_date = null;
                                start_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(startTime);
                                end_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(endTime);
                                // This gives text such as "2:30 PM to 4:30 PM", the form whose
                                // start updateForecast compares against.
                                forecastTime = new SimpleDateFormat("h:mm a").format(start_date) + " to " + new SimpleDateFormat("h:mm a").format(end_date);
                            }

                            JSONArray jForecasts = jItem.getJSONArray("forecasts");
                            // Every entry is scanned, and area names must match exactly and
                            // case-sensitively. Other areas are ignored, and if an area appears
                            // twice the later entry wins.
                            for (int i = 0; i < jForecasts.length(); i++) {
                                JSONObject jForecast = jForecasts.getJSONObject(i);
                                String area = jForecast.getString("area");
                                String strWeather = jForecast.getString("forecast");
                                if (area.equals("Woodlands")) {
                                    woodlandWeather = strWeather;
                                }
                                if (area.equals("Tuas")) {
                                    tuasWeather = strWeather;
                                }
                            }
                            // The three values are written together, so the next cache check sees
                            // a set from the same download.
                            appLocalData.setLastForecast(forecastTime);
                            appLocalData.setTuasWeather(tuasWeather);
                            appLocalData.setWoodlandWeather(woodlandWeather);
                        }
                    }
                }
            } catch (Exception e) {
                // Network, JSON and date errors are only logged. Fields keep whatever was set
                // before the failure, and nothing more is stored.
                e.printStackTrace();
            }
        }
        else{
            // On a cache hit the stored strings become the current values without any network
            // access.
            forecastTime = localLastForecast;
            tuasWeather = localTuasWeather;
            woodlandWeather = localWoodlandWeather;
        }
    }
}
