package com.cyvilia.sgcheckpoint.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvilia.sgcheckpoint.Configurator;
import com.cyvilia.sgcheckpoint.ImageExtractor;
import com.cyvilia.sgcheckpoint.R;
import com.cyvilia.sgcheckpoint.model.TrafficCamInfo;
import com.cyvilia.sgcheckpoint.util.PrefManager;
import com.cyvilia.sgcheckpoint.view.MainRecyclerAdapter;

/**
 * Fetches the forecast, the exchange rate and the cameras of one selection in the background,
 * then shows them in the camera list and the news banner.
 *
 * The list always has ten slots, as MapActivity maps a position to a checkpoint: 0, 2 and 3 are
 * the Woodlands cameras, 4, 5 and 7 the Tuas ones, 8 and 9 the Johor CIQ ones, and 1 and 6 are
 * ad slots. A slot outside the selection stays empty.
 */
public class WebServices extends AsyncTask<String, String, TrafficCamInfo[]> {
	private static final String pagePath = "http://www.onemotoring.com.sg/trafficsmart/images/";

	private Activity parent;
	private int selection;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ProgressDialog progressDialog;
	private ImageExtractor extractor;
	private WeatherForecastTools weather = new WeatherForecastTools();
	private ExchangeRateTools exchange = new ExchangeRateTools();

	public WebServices(Activity parent, int selection, SwipeRefreshLayout swipeRefreshLayout) {
		this.parent = parent;
		this.selection = selection;
		this.swipeRefreshLayout = swipeRefreshLayout;
		extractor = new ImageExtractor(parent, selection, swipeRefreshLayout);
	}

	@Override
	protected void onPreExecute() {
		if (swipeRefreshLayout == null) {
			progressDialog = new ProgressDialog(parent);
			progressDialog.setMessage("Refreshing...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	@Override
	protected TrafficCamInfo[] doInBackground(String... arg0) {
		weather.getForecast(parent);
		exchange.retrieveSetting(parent);

		TrafficCamInfo[] slots = new TrafficCamInfo[10];
		for (int i = 0; i < slots.length; i++)
			slots[i] = new TrafficCamInfo();

		if (selection == R.id.nav_all || selection == R.id.nav_causeway) {
			String woodlands = weather.getWoodlandWeather();
			slots[0] = camera("2701", woodlands);
			slots[2] = camera("2702", woodlands);
			slots[3] = camera("2704", woodlands);
		}
		if (selection == R.id.nav_all || selection == R.id.nav_tuas) {
			String tuas = weather.getTuasWeather();
			slots[4] = camera("4703", tuas);
			slots[5] = camera("4713", tuas);
			slots[7] = camera("4712", tuas);
		}
		return slots;
	}

	/** One Singapore camera from its page; a page that gave no title leaves the slot empty. */
	private TrafficCamInfo camera(String page, String forecast) {
		String[] found = extractor.extract(pagePath + page + ".html").split("\\|", 3);
		if (found[0].length() == 0)
			return new TrafficCamInfo();
		return card(found[0], found[1], found[2], null, forecast);
	}

	/** A card with its area's forecast and the forecast period, and the icon when there is one. */
	private TrafficCamInfo card(String location, String datetime, String url, String referrer, String forecast) {
		if (forecast == null || forecast.length() == 0)
			return new TrafficCamInfo(location, datetime, url, referrer, null, null);
		return new TrafficCamInfo(location, datetime, url, referrer, forecast + " (" + weather.getForecastTime() + ")",
				ContextCompat.getDrawable(parent, R.drawable.weather));
	}

	@Override
	protected void onPostExecute(TrafficCamInfo[] slots) {
		PrefManager appLocalData = new PrefManager(parent);
		// The CIQ cameras are the ones NewsLoader stored, read here on the UI thread after it
		// has stored them.
		if (selection == R.id.nav_all || selection == R.id.nav_causeway) {
			String[] titles = new Configurator().getTitles();
			String woodlands = weather.getWoodlandWeather();
			slots[8] = card(titles[0], "", appLocalData.getCam1(), appLocalData.getReferrer(), woodlands);
			slots[9] = card(titles[1], "", appLocalData.getCam2(), appLocalData.getReferrer(), woodlands);
		}

		RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.main_recycler_view);
		if (recyclerView != null)
			recyclerView.setAdapter(new MainRecyclerAdapter(slots));

		WebView news = (WebView) parent.findViewById(R.id.news);
		if (news != null)
			news.loadDataWithBaseURL(null, exchange.getExchangeData() + "<br/>" + appLocalData.getNewsText(),
					"text/html", "UTF-8", null);

		if (swipeRefreshLayout == null) {
			progressDialog.dismiss();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}
}
