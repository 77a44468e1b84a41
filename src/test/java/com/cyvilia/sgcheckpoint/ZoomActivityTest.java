/*
 * Checks, under Robolectric, that a card's Zoom button starts ZoomActivity with a zoomable WebView
 * that loads that card's image URL. One camera's load sends the Referer header and another's sends
 * none. Each test gets a fresh MainActivity from setUp. The zoom helper taps a card, builds the
 * activity from the intent it started and returns the WebView's shadow so the test can read its
 * last load.
 */
package com.cyvilia.sgcheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		new Web().remove("http://cams.example/2702.jpg");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle();
	}

	/** Taps Zoom on a card and opens what it started. */
	private ShadowWebView zoom(int position) {
		Screen.card(main, position).findViewById(R.id.bZoom).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// A null intent, when nothing was started, throws here before the class name is compared.
		assertEquals(ZoomActivity.class.getName(), intent.getComponent().getClassName());
		ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, intent).setup().get();
		// The WebView is taken as the first child of the content view, so this relies on
		// ZoomActivity setting it directly as its content.
		WebView webView = (WebView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(webView.getSettings().getBuiltInZoomControls());
		return shadowOf(webView);
	}

	@Test
	public void aCiqCameraOpensWithItsReferrer() {
		ShadowWebView webView = zoom(8);
		assertEquals(Web.CIQ1, webView.getLastLoadedUrl());
		assertEquals(Collections.singletonMap("Referer", Web.REFERRER), webView.getLastAdditionalHttpHeaders());
	}

	@Test
	public void aSingaporeCameraOpensWithoutReferrer() {
		ShadowWebView webView = zoom(0);
		assertEquals("http://cams.example/2701.jpg", webView.getLastLoadedUrl());
		Map<String, String> headers = webView.getLastAdditionalHttpHeaders();
		// Both a plain load and an empty header map count as sending no Referer.
		assertTrue(headers == null || headers.isEmpty());
	}

	@Test
	public void aCardWhoseImageDidNotLoadOpensNothing() {
		// The picture is tapped before Zoom, and the test requires that Zoom then starts no
		// activity, which getNextStartedActivity reports as null.
		Screen.card(main, 2).findViewById(R.id.trafficPic).performClick();
		Screen.card(main, 2).findViewById(R.id.bZoom).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
