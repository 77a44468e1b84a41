/*
 * Shows a map with four checkpoint markers, an ad banner and controls that fly the camera to each
 * checkpoint. onCreate reads an optional "Position" extra, starts ads, requests the map
 * asynchronously and wires up the bottom navigation and the zoom button. onMapReady later stores
 * the map, adds the markers and uses the stored position to pick a first close-up. The four MoveTo
 * methods share the location fields and the map field, and are reached from navigation items,
 * marker taps and the position switch. Each builds a camera position and animates to it only once
 * the map exists.
 */
package com.cyvilia.sgcheckpoint;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Implements OnMapReadyCallback so that getMapAsync can hand the finished map back to onMapReady.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap gMap;
    private LatLng defaultLocation;
    /**
     * Latitude/longitude pairs set in onCreate; each goes with one marker and one MoveTo method,
     * and defaultLocation is also the centre of the overview.
     */
    private LatLng mcLocation, tmcLocation, tscLocation;
    /**
     * Kept so the marker click listener can tell which marker was tapped by comparing with equals.
     */
    private Marker cwMarker, mcMarker, tmcMarker, tscMarker;
    /**
     * -1 means no extra was supplied; it matches no case in the onMapReady switch, so the camera
     * stays on the overview.
     */
    private int position=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView; moving it after would throw.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing from a non-null bundle, and the later
            // switch treats 0 as the Singapore checkpoint.
            position = bundle.getInt("Position");
        }

        // The completion callback is empty, and the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        defaultLocation = new LatLng(1.446390, 103.768880);
        mcLocation = new LatLng(1.465500, 103.766720);
        tmcLocation = new LatLng(1.378180, 103.599040);
        tscLocation = new LatLng(1.348800, 103.635520);

        //加载Google AdMob广告
        AdView adView = (AdView) this.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is always built, but it is loaded only when the layout contains the banner
        // view.
        if (adView != null)
            adView.loadAd(adRequest);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Returns at once; the map arrives later in onMapReady, so navigation taps before then
        // reach the null guard in each MoveTo method and do nothing.
        mapFragment.getMapAsync(this);

        BottomNavigationView bn = (BottomNavigationView) findViewById(R.id.map_navigation);
        bn.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sg_checkpoint:
                        MoveToSingaporeCheckpoint();
                        break;
                    case R.id.my_checkpoint:
                        MoveToCIQ();
                        break;
                    case R.id.my_tuas_checkpoint:
                        MoveToTuasMY();
                        break;
                    case R.id.sg_tuas_checkpoint:
                        MoveToTuasSG();
                        break;
                }
                // Returning true shows the tapped item as selected, even for ids the switch does
                // not handle.
                return true;
            }
        });

        //动画移动到中心点
        FloatingActionButton fabZoom=(FloatingActionButton)findViewById(R.id.fabzoom);
        if(fabZoom!=null) {
            fabZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same 10.8 zoom as the first camera in onMapReady, so the button
                    // returns to the overview the activity opened with.
                    CameraPosition cp = new CameraPosition.Builder()
                            .target(defaultLocation)      // Sets the center of the map to the default location
                            .zoom(10.8f)                  // Sets the zoom 地圖具體呈現
                            .bearing(0)                   // 面對的方向
                            .tilt(10)                     // Sets the tilt of the camera to 10 degrees
                            .build();                     // Creates a CameraPosition from the builder
                    if (gMap != null) gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // gMap is assigned only here, so every MoveTo method and the zoom button do nothing until
        // onMapReady has run.
        gMap = googleMap;
        gMap.setTrafficEnabled(true);
        // moveCamera jumps without animation, so the overview at zoom 10.8 shows at once and any
        // close-up animates from it.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 10.8f));

        cwMarker = gMap.addMarker(new MarkerOptions().position(defaultLocation).title("Causeway").snippet("Causeway").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        mcMarker = gMap.addMarker(new MarkerOptions().position(mcLocation).title("Malaysia Custom").snippet("Malaysia Custom").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        tmcMarker = gMap.addMarker(new MarkerOptions().position(tmcLocation).title("Malaysia Custom (Tuas)").snippet("Malaysia Custom (Tuas)").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        tscMarker = gMap.addMarker(new MarkerOptions().position(tscLocation).title("Singapore Custom (Tuas)").snippet("Singapore Custom (Tuas)").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));

        gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.equals(cwMarker))
                    MoveToSingaporeCheckpoint();
                else if (marker.equals(mcMarker))
                    MoveToCIQ();
                else if (marker.equals(tmcMarker))
                    MoveToTuasMY();
                else if (marker.equals(tscMarker))
                    MoveToTuasSG();
                // Returning true consumes the tap, so the map does not open the info window or
                // centre on the marker by itself; the MoveTo animation runs instead.
                return true;
            }
        });

        // Maps the incoming list position to a close-up: 0, 2 and 3 go to defaultLocation, 8 and 9
        // to mcLocation, and 4, 5 and 7 to tscLocation. Any other value, including 1, 6 and the -1
        // default, keeps the overview. No position leads to MoveToTuasMY.
        switch (position) {
            case 0:
                MoveToSingaporeCheckpoint();
                break;
            case 9:
            case 8:
                MoveToCIQ();
                break;
            case 2:
            case 3:
                MoveToSingaporeCheckpoint();
                break;
            case 5:
            case 4:
            case 7:
                MoveToTuasSG();
                break;
        }
    }

    //移动到新加坡LCS点
    public void MoveToSingaporeCheckpoint() {
        // Zoom 15 here against 16 for the other three checkpoints, so this view covers a slightly
        // wider area.
        CameraPosition cp = new CameraPosition.Builder().target(defaultLocation).zoom(15).bearing(0).tilt(10).build();
        if (gMap != null) gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
    }

    //移动到马来西亚CIQ点
    public void MoveToCIQ() {
        CameraPosition cp = new CameraPosition.Builder().target(mcLocation).zoom(16).bearing(0).tilt(10).build();
        if (gMap != null) gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
    }

    //移动到新加坡裕廊LCS点
    public void MoveToTuasSG() {
        CameraPosition cp = new CameraPosition.Builder().target(tscLocation).zoom(16).bearing(0).tilt(10).build();
        if (gMap != null) gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
    }

    //移动到马来西亚裕廊CIQ点
    public void MoveToTuasMY() {
        CameraPosition cp = new CameraPosition.Builder().target(tmcLocation).zoom(16).bearing(0).tilt(10).build();
        if (gMap != null) gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
    }

}
