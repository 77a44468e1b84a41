package com.cyvilia.sgcheckpoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.ThreadPoolExecutor;

/** Test helpers: wait for the app's background tasks, and read what the screen shows. */
final class Screen {

	/** Runs the main looper until no AsyncTask works in the background and no message waits. */
	static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("background tasks did not end");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The HTML the news banner was given last. */
	static String banner(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.news)).getLastLoadDataWithBaseURL().data;
	}

	/** The card at a list position, after laying out the list tall enough for all ten. */
	static View card(Activity activity, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_recycler_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** A card's location, date and weather text, and whether its image loaded. */
	static String describe(View card) {
		if (card.findViewById(R.id.trafficLocation) == null)
			return "(ad)";
		TextView weather = card.findViewById(R.id.weatherText);
		return ((TextView) card.findViewById(R.id.trafficLocation)).getText() + " | "
				+ ((TextView) card.findViewById(R.id.postedDate)).getText() + " | "
				+ (weather.getVisibility() == View.VISIBLE ? weather.getText() : "") + " | image "
				+ (((ImageView) card.findViewById(R.id.trafficPic)).getDrawable() != null ? "loaded" : "none");
	}
}
