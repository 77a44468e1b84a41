/*
 * Shows traffic camera images for the navigation selection passed in the fragment arguments. The
 * images are loaded by ImageExtractor tasks started at creation, by pull-to-refresh, by the
 * refresh button or by the refresh menu item. Every trigger except pull-to-refresh checks
 * connectivity first and otherwise hides the content, and all but the menu item also show a
 * retry-or-exit dialog. The share item screenshots the content view and sends it through a chooser
 * once both storage permissions are granted, requesting them first when needed. onDestroy
 * dismisses progress dialogs of the tasks still referenced.
 */
package com.cyvilia.sgcheckpoint;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvilia.sgcheckpoint.util.ScreenShotTool;

import java.io.File;

public class TrafficCamFragment extends Fragment {

    public static final boolean DATAMALL = true;
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult.
     */
    public static final int READ_WRITE_EXTERNAL_STORAGE = 123;

	private Activity app;
	private int selection;
	private ScrollView scrollView = null;	
	private ImageExtractor ie = null;
    private ImageExtractor ws = null;
	private SwipeRefreshLayout swipeRefreshLayout;	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		app = getActivity();
		// The arguments must carry a selection int; without arguments this throws. The value is
		// passed to every ImageExtractor and chooses the title.
		selection = getArguments().getInt("selection");
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.main_content, container,
				false);
		
		scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView01);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.sr_blue, R.color.sr_green, R.color.sr_orange, R.color.sr_red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is the only trigger that hands swipeRefreshLayout to
                // ImageExtractor; the others pass null. Each refresh replaces ws, so onDestroy only
                // reaches the latest task.
                ws = new ImageExtractor(app, selection, swipeRefreshLayout);
                ws.execute();
            }
        });
        
		WebView news = (WebView) rootView.findViewById(R.id.news);

		// Only the creation-time load hides content with GONE. Later offline checks use INVISIBLE,
		// which keeps the layout space.
		if (checkNetwork()) {
            scrollView.setVisibility(View.VISIBLE);
            news.setVisibility(View.VISIBLE);
            ws = new ImageExtractor(getActivity(), selection, null);
            ws.execute();

            TextView title = (TextView) rootView.findViewById(R.id.selection_title);

            // Any selection other than Tuas or Causeway gets the all-cameras title.
            if (selection == R.id.nav_tuas)
                title.setText(app.getResources().getString(R.string.tuas_cam));
            else if (selection == R.id.nav_causeway)
                title.setText(app.getResources().getString(R.string.causeway_cam));
            else
                title.setText(app.getResources().getString(R.string.all_cam));
			

            TextView tips = (TextView) rootView.findViewById(R.id.tips);
            tips.setText(getResources().getString(R.string.tips));	
		} else {
			scrollView.setVisibility(View.GONE);
			news.setVisibility(View.GONE);
			showNoNetworkDialog();
		}

		// The ad is requested whether or not the device is online.
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID")
				.build();
		adView.loadAd(adRequest);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the creation-time load: a new task replaces ws, so an earlier
                // task's dialog is no longer reachable from onDestroy.
                if (checkNetwork()) {
                    scrollView.setVisibility(View.VISIBLE);
                    ws = new ImageExtractor(app, selection, null);
                    ws.execute();
                } else {
                    scrollView.setVisibility(View.INVISIBLE);
                    showNoNetworkDialog();
                }
            }
        });

        FloatingActionButton fabmap = (FloatingActionButton) rootView.findViewById(R.id.fabmap);
        fabmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkNetwork()) {
                    scrollView.setVisibility(View.VISIBLE);
                    // The intent is started from the application context, not the activity, so
                    // FLAG_ACTIVITY_NEW_TASK is needed; CLEAR_TOP reuses an existing MapActivity
                    // already in its task.
                    Intent i = new Intent(app.getApplicationContext(), MapActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.getApplicationContext().startActivity(i);
                } else {
                    scrollView.setVisibility(View.INVISIBLE);
                    showNoNetworkDialog();
                }
            }
        });

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Tasks are released here so their progress dialogs do not outlive the fragment.
		if (ie != null) {
            ie.cancelProgressDialog();
            ie = null;
        }
        if (ws != null) {
            ws.cancelProgressDialog();
            ws = null;
        }

		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
        
		super.onCreateOptionsMenu(menu, inflater);
	}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
 
	  int id = item.getItemId();
	  
	  // Unlike the refresh button, going offline here only hides the content and shows no dialog.
	  if (id == R.id.action_refresh) {
		  if (checkNetwork()) {
			  scrollView.setVisibility(View.VISIBLE);
              ws = new ImageExtractor(getActivity(), selection, null);
              ws.execute();
		  } else {
			  scrollView.setVisibility(View.INVISIBLE);
		  }
	  } else if (id == R.id.action_share) {
          // The screenshot is shared directly only when both storage permissions are already held;
          // otherwise both are requested.
          if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  == PackageManager.PERMISSION_GRANTED &&
                  ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                          == PackageManager.PERMISSION_GRANTED) {
              shareScreenshot();
          } else {
              requestPermission(getContext());
          }
	  }
	  
      // Always returns the superclass result, so items handled here still go through default
      // handling.
      return super.onOptionsItemSelected(item);
  }

    private void requestPermission(final Context context) {

        // The explanation dialog appears only when the system asks for a rationale. Closing it
        // without pressing OK means no request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.permission_storage))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the fragment's own requestPermissions, so the answer arrives in
                            // this fragment's onRequestPermissionsResult.
                            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .show();
        } else {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_WRITE_EXTERNAL_STORAGE:
                // both storage permissions are requested together
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), getResources().getString(R.string.permission_storage_success), Toast.LENGTH_SHORT).show();
                    shareScreenshot();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.permission_storage_failure), Toast.LENGTH_SHORT).show();
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    public void shareScreenshot() {

        // The screenshot covers the activity's whole content view, not just this fragment.
        ScreenShotTool sst = new ScreenShotTool(getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
        String filePath = sst.makeScreenShot();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        // The returned name is joined to the SGCheckpoint folder under external storage, so the
        // URI points at the image only if makeScreenShot saved it there.
        String imagePath = Environment.getExternalStorageDirectory()+"/SGCheckpoint/"+filePath;
        File imageFileToShare = new File(imagePath);
        Uri uri = Uri.fromFile(imageFileToShare);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.sgcheckpoint");
        startActivity(Intent.createChooser(intent, "Share this App.."));
    }

    public boolean checkNetwork() {
		ConnectivityManager connectivityManager 
	    	  = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public void showNoNetworkDialog() {

		AlertDialog.Builder builder;
		// The Material alert theme is only applied on API 21 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			builder = new AlertDialog.Builder(app, android.R.style.Theme_Material_Light_Dialog_Alert);
		else  
			builder = new AlertDialog.Builder(app);

		builder.setTitle(getResources().getString(R.string.connection_title));
		builder.setMessage(getResources().getString(R.string.connection));

		// Retry restarts the host activity with its original intent, which recreates this fragment
		// and checks the network again.
		builder.setPositiveButton(R.string.button_try,
		        new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {
		        	dialog.dismiss();
		        	app.finish();
		        	app.startActivity(app.getIntent());
		        }
		});
		builder.setNegativeButton(R.string.button_exit,
		        new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {
		        	dialog.dismiss();
		        	app.finish();
		        }
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
