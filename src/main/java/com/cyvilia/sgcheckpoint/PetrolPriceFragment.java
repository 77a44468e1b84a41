/*
 * Shows the monthly fuel price screen. On view creation it checks connectivity: when online it
 * starts a PetrolPriceLoader, which fetches prices in the background and fills the inflated
 * layout; when offline it hides the content and shows a retry-or-exit dialog. A banner ad is
 * requested in both cases. The loader is kept in a field so that onDestroy can dismiss its
 * progress dialog.
 */
package com.cyvilia.sgcheckpoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class PetrolPriceFragment extends Fragment {

    /**
     * Set in onCreateView, and both checkNetwork and showNoNetworkDialog read it, so neither may
     * be called before the view is created.
     */
    private Activity app;
    private ScrollView scrollView = null;
    private PetrolPriceLoader ppl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        app = getActivity();
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.petrol_content, container,
                false);

        scrollView = (ScrollView) rootView.findViewById(R.id.petrolSV);

        // The ads SDK is initialised here, before the banner load later in this method.
        MobileAds.initialize(app.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        if (checkNetwork()) {
            // The loader receives rootView so it can find the month text and the chart inside this
            // layout. The string passed to execute is not read by its doInBackground.
            ppl = new PetrolPriceLoader(app, rootView);
            ppl.execute("");
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
            showNoNetworkDialog();
        }

        AdView adView = (AdView) rootView.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stays null when the device was offline at creation, because no loader was started.
        if (ppl != null) {
            ppl.cancelProgressDialog();
            ppl = null;
        }
        super.onDestroy();
    }

    public boolean checkNetwork() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all, which counts the same as a
        // disconnected one.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showNoNetworkDialog() {

        AlertDialog.Builder builder;
        // The Material alert theme is only applied on API 21 and above; older devices get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(app, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(app);

        builder.setTitle(getResources().getString(R.string.connection_title));
        builder.setMessage(getResources().getString(R.string.connection));

        // Retry finishes the host activity and starts it again with its original intent. This
        // recreates the fragment and repeats the network check.
        builder.setPositiveButton(R.string.button_try,
                new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    app.finish();
                    app.startActivity(app.getIntent());
                }
                });
        // Exit only finishes the host activity and does not restart anything.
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
