/*
 * Fetches a news page in the background and stores its parts in PrefManager once the download
 * finishes. extract reads the page line by line. Lines that are not HTML comments are joined into
 * the news text, and a comment holding exactly three "|"-separated tokens supplies two camera
 * values and a referrer. onPostExecute saves the four result slots, in order, as news text, cam1,
 * cam2 and referrer, and keeps the stored value for any slot that is null or empty.
 */
package com.cyvilia.sgcheckpoint.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.cyvilia.sgcheckpoint.util.PrefManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

public class NewsLoader extends AsyncTask<String,String,String[]> {
    /**
     * Used only as the Context for PrefManager once the download finishes.
     */
    private Activity parent;
    private static final String path = "https://app-host.example/sgcheckpoint/news.html";

    public NewsLoader(Activity parent){
        this.parent = parent;
    }

    @Override
    protected String[] doInBackground(String... voids) {
        // Any strings passed to execute are ignored; the fixed path constant is always fetched.
        return extract(path);
    }

    @Override
    protected void onPostExecute(String[] feeds) {
        if( feeds != null){
            PrefManager appLocalData = new PrefManager(parent);
            if(feeds.length >= 1 && feeds[0] != null && !feeds[0].isEmpty())
                appLocalData.setNewsText(feeds[0]);
            if(feeds.length >= 2 && feeds[1] != null && !feeds[1].isEmpty())
                appLocalData.setCam1(feeds[1]);
            if(feeds.length >= 3 && feeds[2] != null && !feeds[2].isEmpty())
                appLocalData.setCam2(feeds[2]);
            if(feeds.length >= 4 && feeds[3] != null && !feeds[3].isEmpty())
                appLocalData.setReferrer(feeds[3]);
        }
    }

    @Override
    protected void onPreExecute() {}

    public String[] extract(String path){
        HttpsURLConnection conn = null;
        String line;
        String extractedFeed = "";
        // Slot 0 holds the news body, slots 1 and 2 the camera values, and slot 3 the referrer.
        // Slots not filled stay null, and onPostExecute skips them.
        String[] feeds = new String[4];
        try {
            URL feed = new URL(path);
            conn = (HttpsURLConnection) feed.openConnection();
            conn.setRequestMethod("GET");
            conn.setAllowUserInteraction(false);
            conn.setDoOutput(false);
            conn.addRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 9.0)");
            // Starts the query
            conn.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while((line = reader.readLine()) != null){
                line = line.trim();
                if (!line.startsWith("<!--")) {
                    // Trimmed lines are joined with no separator, so the page's line breaks are
                    // not kept in the news text.
                    extractedFeed += line;
                }
                else{
                    String json_cam = "";
                    // Drops the leading "<!--" and everything from the last "-->". A comment line
                    // without "-->" makes substring throw, which ends the read and leaves slot 0
                    // null.
                    json_cam = line.substring(4, line.lastIndexOf("-->"));
                    StringTokenizer st = new StringTokenizer(json_cam,"|");
                    // Comments with any other token count are skipped, and if several qualify the
                    // last one wins. For example, "<!--a|b|c-->" gives cam1 "a", cam2 "b" and
                    // referrer "c". StringTokenizer drops empty tokens, so "a||c" counts as two
                    // tokens and is ignored.
                    if(st.countTokens() == 3) {
                        feeds[1] = st.nextToken();
                        feeds[2] = st.nextToken();
                        feeds[3] = st.nextToken();
                    }
                }
            }
            reader.close();
            conn.disconnect();
            feeds[0] = extractedFeed;
            return feeds;
        } catch (Exception e) {
            // After a failure, whatever slots were filled before it are still returned.
            e.printStackTrace();
        }
        return feeds;
    }

}
