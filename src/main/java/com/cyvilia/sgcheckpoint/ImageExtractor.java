/*
 * Downloads up to six remote HTML pages on a background thread, pulls a title, a timestamp and an
 * image URL out of each, and shows each as a small HTML card in one of six WebViews. Four more
 * cards are built from Configurator titles and URLs, or from built-in defaults when too few are
 * configured. doInBackground calls extract for the pages the selected menu id asks for and stores
 * each "title|datetime|img" string in a result field; onPostExecute then splits those strings on
 * the UI thread and loads the markup. Both settings objects are refreshed in doInBackground,
 * before onPostExecute reads their getters. Progress shows either as a ProgressDialog or as the
 * swipe layout's indicator, and both are cleared at the end.
 */
package com.cyvilia.sgcheckpoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs as a one-shot AsyncTask, so the result fields are written on the worker thread and read
 * afterwards on the UI thread.
 */
public class ImageExtractor extends AsyncTask<String, String, String> {

    private static final String headerPost = "</span></i></div>";
    /**
     * Closes the title span and opens the date span, so each card is headerPre + title + datePre +
     * datetime, followed by the literal closing tags and the img tag.
     */
    private static final String datePre = "</span><br/><i><span class=\"date\">";
    /**
     * Holds the full head with its CSS, the page background and the opening of the title span, and
     * is the first part of every card's markup.
     */
    private static final String headerPre = "<head><style>.title {FONT-FAMILY: Arial, Helvetica, sans-serif; COLOR: #4955a0; FONT-SIZE: 12px; FONT-WEIGHT: bold; padding:5px;}.date { FONT-FAMILY: Arial, Helvetica, sans-serif; COLOR: #00000; FONT-SIZE: 12px; padding:5px;align:left}.top {background-color:#bbbbbb; width: 98%;}.arrow-full {position: absolute; left: 0px; top: 20px; width: 98%; z-index: 99;}</style></head><body bgcolor=\"#eeeeee\"><center><div class=\"top\"><span class=\"title\">";
    private static final String imgPre = "<img src=\"";
    private static final String imgPost = "\" width=\"98%\"/>";
    private static final String imgEnd = "</center></body>";
    private static final String style = "<head><style>.title {FONT-FAMILY: Arial, Helvetica, sans-serif; COLOR: #4955a0; FONT-SIZE: 12px; FONT-WEIGHT: bold; padding:5px;}.date { FONT-FAMILY: Arial, Helvetica, sans-serif; COLOR: #00000; FONT-SIZE: 12px; padding:5px;align:left}.top {background-color:#bbbbbb; width: 98%;}.arrow-full {position: absolute; left: 0px; top: 20px; width: 98%; z-index: 99;}</style></head>";
    /**
     * Only images whose URL starts with this prefix can get the pointer markup appended in
     * onPostExecute.
     */
    private static final String llmWeb = "http://www.llm.gov.my/";
    /**
     * Null when the caller has no swipe layout, and that null is what makes onPreExecute create a
     * ProgressDialog instead.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each holds extract output for one page; results 1, 2 and 5 belong to the causeway group and
     * 3, 4 and 6 to the tuas group, and a field left as "" hides its WebView.
     */
    private String result1 = "", result2 = "", result3 = "", result4 = "", result5 = "", result6 = "";
    /**
     * Supplies the titles and URLs for cards 7 to 10 once retrieveSetting has run in
     * doInBackground.
     */
    private Configurator config = new Configurator();
    /**
     * Its getPointers array is indexed 0 to 3 to match cards 7 to 10, and the entry "N" means
     * nothing extra is appended.
     */
    private PicturePointer pointer = new PicturePointer();

    private Activity parent;
    private ProgressDialog progressDialog;
    /**
     * A navigation menu item id that picks which group of pages is fetched and which cards are
     * shown; nav_all selects both groups.
     */
    private int selection = 0;

    /**
     * Stores the activity, whose views are looked up in onPostExecute, the menu id and the
     * optional swipe layout.
     */
    public ImageExtractor(Activity parent, int selection, SwipeRefreshLayout swipeRefreshLayout) {
        this.parent = parent;
        this.selection = selection;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }


