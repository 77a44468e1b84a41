package com.cyvilia.sgcheckpoint.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.cyvilia.sgcheckpoint.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows as a JPEG in FileManager's folder.
 */
public class ScreenShotTool {
	private View view;

	public ScreenShotTool(View view) {
		this.view = view;
	}

	/**
	 * Returns the name of the file written in the folder, which is made when missing.
	 */
	public String makeScreenShot() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		File folder = new FileManager().folder;
		folder.mkdirs();
		String filename = "screenshot_" + System.currentTimeMillis() + ".jpg";
		try (FileOutputStream out = new FileOutputStream(new File(folder, filename))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e("ScreenShotTool", e.toString());
		}
		return filename;
	}
}
