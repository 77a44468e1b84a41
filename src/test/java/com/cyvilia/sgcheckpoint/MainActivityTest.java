/*
 * Robolectric tests of the activity as a whole against the stub sites: the drawer selection
 * surviving a restart, the offline dialog's two buttons, and the refresh menu item online and
 * offline. Connectivity is switched off by clearing the shadow ConnectivityManager's active
 * network. The offline test calls goOffline before start so the first check already sees no
 * connection.
 */
package com.cyvilia.sgcheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.cyvilia.sgcheckpoint.util.PrefManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so that a test can rewrite a stub page, as the refresh test does with camera 2701.
	 */
	private Web web;

	@Before
	public void setUp() throws Exception {
		web = new Web();
	}

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle();
		return activity;
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void startsOnAllCamerasAndKeepsTheChosenSelection() {
		MainActivity activity = start();
		// With nothing stored yet, the start shows all cameras.
		assertEquals(activity.getString(R.string.all_cam), Screen.text(activity, R.id.selection_title));

		NavigationView drawer = activity.findViewById(R.id.nav_view);
		// Goes through the menu, so the activity's item listener runs just as a drawer tap would.
		drawer.getMenu().performIdentifierAction(R.id.nav_tuas, 0);
		Screen.settle();
		assertEquals(activity.getString(R.string.tuas_cam), Screen.text(activity, R.id.selection_title));
		assertEquals(R.id.nav_tuas, new PrefManager(activity).getLastSelection());

		// A second activity reads the stored Tuas selection for both the title and the checked
		// drawer item.
		MainActivity again = start();
		assertEquals(activity.getString(R.string.tuas_cam), Screen.text(again, R.id.selection_title));
		assertEquals(R.id.nav_tuas, ((NavigationView) again.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
	}

	@Test
	public void offlineHidesTheListAndOffersTryAgainOrExit() {
		goOffline();
		MainActivity activity = start();
		// Offline, the list and the news banner are removed from the layout, not just hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.main_recycler_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.news).getVisibility());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.button_try), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Try again finishes this activity and starts MainActivity anew.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle();
		assertTrue(activity.isFinishing());
		Intent restarted = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restarted.getComponent().getClassName());

		// Still offline, the new activity shows the dialog again, and exit finishes it without
		// starting anything.
		MainActivity other = start();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.button_exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screen.settle();
		assertTrue(other.isFinishing());
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void refreshLoadsTheCamerasAgainAndOfflineHidesTheList() throws Exception {
		MainActivity activity = start();
		// Renames the stub page so that only a real reload can change card 0.
		web.camera("2701", "Camera renamed");
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Screen.settle();
		assertTrue(Screen.describe(Screen.card(activity, 0)).startsWith("Camera renamed | "));

		goOffline();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// Refreshing offline only hides the list, keeping its space, and leaves the activity open.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_recycler_view).getVisibility());
		assertFalse(activity.isFinishing());
	}
}
