/*
 * Robolectric tests of the camera list against the stub sites that Web writes. Each test starts
 * MainActivity, lets Screen.settle wait for the background tasks, then reads the ten cards through
 * Screen.describe and the banner HTML. Other tests call the forecast, exchange rate and news
 * helpers directly. setUp makes a fresh Web for each test, which also clears the recorded request
 * headers and methods, so every assertion on Web.sent sees only that test's requests.
 */
package com.cyvilia.sgcheckpoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvilia.sgcheckpoint.task.ExchangeRateTools;
import com.cyvilia.sgcheckpoint.task.NewsLoader;
import com.cyvilia.sgcheckpoint.task.WeatherForecastTools;
import com.cyvilia.sgcheckpoint.util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
	/**
	 * Holds the stub sites and the forecast period text that the expected cards contain.
	 */
	private Web web;
	private Application app;

	@Before
	public void setUp() throws Exception {
		web = new Web();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() runs the activity up to resumed, and settle waits until the list and banner are
	 * filled before any card is read.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle();
		return activity;
	}

	/**
	 * The description of a Singapore card built from Web's stub page: title "Camera " plus the
	 * page number, the fixed date, and the area forecast followed by the period.
	 */
	private String camera(String page, String weather) {
		return "Camera " + page + " | 17 Dec 09:40 | " + weather + " (" + web.period + ") | image loaded";
	}

	@Test
	public void allCamerasFillTheirSlotsWithWeatherAndTheBannerShowsRateAndNews() {
		MainActivity activity = start();

		// Slots 1 and 6 are ads. Woodlands cameras get Cloudy and Tuas cameras get Showers. The
		// CIQ slots 8 and 9 have an empty date, because WebServices passes "" for it.
		String[] expected = {camera("2701", "Cloudy"), "(ad)", camera("2702", "Cloudy"), camera("2704", "Cloudy"),
				camera("4703", "Showers"), camera("4713", "Showers"), "(ad)", camera("4712", "Showers"),
				"EDL CAM 101 CIQ KM0.1 SB |  | Cloudy (" + web.period + ") | image loaded",
				"EDL CAM 102 CIQ KM0.3 NB |  | Cloudy (" + web.period + ") | image loaded"};
		for (int i = 0; i < 10; i++)
			assertEquals("slot " + i, expected[i], Screen.describe(Screen.card(activity, i)));

		// The CIQ image is fetched with the Referer from the news page's hidden line.
		assertEquals(Web.REFERRER, Web.sent(Web.CIQ2).get("Referer").get(0));
		// The Singapore image was requested, because sent would be null otherwise, but it was sent
		// without a Referer.
		assertNull(Web.sent("http://cams.example/2701.jpg").get("Referer"));
		assertEquals("GET", Web.method("http://www.onemotoring.com.sg/trafficsmart/images/2701.html"));
		assertEquals("GET", Web.method(Web.NEWS));
		String banner = Screen.banner(activity);
		assertTrue(banner, banner.contains("1 SGD = 3.1000 MYR") && banner.contains("<b>News</b>"));
	}

	@Test
	public void tuasLeavesTheOtherSlotsEmptyAndAMissingPageOnlyItsOwn() {
		// Stored before start, so MainActivity opens on the Tuas list.
		new PrefManager(app).setLastSelection(R.id.nav_tuas);
		// Only slot 5 uses page 4713, so only that card should end up empty.
		web.remove("www.onemotoring.com.sg/trafficsmart/images/4713.html");
		MainActivity activity = start();

		// Slots outside the Tuas selection, and the one whose page is missing, show no text and no
		// image.
		for (int i : new int[] {0, 2, 3, 5, 8, 9})
			assertEquals("slot " + i, " |  |  | image none", Screen.describe(Screen.card(activity, i)));
		assertEquals(camera("4703", "Showers"), Screen.describe(Screen.card(activity, 4)));
		assertEquals(camera("4712", "Showers"), Screen.describe(Screen.card(activity, 7)));
		// For Tuas the CIQ images are never requested.
		assertNull(Web.sent(Web.CIQ1));
	}

	@Test
	public void theForecastIsReadFromPreferencesWithinTheSameHalfHour() {
		WeatherForecastTools fetched = new WeatherForecastTools();
		fetched.getForecast(app);
		// With the stub forecast gone, the second instance can only get its values from what the
		// first one stored.
		web.remove(Web.FORECAST);

		WeatherForecastTools cached = new WeatherForecastTools();
		cached.getForecast(app);
		assertEquals("Cloudy", cached.getWoodlandWeather());
		assertEquals("Showers", cached.getTuasWeather());
		assertEquals(web.period, cached.getForecastTime());
	}

	@Test
	public void theExchangeRateIsKeptForTheDayItWasStoredAndFetchedAgainTheNextDay() {
		ExchangeRateTools tools = new ExchangeRateTools();
		PrefManager prefs = new PrefManager(app);
		prefs.setExchangeRate("1 SGD = 9.9999 MYR");
		// A rate stored with today's date is used without fetching, which is why the 9.9999 value,
		// absent from the stub, is expected.
		prefs.setExchangeRateDate(tools.todayS());
		tools.retrieveSetting(app);
		assertEquals(tools.todayS() + " -> 1 SGD = 9.9999 MYR", tools.getExchangeData());

		// Moving the stored date back one day (86400000 ms) makes the stored rate stale.
		prefs.setExchangeRateDate(new SimpleDateFormat("EEE, dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L)));
		tools.retrieveSetting(app);
		// The stale rate is replaced by the stub's 3.1000, which is stored with today's date.
		assertEquals(tools.todayS() + " -> 1 SGD = 3.1000 MYR", tools.getExchangeData());
		assertEquals("1 SGD = 3.1000 MYR", prefs.getExchangeRate());
		assertEquals(tools.todayS(), prefs.getExchangeRateDate());
	}

	@Test
	public void theNewsLoaderSplitsTheNewsTextFromTheCameraLine() {
		// The stub news page is the text followed by an HTML comment holding two image URLs and a
		// referrer separated by "|". The news text comes first, then the three values.
		assertArrayEquals(new String[] {"<b>News</b>", Web.CIQ1, Web.CIQ2, Web.REFERRER},
				new NewsLoader(null).extract(Web.NEWS));
	}
}
