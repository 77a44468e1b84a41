/*
 * Keeps four camera titles and their image URLs, starting from built-in defaults. retrieveSetting
 * overwrites them in place from a remote text file. getTitles and getUrls return the same arrays,
 * so callers see any update made after the call.
 */
package com.cyvilia.sgcheckpoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class Configurator {

	public String[] titles = {
			"EDL CAM 101 CIQ KM0.1 SB",
			"EDL CAM 102 CIQ KM0.3 NB",
			"SECOND LINK S5 KM-1.3 NB",			
			"SECOND LINK 5 KM1.8 SB"			
	};
	
	public String[] urls = {
			"http://vigroot.llm.gov.my/vigroot/cam_root/web/EDL/EDL_CAM_101_CIQ_KM0.1_SB.web.jpg",
			"http://vigroot.llm.gov.my/vigroot/cam_root/web/EDL/EDL_CAM_102_CIQ_KM0.3_NB.web.jpg",
			"http://vigroot.llm.gov.my/vigroot/cam_root/web/LINK2/LNK_CAM_S5_SECOND_LINK_10_KM-1.3_NB.web.jpg",
			"http://vigroot.llm.gov.my/vigroot/cam_root/web/LINK2/LNK_CAM_S5_SECOND_LINK_8_KM1.8_SB.web.jpg"			
	};
	
	
	public String[] getTitles() {		
		return titles;
	}
	
	public String[] getUrls() {		
		return urls;
	}

	public void retrieveSetting() {
		try {			
			URL url = new URL("https://appmaker-config.example/sgcheckpoint/config.txt");
			HttpsURLConnection huc =  (HttpsURLConnection)url.openConnection(); 
	        huc.setRequestMethod("GET"); 
	        huc.setAllowUserInteraction(false);
	        huc.addRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 9.0)"); 
	        huc.connect();				
			BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));	
			String data = null;
			int i = 0, j = 0;
			// lines alternate between a title and its url; only the first 4 pairs are used
			while ((data = br.readLine()) != null) {
				// j counts url lines and stops at 4, after which the remaining lines are read but
				// ignored; if the file has fewer lines, the later entries keep their defaults.
				if (j<4) {
					data = data.trim();
					if (i%2==0)
						titles[j] = data;
					else {
						// Only a url line advances j, so the lines "A","u1","B","u2" give
						// titles[0]=A, urls[0]=u1, titles[1]=B and urls[1]=u2.
						urls[j] = data;
						j++;
					}
					i++;		
				}
			}					
			br.close();
			huc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
}
