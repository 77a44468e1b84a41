/*
 * Stores and reads the app's small persistent settings in one private shared-preferences file, one
 * key per value. The constructor opens the file and keeps a single editor that every setter
 * reuses. Each setter puts one value and commits at once, so the value is on disk when the call
 * returns. Each getter reads its key and falls back to a fixed default when the key was never
 * written.
 */
package com.cyvilia.sgcheckpoint.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvilia.sgcheckpoint.R;

public class PrefManager {
	/**
	 * Opened once in the constructor; all getters read through it.
	 */
	SharedPreferences pref;
	/**
	 * One editor is shared by all setters, so each put is followed by its own commit rather than
	 * batched.
	 */
	SharedPreferences.Editor editor;
	Context _context;
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	/**
	 * Changing this name points the app at a new, empty file, and every getter then returns its
	 * default.
	 */
	private static final String PREF_NAME = "sg.traffic.pref";
	private static final String LAST_SELECTION = "last_selection";
	private static final String RATED = "rated";
	private static final String EXCHANGE_RATE = "exchange_rate";
	private static final String EXCHANGE_RATE_DATE = "exchange_rate_date";
	private static final String TUAS_WEATHER = "tuas_weather";
	private static final String WOODLAND_WEATHER = "woodland_weather";
	private static final String LAST_FORECAST = "last_forecast";
	private static final String NEWS_TEXT = "news_text";
	private static final String CAM1 = "cam1";
	private static final String CAM2 = "cam2";
	private static final String REFERRER = "referrer";

	public PrefManager(Context context) {
		this._context = context;
		// MODE_PRIVATE keeps the file readable only by this app.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void setLastSelection(int lastSelection) {
		editor.putInt(LAST_SELECTION, lastSelection);
		// commit writes synchronously on the calling thread; its boolean result is ignored here.
		editor.commit();
	}

	public int getLastSelection() {
		// Before any selection is saved this returns the menu id for all cameras, so the first
		// screen shows every camera.
		return pref.getInt(LAST_SELECTION, R.id.nav_all);
	}
	
	public void setRated(int rated) {
		editor.putInt(RATED, rated);
		editor.commit();
	}

	public int getRated() {
		return pref.getInt(RATED, 0);
	}
	
	public void setExchangeRate(String exchangeRate) {
		editor.putString(EXCHANGE_RATE, exchangeRate);
		editor.commit();
	}

	public String getExchangeRate() {
		// An empty string, rather than null, means no rate has been stored yet, so callers can
		// test length instead of null.
		return pref.getString(EXCHANGE_RATE, "");
	}
	
	public void setExchangeRateDate(String exchangeRateDate) {
		editor.putString(EXCHANGE_RATE_DATE, exchangeRateDate);
		editor.commit();
	}

	public String getExchangeRateDate() {
		return pref.getString(EXCHANGE_RATE_DATE, "");
	}

	public void setTuasWeather(String weatherString) {
		this.editor.putString(TUAS_WEATHER, weatherString);
		editor.commit();
	}

	public String getTuasWeather() {
		return pref.getString(TUAS_WEATHER, "");
	}
	
	public void setWoodlandWeather(String weatherString) {
		this.editor.putString(WOODLAND_WEATHER, weatherString);
		editor.commit();
	}

	public String getWoodlandWeather() {
		return pref.getString(WOODLAND_WEATHER, "");
	}
	
	public void setLastForecast(String weatherString) {
		this.editor.putString(LAST_FORECAST, weatherString);
		editor.commit();
	}

	public String getLastForecast() {
		return pref.getString(LAST_FORECAST, "");
	}
	
	public void setNewsText(String NewsText) {
		this.editor.putString(NEWS_TEXT, NewsText);
		editor.commit();
	}

	public String getNewsText() {
		return pref.getString(NEWS_TEXT, "");
	}
	
	public void setCam1(String cam1) {
		this.editor.putString(CAM1, cam1);
		editor.commit();
	}

	public String getCam1() {
		// Unlike the other string getters, the camera and referrer getters default to fixed image
		// or page addresses instead of an empty string.
		return pref.getString(CAM1, "http://images.example/cams/CIQ-001.jpg");
	}
	
	public void setCam2(String cam2) {
		this.editor.putString(CAM2, cam2);
		editor.commit();
	}

	public String getCam2() {
		return pref.getString(CAM2, "http://images.example/cams/CIQ-002.jpg");
	}
	
	public void setReferrer(String ref) {
		this.editor.putString(REFERRER, ref);
		editor.commit();
	}

	public String getReferrer() {
		return pref.getString(REFERRER, "http://www.jalanow.com/johor-singapore-live-traffic-cam.htm");
	}

}
