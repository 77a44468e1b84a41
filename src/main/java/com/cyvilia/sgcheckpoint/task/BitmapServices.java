/*
 * Downloads a camera image off the UI thread and hands the updated TrafficCamInfo back to the
 * adapter row that asked for it. doInBackground chooses a plain fetch or one carrying a Referer
 * header, depending on whether the info has a non-empty referrer, and stores the decoded bitmap on
 * that same info object. onPostExecute, on the main thread, passes it to updateData with the row
 * index captured at construction. As with any AsyncTask, each instance can be executed only once,
 * so every row load needs a new instance.
 */
package com.cyvilia.sgcheckpoint.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyvilia.sgcheckpoint.model.TrafficCamInfo;
import com.cyvilia.sgcheckpoint.view.MainRecyclerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapServices extends AsyncTask<TrafficCamInfo, Integer,TrafficCamInfo> {
    private MainRecyclerAdapter mra;
    /**
     * Row index given unchanged to updateData when the download ends; it is not rechecked, so if
     * the list changed meanwhile the result goes to whichever row now has this index.
     */
    private int position;
    public BitmapServices(MainRecyclerAdapter mra, int position){
        this.mra = mra;
        this.position = position;
    }


    @Override
    protected TrafficCamInfo doInBackground(TrafficCamInfo...tci) {
        String url = tci[0].getUrl();
        String ref = tci[0].getReferrer();
        // With a null or empty URL no bitmap is set, and the info comes back with whatever bitmap
        // it already held.
        if(url != null && !url.isEmpty()) {
            if (ref != null && !ref.isEmpty()) {
                tci[0].setBmp(getBitmapWithReferrer(url, ref));
            } else {
                tci[0].setBmp(getBitmap(url));
            }
        }
        return tci[0];
    }

    @Override
    protected void onPostExecute(TrafficCamInfo tci) {
        mra.updateData(tci, position);
    }

    private Bitmap getBitmap(String url){
        Bitmap bmp = null;
        try {
            if (url != null && !url.isEmpty()) {
                URL feed = new URL(url);

                URLConnection connection = feed.openConnection();
                InputStream in = connection.getInputStream();
                // decodeStream returns null for data it cannot decode as an image, so bmp can be
                // null even when no exception is thrown.
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (IOException e) {
            // Connection and read errors are only logged, and the method returns null.
            e.printStackTrace();
        }
        return bmp;
    }

    private Bitmap getBitmapWithReferrer(String url, String ref){
        Bitmap bmp = null;
        if (ref == null) ref = "";
        try {
            if (url != null && !url.isEmpty()) {
                URL feed = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) feed.openConnection();
                conn.setRequestMethod("GET");
                conn.setAllowUserInteraction(false);
                // Unlike getBitmap, which sends default headers, this request presents
                // browser-style User-Agent and Accept headers together with the Referer.
                conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.70 Safari/537.36");
                conn.setRequestProperty("Accept", "image/webp,image/apng,image/*,*/*;q=0.8");
                conn.setRequestProperty("Referer", ref);
                // Starts the query
                conn.connect();
                bmp = BitmapFactory.decodeStream(conn.getInputStream());
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

}
