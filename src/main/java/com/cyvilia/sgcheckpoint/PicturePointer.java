/*
 * Holds four flag strings, defaulting to N, that retrieveSetting overwrites with the first lines
 * of a plain HTTP response. getPointers returns the live array rather than a copy. retrieveSetting
 * performs blocking network I/O, so on Android it must run off the main thread. On any exception
 * it stops and keeps whatever values were stored up to that point.
 */
package com.cyvilia.sgcheckpoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicturePointer {

	public String[] pointerPic = {"N", "N", "N", "N"};
	
	public PicturePointer() {}
	
	public String[] getPointers() {
		return pointerPic;
	}
	
	public void retrieveSetting() {
		
		try {
			
			//URL
			URL url = new URL("http://www.sgcheckpoint.example/sgcheckpoint/pointerPic.php");
			
			//Open a connection
				HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			
				//Set the method (GET/POST)
				huc.setRequestMethod("GET");
				huc.setAllowUserInteraction(false);
				huc.setDoOutput(false);
				huc.addRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
				
				//Connect to the resource
				huc.connect();
				
				BufferedReader br =
					new BufferedReader(new InputStreamReader(huc.getInputStream()));
			
				//String for data storage
				String data = null;
				int index = 0;
				//Using BufferedReader to read each line
				while ((data = br.readLine()) != null) {

					// Lines after the fourth are still read but dropped. With only two lines,
					// indexes 2 and 3 keep their earlier values.
					if (index < 4) {
						data = data.trim();
						pointerPic[index] = data;	
						index++;
					}
				}
				br.close();
				huc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
