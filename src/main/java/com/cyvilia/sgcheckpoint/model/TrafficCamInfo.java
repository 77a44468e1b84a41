/*
 * Holds one card's texts, forecast icon and image. Everything except the image is fixed when the
 * card is built; the image is added later through setBmp. The no-argument constructor leaves every
 * field null, which gives an empty card.
 */
package com.cyvilia.sgcheckpoint.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One card of the camera list. A card with no location is left empty and gets no image task.
 */
public class TrafficCamInfo {
	/**
	 * WebServices passes a null referrer for Singapore cameras, and null weatherText and
	 * weatherIcon when no forecast was found.
	 */
	private String location, datetime, url, referrer, weatherText;
	private Drawable weatherIcon;
	/**
	 * Null until setBmp is called.
	 */
	private Bitmap bmp;

	public TrafficCamInfo() {
	}

	public TrafficCamInfo(String location, String datetime, String url, String referrer,
			String weatherText, Drawable weatherIcon) {
		this.location = location;
		this.datetime = datetime;
		this.url = url;
		this.referrer = referrer;
		this.weatherText = weatherText;
		this.weatherIcon = weatherIcon;
	}

	public String getLocation() {
		return location;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getUrl() {
		return url;
	}

	public String getReferrer() {
		return referrer;
	}

	public String getWeatherText() {
		return weatherText;
	}

	public Drawable getWeatherIcon() {
		return weatherIcon;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
}
