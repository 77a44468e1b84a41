/*
 * Robolectric tests of the share menu item on MainActivity. With storage permission already
 * granted, it sends a screenshot straight away. Without it, the request goes out under
 * TrafficCamFragment's request code, and the result, passed through
 * MainActivity.onRequestPermissionsResult, decides between a failure toast and a share.
 * assertShared checks the chooser, its send intent, the FileProvider content URI, the written JPEG
 * and the store link text.
 */
package com.cyvilia.sgcheckpoint;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyvilia.sgcheckpoint.view.TrafficCamFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Listed in the order the app requests them, since assertArrayEquals compares order too.
	 */
	private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		new Web();
		// One folder for every test: FileProvider keeps the first folder it was shown for the JVM.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/storage").toAbsolutePath());
		// Built after the storage folder is set, so the screenshot lands there.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle();
	}

	/** The chooser started last shares a JPEG that the app wrote, through its FileProvider. */
	private void assertShared() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals("com.cyvilia.sgcheckpoint.provider", uri.getAuthority());
		// The file named by the URI's last segment must exist, non-empty, in FileManager's folder.
		assertTrue(new File(new FileManager().folder, uri.getLastPathSegment()).length() > 0);
		assertTrue(uri.getLastPathSegment().endsWith(".jpg"));
		assertEquals("https://play.google.com/store/apps/details?id=com.cyvilia.sgcheckpoint",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withBothPermissionsShareSendsAScreenshot() {
		// With both permissions granted up front, share goes straight to the chooser without
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		shadowOf(activity).clickMenuItem(R.id.action_share);
		assertShared();
	}

	@Test
	public void withoutThemShareAsksForBothAndSharesOnceBothAreGranted() {
		shadowOf(activity).clickMenuItem(R.id.action_share);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(STORAGE, request.requestedPermissions);
		assertEquals(TrafficCamFragment.READ_WRITE_EXTERNAL_STORAGE, request.requestCode);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

		int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
		// A single denied permission gives the failure toast and no share.
		activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {granted, denied});
		assertEquals(activity.getString(R.string.permission_storage_failure), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once both are granted, the success toast shows and the share goes ahead.
		activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {granted, granted});
		assertEquals(activity.getString(R.string.permission_storage_success), ShadowToast.getTextOfLatestToast());
		assertShared();
	}
}
