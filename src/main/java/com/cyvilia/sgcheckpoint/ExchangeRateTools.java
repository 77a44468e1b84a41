/*
 * Fetches an exchange-rate query result over HTTPS and turns the SGD/MYR figure into a dated
 * display string. Until retrieveSetting finds a match, or if it fails, getExchangeData returns the
 * placeholder set in the constructor.
 */
package com.cyvilia.sgcheckpoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class ExchangeRateTools {

	private String exchangeRate;
	
	/**
	 * Marker text that comes just before the rate value on the response line.
	 */
	private final String exchangePre = "SGD/MYR</col0><col1>";	
	
	public ExchangeRateTools() {
		exchangeRate = "No Exchange Rate found. Please refresh.";
	}
	
	public String todayS() {		
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd/MM/yyyy");	    	   
	    return sdf.format(new Date());		
	}
	
	public String getExchangeData() {
		return exchangeRate;
	}	
	
	public void retrieveSetting() {
		try {			
			URL url = new URL("https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20csv%20where%20url%3D%22http%3A%2F%2Ffinance.yahoo.com%2Fd%2Fquotes.csv%3Fe%3D.csv%26f%3Dnl1d1t1%26s%3Dsgdmyr%3DX%22%3B");
			HttpsURLConnection huc =  (HttpsURLConnection)url.openConnection(); 
	        huc.setRequestMethod("GET"); 
	        huc.setAllowUserInteraction(false);
	        huc.addRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 9.0)"); 
	        huc.connect();				
			BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));	
			String data = null;
			while ((data = br.readLine()) != null) {
				data = data.trim();	
				if (data.contains(exchangePre)) {
					// Takes exactly six characters after the marker, so
					// "SGD/MYR</col0><col1>2.9612</col1>" gives "2.9612". If fewer than six are
					// left, the exception is caught below and the old text stays. A later matching
					// line overwrites an earlier one.
					data = data.substring(data.indexOf(exchangePre)+exchangePre.length()).substring(0, 6);
					exchangeRate = todayS() + " -> S$ 1 = RM " + data;
				}													
			}					
			br.close();
			huc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
}
