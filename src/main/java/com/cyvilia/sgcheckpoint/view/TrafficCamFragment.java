/*
 * Shows the camera list for one selection passed in through the fragment's arguments, with a news
 * view above it and swipe and menu refresh. On creation it checks the network: when connected it
 * starts the news loader and the camera task and sets the title, otherwise it hides the list and
 * news and offers a retry or exit dialog. Sharing takes a screenshot after making sure both
 * storage permissions are granted, asking for them first when needed. The ws field keeps the
 * latest camera task so onDestroy can close its progress dialog.
 */
package com.cyvilia.sgcheckpoint.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvilia.sgcheckpoint.R;
import com.cyvilia.sgcheckpoint.task.NewsLoader;
import com.cyvilia.sgcheckpoint.task.WebServices;
import com.cyvilia.sgcheckpoint.util.ScreenShotTool;

import java.io.File;

public class TrafficCamFragment extends Fragment {
	private RecyclerView recyclerView = null;
	/**
	 * Replaced by every refresh, so only the most recent task is reachable from onDestroy.
	 */
	private WebServices ws = null;
	private int selection;
	private Activity app;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Request code that ties the permission result back to the share flow.
	 */
	public static final int READ_WRITE_EXTERNAL_STORAGE = 123;
		
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		app = getActivity();
		Bundle args = getArguments();
		// Arguments must be set before the fragment is shown; a missing key yields 0, which
		// matches neither camera menu id, so the title falls back to all cameras.
		selection = args.getInt("selection");
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.main_content_new, container, false);

		// Get the RecyclerView from layout
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.main_recycler_view);

		// Set the layout manager for recyclerView
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(app);
		recyclerView.setLayoutManager(mLayoutManager);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.sr_blue,
				R.color.sr_green, R.color.sr_orange, R.color.sr_red);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe path hands the task the refresh layout, while the first load
						// and menu refresh pass null.
						ws = new WebServices(app, selection,
								swipeRefreshLayout);
						ws.execute(new String[] {});
					}
				});

		WebView news = (WebView) rootView.findViewById(R.id.news);
		// Only checked here when the view is built; losing the network later leaves the list as it
		// is.
		boolean isConnected = checkNetwork();

		if (isConnected) {

			NewsLoader nws = new NewsLoader(getActivity());
			nws.execute(new String[] {});
			
			recyclerView.setVisibility(View.VISIBLE);
			news.setVisibility(View.VISIBLE);

			ws = new WebServices(getActivity(), selection, null);
			ws.execute(new String[] {});

			TextView selectionTitle = (TextView) rootView.findViewById(R.id.selection_title);
			if (selection == R.id.nav_tuas){
				selectionTitle.setText(app.getResources().getString(R.string.tuas_cam));
			}else if (selection == R.id.nav_causeway){
				selectionTitle.setText(app.getResources().getString(R.string.causeway_cam));
			}else{
				selectionTitle.setText(app.getResources().getString(R.string.all_cam));
			}
			
			TextView tips = (TextView) rootView.findViewById(R.id.tips);
			tips.setText(getResources().getString(R.string.tips));

		} else {
			recyclerView.setVisibility(View.GONE);
			news.setVisibility(View.GONE);
			showNoNetworkDialog();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Closes the progress dialog of the latest task before the fragment goes away; ws is then
		// cleared so it is not used again.
		if (ws != null) {
			ws.cancelProgressDialog();
			ws = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar.
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_refresh) {

			boolean isConnected = checkNetwork();
			if (isConnected) {
				recyclerView.setVisibility(View.VISIBLE);
				ws = new WebServices(getActivity(), selection, null);
				ws.execute(new String[] {});
			} else {
				// INVISIBLE keeps the list's space in the layout, unlike the GONE used on
				// creation, and no dialog is shown.
				recyclerView.setVisibility(View.INVISIBLE);
			}
		} else if (id == R.id.action_share) {
			// Shares at once when both storage permissions are granted, else asks for them and
			// onRequestPermissionsResult shares.
			if (ActivityCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				shareScreenshot();
			} else {
				requestPermission(app);
			}
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Asks for both storage permissions under the share request code. If either permission needs a
	 * rationale, because the OR across the loop becomes true, an explanation dialog is shown first
	 * and its OK button makes the request. The context must be an Activity, since it is cast to
	 * one.
	 */
	private static void requestPermission(final Context context) {
		Activity activity = (Activity) context;
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	    boolean showRationale = false;
	    for (String perm : permissions) {
	        showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
	    }
		if (!showRationale) {
			ActivityCompat.requestPermissions(activity,
					permissions, READ_WRITE_EXTERNAL_STORAGE);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getResources().getString(R.string.permission_storage)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(((Activity) context),
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_WRITE_EXTERNAL_STORAGE);				
				}
			}).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case READ_WRITE_EXTERNAL_STORAGE:
			// Success requires both results (write, then read) granted. The screenshot is then
			// shared at once.
			if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(TrafficCamFragment.this.getContext(),getResources().getString(R.string.permission_storage_success),
						Toast.LENGTH_SHORT).show();
				shareScreenshot();
			} else {
				Toast.makeText(TrafficCamFragment.this.getContext(),getResources().getString(R.string.permission_storage_failure),
						Toast.LENGTH_SHORT).show();
				// Any other request code falls through the switch and is ignored without calling
				// super.
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
			break;
		}
	}

	/**
	 * Captures the app's content view to a file and opens the system chooser with that image and a
	 * text link to the app's store page.
	 */
	public void shareScreenshot() {
		ScreenShotTool sst = new ScreenShotTool(
				getActivity().getWindow().getDecorView()
						.findViewById(android.R.id.content));
		String filename = sst.makeScreenShot();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpg");

		// The path assumes the screenshot tool saved the file in the SGCheckpoint folder of
		// external storage under the returned name.
		String filePath = Environment.getExternalStorageDirectory()
				+ "/SGCheckpoint/" + filename;
		File imageFileToShare = new File(filePath);
		// The authority must match a file provider declared by the app, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(app.getApplicationContext(),
				"com.cyvilia.sgcheckpoint.provider", imageFileToShare);

		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=com.cyvilia.sgcheckpoint");
		startActivity(Intent.createChooser(shareIntent, "Share this App.."));
	}

	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * the result is false.
	 */
	public boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected();
		return isConnected;
	}

	public void showNoNetworkDialog() {
		AlertDialog.Builder builder;
		// From Lollipop on, the dialog uses the light Material alert theme; older versions get the
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(app,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(app);
		}
		builder.setTitle(getResources().getString(R.string.connection_title));
		builder.setMessage(getResources().getString(R.string.connection));
		builder.setPositiveButton(R.string.button_try,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finishing and then restarting the activity with its own intent rebuilds
						// this fragment, which runs the network check again.
						app.finish();
						app.startActivity(app.getIntent());
					}
				});
		builder.setNegativeButton(R.string.button_exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						app.finish();
					}
				});
		builder.create().show();
	}

}
