/*
 * Robolectric tests of MapActivity's camera moves. Tests open the activity either from a card's
 * map button or from a plain intent, then wait for the map through getMapAsync and compare the
 * camera's target and zoom. Covered are the card position extra, the default overview with four
 * markers and traffic on, the bottom bar items, the zoom button, marker taps, and taps made before
 * the map is ready.
 */
package com.cyvilia.sgcheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	/**
	 * Exact coordinates that the camera targets and marker positions must equal.
	 */
	private static final LatLng CAUSEWAY = new LatLng(1.446390, 103.768880), CIQ = new LatLng(1.465500, 103.766720),
			TUAS_MY = new LatLng(1.378180, 103.599040), TUAS_SG = new LatLng(1.348800, 103.635520);

	/**
	 * Set by open, and read by map and by the tests that look up views.
	 */
	private MapActivity activity;

	private GoogleMap open(Intent intent) {
		activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		return map();
	}

	/** The activity's map, once it is ready. */
	private GoogleMap map() {
		// A one-element array lets the anonymous callback hand the map back to this method.
		final GoogleMap[] map = new GoogleMap[1];
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map[0] = googleMap;
			}
		});
		// Running the looper delivers the ready callback; without it the returned map would still
		// be null.
		Screen.settle();
		return map[0];
	}

	private static void assertCamera(LatLng target, float zoom, GoogleMap map) {
		CameraPosition camera = map.getCameraPosition();
		assertEquals(target, camera.target);
		assertEquals(zoom, camera.zoom, 0.001f);
	}

	@Test
	public void theMapButtonOfATuasCardOpensOnTheTuasCheckpoint() throws Exception {
		// Only the stub sites are needed here, so the Web instance itself is not kept.
		new Web();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle();
		// Slot 4 holds Tuas camera 4703, so its map button should send position 4.
		Screen.card(main, 4).findViewById(R.id.bMap).performClick();

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getIntExtra("Position", -1));
		// Position 4 opens on the Singapore Tuas checkpoint at zoom 16.
		assertCamera(TUAS_SG, 16, open(intent));
	}

	@Test
	public void withoutExtrasTheOverviewShowsFourMarkersAndEachControlMovesTheCamera() {
		GoogleMap map = open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
		// Without a position extra the map opens on the causeway overview at zoom 10.8.
		assertCamera(CAUSEWAY, 10.8f, map);
		assertTrue(map.isTrafficEnabled());
		assertEquals(4, map.getMarkers().size());

		BottomNavigationView bar = activity.findViewById(R.id.map_navigation);
		int[] items = {R.id.my_checkpoint, R.id.my_tuas_checkpoint, R.id.sg_tuas_checkpoint, R.id.sg_checkpoint};
		LatLng[] targets = {CIQ, TUAS_MY, TUAS_SG, CAUSEWAY};
		for (int i = 0; i < items.length; i++) {
			bar.setSelectedItemId(items[i]);
			// The Singapore causeway item uses zoom 15, and each of the other three uses 16.
			assertCamera(targets[i], i == 3 ? 15 : 16, map);
		}

		// The zoom button goes back to the overview.
		activity.findViewById(R.id.fabzoom).performClick();
		assertCamera(CAUSEWAY, 10.8f, map);

		for (Marker marker : map.getMarkers()) {
			// The listener returns true, taking the tap, and centres on the marker: zoom 15 for
			// the causeway marker, 16 for the others.
			assertTrue(map.getOnMarkerClickListener().onMarkerClick(marker));
			assertCamera(marker.getPosition(), marker.getPosition().equals(CAUSEWAY) ? 15 : 16, map);
		}
	}

	@Test
	public void tapsBeforeTheMapIsReadyAreIgnoredAndTheCardsPositionStillApplies() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("Position", 8);
		// create() alone stops before the map is ready, so the taps below come too early.
		activity = Robolectric.buildActivity(MapActivity.class, intent).create().get();
		activity.findViewById(R.id.fabzoom).performClick();
		((BottomNavigationView) activity.findViewById(R.id.map_navigation)).setSelectedItemId(R.id.sg_tuas_checkpoint);
		// The map ends on CIQ from position 8, not on Tuas from the bar tap, which shows the early
		// taps were ignored.
		assertCamera(CIQ, 16, map());
	}
}
