/*
 * Background task that scrapes traffic-camera pages for a title, timestamp and image path, then
 * fills six WebViews with those results and four more with fixed camera images. doInBackground
 * calls extract on three pages and stores the "title|date|img" entries in the result fields.
 * onPostExecute then runs on the UI thread: it loads a news page and calls loadImages. loadImages
 * builds an HTML snippet per camera from the shared fragments, dismisses the dialog shown in
 * onPreExecute and clears the fields.
 */
package com.cyvilia.sgcheckpoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader extends AsyncTask<String, String, String> {

    /**
     * Host prefix put in front of each scraped image src, so a relative path like "/cam/1.jpg"
     * becomes a full address on that host.
     */
    private static final String path = "http://www.onemotoring.com.sg";

	private Activity parent;
	private ProgressDialog progressDialog;	
	/**
	 * Each field holds one "title|datetime|img" entry without its trailing "*", or stays null when
	 * the page gave fewer cameras; loadImages uses them and then clears them.
	 */
	private String result1 = null, result2 = null, 
                    result3 = null,
                    result4 = null, result5 = null, result6 = null;
    /**
     * Full address of the slot 1 image, set only in loadImages.
     */
    private String image1Src = null;

    /**
     * The fragments are joined as headerPre + title + datePre + date + headerPost + imgPre + src +
     * imgPost to make one complete page per WebView.
     */
    private final static String datePre = "</span><br/><i><span class=\"date\">";
    private final static String headerPost = "</span></i></div>";
    private final static String imgPost = "\" width=\"98%\"/></center></body>";
    private final static String imgPre = "<img src=\"";

    private static final String style = "<head><style>.title {" +
            "FONT-FAMILY: Arial, Helvetica, sans-serif; " +
            "COLOR: #4955a0; FONT-SIZE: 12px; " +
            "FONT-WEIGHT: bold; padding:5px;}" +
            ".date { FONT-FAMILY: Arial, Helvetica, sans-serif; " +
            "COLOR: #00000; FONT-SIZE: 12px; padding:5px;align:left}" +
            ".top {background-color:#bbbbbb; width: 98%;}</style></head>";

    /**
     * Opens the page: embeds the style block, then opens body, center, the top div and the title
     * span that datePre closes.
     */
    private static final String headerPre =
            style + "<body bgcolor=\"#eeeeee\"><center><div class=\"top\"><span class=\"title\">";

	public ImageLoader(Activity parent) {
		this.parent = parent;
	}

	/**
	 * The urls argument is not read; the pages and camera indices are fixed here. The first page
	 * returns all its cameras, split on "*" into slots 3, 4, 1 and 2 in that order. For example,
	 * "T1|D1|/a*T2|D2|/b*" sets result3 to "T1|D1|/a" and result4 to "T2|D2|/b", and leaves
	 * result1 and result2 null.
	 */
	@Override
	protected String doInBackground(String... urls) {
        String result;
		result = extract("http://www.onemotoring.com.sg/publish/onemotoring/en/on_the_roads/traffic_cameras0/woodlands.html",
				0);
        if (result.length() > 0) {
            result3 = result.substring(0, result.indexOf("*"));
            result = result.substring(result.indexOf("*")+1);
        }
        if (result.length() > 0) {
            result4 = result.substring(0, result.indexOf("*"));
            result = result.substring(result.indexOf("*")+1);
        }
        if (result.length() > 0) {
            result1 = result.substring(0, result.indexOf("*"));
            result = result.substring(result.indexOf("*")+1);
        }
        if (result.length() > 0) {
            result2 = result.substring(0, result.indexOf("*"));
            result = result.substring(result.indexOf("*")+1);
        }

        // Only the third camera on this page is kept, for slot 5.
        result = extract("http://www.onemotoring.com.sg/publish/onemotoring/en/on_the_roads/traffic_cameras0/bke.html",
                3);
        if (result.length() > 0)
            result5 = result.substring(0, result.indexOf("*"));

        // Only the first camera on this page is kept, for slot 6.
        result = extract("http://www.onemotoring.com.sg/publish/onemotoring/en/on_the_roads/traffic_cameras0/aye.html",
                1);
        if (result.length() > 0)
            result6 = result.substring(0, result.indexOf("*"));
		
		// onPostExecute does not use the returned string; the results travel through the fields
		// instead.
		return "";
	}
	
	@Override
	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground; the dialog stays up until loadImages
		// dismisses it.
		progressDialog = new ProgressDialog(parent);
		progressDialog.setMessage("Refreshing...");
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, so touching the parent's views is allowed
        // here.
        WebView news = (WebView)parent.findViewById(R.id.news);
        news.loadUrl("http://www.appmaker.example/sgcheckpoint/news.php");
        loadImages();
	}

	public void loadImages() {
		// Looks up all ten WebViews from the parent's layout on each call; slot n of the results
		// goes to imageN.
		WebView image1 = (WebView)parent.findViewById(R.id.image1);
		WebView image2 = (WebView)parent.findViewById(R.id.image2);
		WebView image3 = (WebView)parent.findViewById(R.id.image3);
		WebView image4 = (WebView)parent.findViewById(R.id.image4);
		WebView image5 = (WebView)parent.findViewById(R.id.image5);
		WebView image6 = (WebView)parent.findViewById(R.id.image6);
		WebView image7 = (WebView)parent.findViewById(R.id.image7);
		WebView image8 = (WebView)parent.findViewById(R.id.image8);
		WebView image9 = (WebView)parent.findViewById(R.id.image9);
		WebView image10 = (WebView)parent.findViewById(R.id.image10);
		
		ScrollView view = (ScrollView)parent.findViewById(R.id.ScrollView01);
		
		String title, date, img;
		// An entry is split at its first two "|" characters, so "T|D|/x.jpg" gives title "T", date
		// "D" and img path + "/x.jpg". All three pass through toHtml before they are inserted into
		// the page.
		if (result1!=null && result1.length() > 0)
		{
			title = result1.substring(0, result1.indexOf("|"));	
			result1 = result1.substring(result1.indexOf("|")+1);	
			date = result1.substring(0, result1.indexOf("|"));
			img = path + result1.substring(result1.indexOf("|")+1);
			
			image1.loadDataWithBaseURL(null, headerPre + toHtml(title) + 
					datePre + toHtml(date) + headerPost + imgPre + toHtml(img) + imgPost, "text/html", "UTF-8", null);

            // Only slot 1 records its image address, which getImage1 returns.
            image1Src = img;
		}
		if (result2!=null && result2.length() > 0)
		{
			title = result2.substring(0, result2.indexOf("|"));	
			result2 = result2.substring(result2.indexOf("|")+1);	
			date = result2.substring(0, result2.indexOf("|"));
			img = path + result2.substring(result2.indexOf("|")+1);
			image2.loadDataWithBaseURL(null, headerPre + toHtml(title) + datePre + toHtml(date) + headerPost +
					imgPre + toHtml(img) + imgPost, "text/html", "UTF-8", null);
		}
		if (result3!=null && result3.length() > 0)
		{
			title = result3.substring(0, result3.indexOf("|"));	
			result3 = result3.substring(result3.indexOf("|")+1);	
			date = result3.substring(0, result3.indexOf("|"));
			img = path + result3.substring(result3.indexOf("|")+1);
			image3.loadDataWithBaseURL(null, headerPre + toHtml(title) + datePre + toHtml(date) + headerPost +
					imgPre + toHtml(img) + imgPost, "text/html", "UTF-8", null);
		}
		if (result4!=null && result4.length() > 0)
		{
			title = result4.substring(0, result4.indexOf("|"));	
			result4 = result4.substring(result4.indexOf("|")+1);	
			date = result4.substring(0, result4.indexOf("|"));
			img = path + result4.substring(result4.indexOf("|")+1);
			image4.loadDataWithBaseURL(null, headerPre + toHtml(title) + datePre + toHtml(date) + headerPost +
					imgPre + toHtml(img) + imgPost, "text/html", "UTF-8", null);
		}
		if (result5!=null && result5.length() > 0)
		{
			title = result5.substring(0, result5.indexOf("|"));	
			result5 = result5.substring(result5.indexOf("|")+1);	
			date = result5.substring(0, result5.indexOf("|"));
			img = path + result5.substring(result5.indexOf("|")+1);
			image5.loadDataWithBaseURL(null, headerPre + toHtml(title) + datePre + toHtml(date) + headerPost +
					imgPre + toHtml(img) + imgPost, "text/html", "UTF-8", null);
		}
		if (result6!=null && result6.length() > 0)
		{
			title = result6.substring(0, result6.indexOf("|"));	
			result6 = result6.substring(result6.indexOf("|")+1);	
			date = result6.substring(0, result6.indexOf("|"));
			img = path + result6.substring(result6.indexOf("|")+1);
			image6.loadDataWithBaseURL(null, headerPre + toHtml(title) + datePre + toHtml(date) + headerPost +
					imgPre + toHtml(img) + imgPost, "text/html", "UTF-8", null);
		}

		// Slots 7 to 10 always get a fixed title, an empty date and a fixed image address,
		// inserted without toHtml.
		title = "EDL CAM 101 CIQ KM0.1 SB";
		date = "";
		img = "http://www.llm.gov.my/maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMS0KUwWAq8S2S6Yp6vxNW1wU72trDHKpB1OyBT+E3a3U58zak4vhtjEo=";
		image7.loadDataWithBaseURL(null, headerPre + title + datePre + date + headerPost +
				imgPre + img + imgPost, "text/html", "UTF-8", null);
		title = "EDL CAM 102 CIQ KM0.3 NB";
		date = "";
		img = "http://www.llm.gov.my/maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMS0KUwWAq8S2S6Yp6vxNW1wXSI8AsKtExQSKhd/koo3LPoA1R5k9gj/o=";
		image8.loadDataWithBaseURL(null, headerPre + title + datePre + date + headerPost +
				imgPre + img + imgPost, "text/html", "UTF-8", null);

		title = "SECOND LINK S5 KM-1.3 NB";
		date = "";
		img = "http://www.llm.gov.my/maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMSyo/MuMcxM3ICpDtpXzLqfOW4hPqp4ExRJDJqARoFIgnAaRq7RNLqh1DfTZz3VZLZY4T+8oCfM6c";
		image9.loadDataWithBaseURL(null, headerPre + title + datePre + date + headerPost +
				imgPre + img + imgPost, "text/html", "UTF-8", null);

		title = "SECOND_LINK 5 KM1.8 SB";
		date = "";
		img = "http://www.llm.gov.my/maklumat_trafik_terkini.aspx?ImagePath=HYEC4fuANi4FALhGgLSGmDWAlRFhYuAE7/is8T3p+ROwE7P5XavMSyo/MuMcxM3ICpDtpXzLqfOW4hPqp4ExRNY1mvfC6C26zLOdSXg33IoG4elAdTDml0GqDEBtkqMz";
		image10.loadDataWithBaseURL(null, headerPre + title + datePre + date + headerPost +
				imgPre + img + imgPost, "text/html", "UTF-8", null);
		
		// Relies on progressDialog having been created in onPreExecute.
		progressDialog.dismiss();
		
		// Because the fields are cleared, a repeat call to loadImages only reloads slots 7 to 10.
		result1 = null; result2 = null; result3 = null; result4 = null; result5 = null; result6 = null;
	}	
	
	// Returns "title|datetime|img*" for each camera found (all when picNo is 0, else only the picNo-th)
	public String extract(String urlS, int picNo) {		
		// Stays empty when nothing matches; on a failure it keeps the entries gathered before the
		// exception.
		String returnS = "";
		try {
			URL url = new URL(urlS);
			HttpURLConnection huc =  (HttpURLConnection)url.openConnection(); 
		    huc.setRequestMethod("GET"); 
		    huc.setAllowUserInteraction(false);
		    huc.setDoOutput(false);
		    huc.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)"); 		    
		    huc.connect();
		    
			BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));	
			String data = null, img = "", title = "", datetime = "";	
			// Counts every complete camera seen, whether or not picNo selects it.
			int picCount = 0;
			while ((data = br.readLine()) != null) {					
				data = data.trim();								
				// Each of the three markers must start the trimmed line, and its value runs from
				// after the marker to the closing tag on that same line.
				if (data.startsWith("<div class=\"yellow cell cameraName_cell\"><span style=\"height:36px;padding: 8px !important;\">")) {
					title = data.trim();
					title = title.substring("<div class=\"yellow cell cameraName_cell\"><span style=\"height:36px;padding: 8px !important;\">".length());
					title = title.substring(0, title.indexOf("</span></div>"));
					
				}				
				if (data.startsWith("<div class=\"cell cameraDate_cell\"><span>")) {						
					datetime = data.trim();		
					datetime = datetime.substring("<div class=\"cell cameraDate_cell\"><span>".length());								
					datetime = datetime.substring(0, datetime.indexOf("</span></div>"));						
				}
				if (data.startsWith("<div class=\"cell textcenter\"><span><img width=\"300px\" height=\"250px\" src=\"")) {						
					img = data.trim();		
					img = img.substring("<div class=\"cell textcenter\"><span><img width=\"300px\" height=\"250px\" src=\"".length());
					img = img.substring(0, img.indexOf("\"></span></div>"));										
				}	
				// A camera is complete once title, datetime and image are all set, and the three
				// are then cleared so the next camera starts empty. With picNo 3, the first two
				// complete cameras are counted and skipped, and only the third is appended.
				if (title.length() > 0 && datetime.length() > 0 && img.length() > 0) {	
					picCount++;
					if (picNo == 0 || picNo == picCount)
						returnS += title + "|" + datetime + "|" + img + "*";
					title = "";
					datetime = "";
					img = "";
				}
			}
			br.close();
			huc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}		 
		return returnS;	
	}

    /**
     * Null until loadImages has processed a slot 1 entry.
     */
    public String getImage1() {
        return image1Src;
    }

    /**
     * Decodes entities and drops tags, then re-encodes. For example "A &amp; B<br>" becomes "A
     * &amp; B".
     */
    private static String toHtml(String scraped) {
        return TextUtils.htmlEncode(Html.fromHtml(scraped).toString());
    }
}