    /**
     * Runs off the UI thread, so it touches no views and only fills fields; the returned string is
     * ignored by onPostExecute.
     */
    @Override
    protected String doInBackground(String... arg0) {

        // Pages outside the selected group are never fetched, so their result fields stay "" and
        // the matching views are hidden later.
        if (selection == R.id.nav_all || selection == R.id.nav_causeway) {
            result1 = extract("http://www.onemotoring.com.sg/trafficsmart/images/2701.html");
            result2 = extract("http://www.onemotoring.com.sg/trafficsmart/images/2702.html");
            result5 = extract("http://www.onemotoring.com.sg/trafficsmart/images/2704.html");
        }

        if (selection == R.id.nav_all || selection == R.id.nav_tuas) {
            result3 = extract("http://www.onemotoring.com.sg/trafficsmart/images/4703.html");
            result4 = extract("http://www.onemotoring.com.sg/trafficsmart/images/4713.html");
            result6 = extract("http://www.onemotoring.com.sg/trafficsmart/images/4712.html");

        }

        // Both settings objects are refreshed here, off the UI thread, so that onPostExecute can
        // read their getters directly.
        config.retrieveSetting();
        pointer.retrieveSetting();

        return "";
    }

    @Override
    protected void onPreExecute() {
        // With a swipe layout its own spinner is already showing, so the modal dialog is created
        // only when none was given.
        if (swipeRefreshLayout == null) {
            progressDialog = new ProgressDialog(parent);

            progressDialog.setMessage("Refreshing...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    /**
     * Runs on the UI thread after doInBackground, so the result fields and both settings objects
     * are already filled.
     */
    @Override
    protected void onPostExecute(String result) {

        WebView news = (WebView) parent.findViewById(R.id.news);

        WebView image1 = (WebView) parent.findViewById(R.id.image1);
        WebView image2 = (WebView) parent.findViewById(R.id.image2);
        WebView image3 = (WebView) parent.findViewById(R.id.image3);
        WebView image4 = (WebView) parent.findViewById(R.id.image4);
        WebView image5 = (WebView) parent.findViewById(R.id.image5);
        WebView image6 = (WebView) parent.findViewById(R.id.image6);

        WebView image7 = (WebView) parent.findViewById(R.id.image7);
        WebView image8 = (WebView) parent.findViewById(R.id.image8);
        WebView image9 = (WebView) parent.findViewById(R.id.image9);
        WebView image10 = (WebView) parent.findViewById(R.id.image10);

        // Shared scratch variables that are reused card by card; each card sets title and imgsrc
        // before they are used.
        String title = "", datetime = "", imgsrc = "";
        // If any of the eleven views is missing from the current layout, no card is drawn, but the
        // progress indicator below is still cleared.
        if (news != null && image1 != null && image2 != null && image3 != null &&
                image4 != null && image5 != null && image6 != null && image7 != null &&
                image8 != null && image9 != null && image10 != null) {

            news.loadUrl("http://www.news-host.example/sgcheckpoint/news.php");

            // A failed fetch returns "||", whose length is 3, so the view is still made visible
            // but the empty title skips loading any markup.
            if (result1.length() > 0) {
                image1.setVisibility(View.VISIBLE);

                title = result1.substring(0, result1.indexOf("|"));
                result1 = result1.substring(result1.indexOf("|") + 1);
                datetime = result1.substring(0, result1.indexOf("|"));
                imgsrc = result1.substring(result1.indexOf("|") + 1);
                // With an empty title the view stays visible but keeps whatever it showed before.
                if (title.length() > 0) {
                    image1.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                }
            } else {
                image1.setVisibility(View.GONE);
            }

            if (result2.length() > 0) {
                image2.setVisibility(View.VISIBLE);

                title = result2.substring(0, result2.indexOf("|"));
                result2 = result2.substring(result2.indexOf("|") + 1);
                datetime = result2.substring(0, result2.indexOf("|"));
                imgsrc = result2.substring(result2.indexOf("|") + 1);
                if (title.length() > 0) {
                    image2.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                }
            } else {
                image2.setVisibility(View.GONE);
            }

            if (result3.length() > 0) {
                image3.setVisibility(View.VISIBLE);

                title = result3.substring(0, result3.indexOf("|"));
                result3 = result3.substring(result3.indexOf("|") + 1);
                datetime = result3.substring(0, result3.indexOf("|"));
                imgsrc = result3.substring(result3.indexOf("|") + 1);
                if (title.length() > 0) {
                    image3.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                }
            } else {
                image3.setVisibility(View.GONE);
            }

            if (result4.length() > 0) {
                image4.setVisibility(View.VISIBLE);

                title = result4.substring(0, result4.indexOf("|"));
                result4 = result4.substring(result4.indexOf("|") + 1);
                datetime = result4.substring(0, result4.indexOf("|"));
                imgsrc = result4.substring(result4.indexOf("|") + 1);

                if (title.length() > 0) {
                    image4.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                }

            } else {
                image4.setVisibility(View.GONE);
            }

            if (result5.length() > 0) {
                image5.setVisibility(View.VISIBLE);

                title = result5.substring(0, result5.indexOf("|"));
                result5 = result5.substring(result5.indexOf("|") + 1);
                datetime = result5.substring(0, result5.indexOf("|"));
                imgsrc = result5.substring(result5.indexOf("|") + 1);

                if (title.length() > 0) {
                    image5.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                }
            } else {
                image5.setVisibility(View.GONE);
            }

            if (result6.length() > 0) {
                image6.setVisibility(View.VISIBLE);

                title = result6.substring(0, result6.indexOf("|"));
                result6 = result6.substring(result6.indexOf("|") + 1);
                datetime = result6.substring(0, result6.indexOf("|"));
                imgsrc = result6.substring(result6.indexOf("|") + 1);

                if (title.length() > 0) {

                    image6.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                }
            } else {
                image6.setVisibility(View.GONE);
            }


            // Each title is read together with the URL at the same index, so urls must have at
            // least as many entries as titles.
            String[] titles = config.getTitles();
            String[] urls = config.getUrls();
            // Cleared so that the configured cards show an empty date span instead of the date
            // left over from card 6.
            datetime = "";

            // Cards 7 and 8 follow the same group as results 1, 2 and 5 and take indices 0 and 1
            // from the configuration.
            if (selection == R.id.nav_all || selection == R.id.nav_causeway) {
                image7.setVisibility(View.VISIBLE);
                image8.setVisibility(View.VISIBLE);

                // Falls back to a built-in title and URL when fewer than one entry is configured;
                // cards 8, 9 and 10 do the same at thresholds 2, 3 and 4.
                if (titles.length >= 1) {
                    title = titles[0];
                    imgsrc = urls[0];
                } else {
                    title = "EDL CAM 101 CIQ KM0.1 SB";
                    imgsrc = llmWeb + "maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMS0KUwWAq8S2S6Yp6vxNW1wU72trDHKpB1OyBT+E3a3U58zak4vhtjEo=";
                }
                // An entry in the configured titles array may be null or empty, and then the card
                // is left unchanged.
                if (title != null && title.length() > 0) {
                    // Only image URLs under llmWeb are eligible for the pointer markup; any other
                    // URL gets the plain card.
                    if (imgsrc.startsWith(llmWeb)) {
                        if (pointer.getPointers()[0].equals("N")) {
                            image7.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                        } else {
                            // Inserts the pointer string as raw markup between the img tag and the
                            // closing center tag, so it renders below the image inside the card.
                            image7.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/>" + pointer.getPointers()[0] + "</center></body>", "text/html", "UTF-8", null);
                        }
                    } else {
                        image7.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                    }
                }

                if (titles.length >= 2) {
                    title = titles[1];
                    imgsrc = urls[1];
                } else {
                    title = "EDL CAM 102 CIQ KM0.3 NB";
                    imgsrc = llmWeb + "maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMS0KUwWAq8S2S6Yp6vxNW1wXSI8AsKtExQSKhd/koo3LPoA1R5k9gj/o=";
                }

                if (title != null && title.length() > 0) {
                    if (imgsrc.startsWith(llmWeb)) {
                        if (pointer.getPointers()[1].equals("N")) {
                            image8.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                        } else {
                            image8.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/>" + pointer.getPointers()[1] + "</center></body>", "text/html", "UTF-8", null);
                        }
                    } else {
                        image8.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                    }

                }

            } else {
                image7.setVisibility(View.GONE);
                image8.setVisibility(View.GONE);
            }

            // Cards 9 and 10 follow the same group as results 3, 4 and 6 and take indices 2 and 3
            // from the configuration and the pointers.
            if (selection == R.id.nav_all || selection == R.id.nav_tuas) {
                image9.setVisibility(View.VISIBLE);
                image10.setVisibility(View.VISIBLE);

                if (titles.length >= 3) {
                    title = titles[2];
                    imgsrc = urls[2];
                } else {
                    title = "SECOND LINK S5 KM-1.3 NB";
                    imgsrc = llmWeb + "maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMSyo/MuMcxM3ICpDtpXzLqfOW4hPqp4ExRJDJqARoFIgnAaRq7RNLqh1DfTZz3VZLZY4T+8oCfM6c";
                }
                if (title != null && title.length() > 0) {
                    if (imgsrc.startsWith(llmWeb)) {
                        if (pointer.getPointers()[2].equals("N")) {
                            image9.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                        } else {
                            image9.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/>" + pointer.getPointers()[2] + "</center></body>", "text/html", "UTF-8", null);
                        }
                    } else {
                        image9.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                    }

                }

                if (titles.length >= 4) {
                    title = titles[3];
                    imgsrc = urls[3];
                } else {
                    title = "SECOND_LINK 5 KM1.8 SB";
                    imgsrc = llmWeb + "maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMSyo/MuMcxM3ICpDtpXzLqfOW4hPqp4ExRNY1mvfC6C26zLOdSXg33IoG4elAdTDml0GqDEBtkqMz";
                }
                if (title != null && title.length() > 0) {
                    if (imgsrc.startsWith(llmWeb)) {
                        if (pointer.getPointers()[3].equals("N")) {
                            image10.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                        } else {
                            image10.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/>" + pointer.getPointers()[3] + "</center></body>", "text/html", "UTF-8", null);
                        }
                    } else {
                        image10.loadDataWithBaseURL(null, headerPre + title + datePre + datetime + "</span></i></div><img src=\"" + imgsrc + "\" width=\"98%\"/></center></body>", "text/html", "UTF-8", null);
                    }
                }

            } else {
                image9.setVisibility(View.GONE);
                image10.setVisibility(View.GONE);
            }
        }

        // The dialog exists only when no swipe layout was given, which mirrors the check in
        // onPreExecute, so exactly one indicator is cleared.
        if (swipeRefreshLayout == null) {
            progressDialog.dismiss();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Releases the page strings once they are drawn; the fields are not read again after this
        // point.
        result1 = null;
        result2 = null;
        result3 = null;
        result4 = null;
        result5 = null;
        result6 = null;
    }


    /**
     * Fetches the page line by line and keeps the last line that matches each of three prefixes,
     * returning "title|datetime|img" with an empty string for any part that was not found. Any
     * exception, including a missing end marker, makes it return "||".
     */
    public String extract(String urlS) {
        try {
            URL url = new URL(urlS);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setRequestMethod("GET");
            huc.setAllowUserInteraction(false);
            huc.setDoOutput(false);
            // Sends a desktop browser User-Agent with the GET request.
            huc.addRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 9.0)");

            huc.connect();

            // Reads with the platform default charset, since the reader is given no encoding.
            BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
            String data = null;
            String img = "", title = "", datetime = "";
            while ((data = br.readLine()) != null) {
                // Trimming first lets the startsWith checks match lines that are indented in the
                // page source.
                data = data.trim();
                if (data.startsWith("<span class=\"darkbluetextBOLD\">")) {
                    title = data.trim();
                    title = title.substring("<span class=\"darkbluetextBOLD\">".length());
                    // Drops one character after the span tag and stops at the closing tag: for a
                    // line ending in "XGate</span><br>" the title is "Gate". If "</span><br>" is
                    // absent, indexOf returns -1 and substring throws, which ends in the catch.
                    title = title.substring(1, title.indexOf("</span><br>"));
                }

                if (data.startsWith("<span class=\"smallblack\">")) {
                    datetime = data.trim();
                    datetime = datetime.substring("<span class=\"smallblack\">".length());
                    // Keeps everything up to the first closing span, so "10:05</span>" gives
                    // "10:05".
                    datetime = datetime.substring(0, datetime.indexOf("</span>"));
                }
                if (data.startsWith("<td align=\"center\"><img src=")) {
                    img = data.trim();
                    img = img.substring("<td align=\"center\"><img src=".length());
                    img = img.substring(1, img.indexOf("\" border"));
                }
            }
            br.close();
            huc.disconnect();
            return title + "|" + datetime + "|" + img;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch; the two bars let onPostExecute split the string without
        // an index error.
        return "||";
    }

    /**
     * Does nothing when no dialog was created, which is the case whenever a swipe layout was
     * supplied.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }
}
