/*
 * Produces a display string for the SGD to MYR rate. It reuses a rate cached in PrefManager for up
 * to a day and otherwise scrapes a web page for a fresh one. retrieveSetting fetches when the
 * stored rate is empty or updateExchangeRate finds the stored date stale, writes any scraped rate
 * and today's date back to preferences, and sets the field that getExchangeData returns. Call
 * retrieveSetting before getExchangeData; until then, or when a fetch finds nothing, the field
 * keeps its default message. todayS supplies the one date format shared by storage and display.
 */
package com.cyvilia.sgcheckpoint.task;

import android.content.Context;

import com.cyvilia.sgcheckpoint.util.PrefManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class ExchangeRateTools {
    private final String exchangePre = "SGD/MYR</col0><col1>";
    private String exchangeRate = "No Exchange Rate found. Please refresh.";

    public String todayS(){
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd/MM/yyyy");
        return sdf.format(new Date());
    }

    public boolean updateExchangeRate (String exchangeDate){
        boolean clear = true;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd/MM/yyyy");
        Date result = null;
        try {
            // The stored date parses to midnight of that day. Adding one day gives midnight of the
            // next day, so a rate saved on day D is reused for any lookup during D and refetched
            // from D+1 onward.
            result = sdf.parse(exchangeDate);
            Calendar lastModdifiedTime = Calendar.getInstance();
            lastModdifiedTime.setTime(result);
            lastModdifiedTime.add(Calendar.DAY_OF_MONTH,1);
            Calendar lookupTime = Calendar.getInstance();
            clear = lastModdifiedTime.before(lookupTime);
        } catch (ParseException e) {
            // A stored date that cannot be parsed leaves clear true, so a fetch is forced.
            e.printStackTrace();
        }

        return clear;
    }

    public String getExchangeData(){
        return exchangeRate;
    }

    public void retrieveSetting(Context mContext){
        PrefManager appLocalData = new PrefManager(mContext);

        String previousExch = appLocalData.getExchangeRateDate();
        String storedExch = appLocalData.getExchangeRate();

        // A null stored rate does not force a fetch on its own; it only leads to one when the
        // stored date is stale.
        if( (storedExch != null && storedExch.length() == 0) || updateExchangeRate(previousExch)) {
            try {
                URL feed = new URL("https://cashchanger.co/singapore/sgd-to-myr");
                HttpsURLConnection conn = (HttpsURLConnection)feed.openConnection();
                conn.setRequestMethod("GET");
                conn.setAllowUserInteraction(false);
                conn.addRequestProperty("User-Agent", "Mozilla/6.0 (compatible; MSIE 9.0; Windows NT 9.0)");
                // Starts the query
                conn.connect();

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                String scrapeData = "";

                while ((inputLine = in.readLine()) != null) {
                    // Reading stops on the line after the first match, so only the first line
                    // containing the marker is used.
                    if (scrapeData.length() != 0)
                        break;
                    if(inputLine.contains("1 SGD = ")) {
                        // Cuts from the "1 SGD = " marker through the first "MYR" in the same
                        // line, plus its three letters. For example, a line containing "1 SGD =
                        // 3.10 MYR" yields exactly that text.
                        scrapeData = inputLine.substring(inputLine.indexOf("1 SGD = "), inputLine.indexOf("MYR")+3);
                        this.exchangeRate = todayS() +" -> " + scrapeData;
                        appLocalData.setExchangeRate(scrapeData);
                        appLocalData.setExchangeRateDate(todayS());
                    }
                }
                in.close();
                conn.disconnect();
            } catch (Exception e) {
                // Any network or parsing failure is only logged, and then exchangeRate keeps its
                // default message and preferences stay as they were.
                e.printStackTrace();
            }

        }
        else{
            // The cached rate is shown under today's date, not the date on which it was fetched.
            this.exchangeRate = todayS() + " -> " + storedExch;
        }
    }

}
