/*
 * Installs StubWeb on the sample folder, starts MainActivity and waits for its background work. It
 * then draws the whole window with native graphics into target/start.png and prints the action bar
 * title, the selection and tips texts, the banner HTML and all ten card descriptions. It asserts
 * nothing, so it fails only on an exception.
 */
package com.cyvilia.sgcheckpoint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubweb.StubWeb;

/**
 * The start (see README): runs MainActivity against the sample sites in stubs/web, prints what
 * the screen shows and saves it as target/start.png. The test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubWeb.install(new File("stubs/web").getAbsolutePath());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the list and banner to be filled before anything is drawn.
		Screen.settle();

		View window = activity.getWindow().getDecorView();
		// Sized to the window's decor view, which setup has already measured and laid out.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// FileOutputStream throws if the target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
		System.out.println("Selection: " + Screen.text(activity, R.id.selection_title));
		System.out.println("Tips: " + Screen.text(activity, R.id.tips));
		System.out.println("Banner: " + Screen.banner(activity));
		for (int i = 0; i < 10; i++)
			System.out.println("Slot " + i + ": " + Screen.describe(Screen.card(activity, i)));
		System.out.println("Screenshot: target/start.png");
	}
}
