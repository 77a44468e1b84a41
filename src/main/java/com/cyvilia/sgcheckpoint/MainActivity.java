/*
 * Shows the traffic camera list for the drawer item chosen last, and swaps the list whenever
 * another item is picked. The chosen menu item id is the only state. It is stored through
 * PrefManager and read back on the next start, so a restart shows the same list with the same item
 * checked. Each list is a new TrafficCamFragment placed in content_frame. That fragment's
 * permission results come back through this activity.
 */
package com.cyvilia.sgcheckpoint;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cyvilia.sgcheckpoint.util.PrefManager;
import com.cyvilia.sgcheckpoint.view.TrafficCamFragment;
import com.google.android.material.navigation.NavigationView;

/**
 * The start: a drawer to choose the cameras shown, and the camera list of the last choice.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Kept so that a drawer pick can close the drawer after swapping the list.
	 */
	private DrawerLayout drawer;
	/**
	 * Listens to the drawer and turns the action bar's home button into the drawer opener.
	 */
	private ActionBarDrawerToggle toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The two strings are the accessibility texts for the open and closed states.
		toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
		drawer.addDrawerListener(toggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Sets the home indicator to match the drawer's current open or closed state.
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		int selection = new PrefManager(this).getLastSelection();
		// Runs even when the activity is re-created, so the checked item always follows the stored
		// selection.
		navigationView.setCheckedItem(selection);
		// After re-creation the fragment manager brings back the fragment already in
		// content_frame, so a new one is added only on a fresh start.
		if (savedInstanceState == null)
			showCameras(selection);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle takes the home button first and returns true when it opened or closed the
		// drawer; other items fall through to the default handling.
		return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Stored before the list is swapped, so the next start opens on this item.
		new PrefManager(this).setLastSelection(item.getItemId());
		showCameras(item.getItemId());
		drawer.closeDrawers();
		// Returning true shows the tapped item as the checked one.
		return true;
	}

	private void showCameras(int selection) {
		Bundle args = new Bundle();
		// The fragment gets the chosen menu item id under the key "selection".
		args.putInt("selection", selection);
		Fragment fragment = new TrafficCamFragment();
		fragment.setArguments(args);
		// Replace removes the fragment shown before, so content_frame holds one list at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * TrafficCamFragment asks for the storage permissions through this activity, so the result
	 * comes here: hand it on to the fragment shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// With no fragment in content_frame yet, the result is dropped.
		if (fragment != null)
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
