package com.cyvilia.sgcheckpoint;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;

/**
 * Shows the image at the extra "ImageUrl", fitting the screen at first, to zoom with a pinch or
 * the zoom controls. A non-empty extra "Referrer" is sent as the Referer header, which the CIQ
 * cameras' server wants.
 */
public class ZoomActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		String imageUrl = getIntent().getStringExtra("ImageUrl");
		String referrer = getIntent().getStringExtra("Referrer");
		if (referrer == null || referrer.isEmpty()) {
			webView.loadUrl(imageUrl);
		} else {
			webView.loadUrl(imageUrl, Collections.singletonMap("Referer", referrer));
		}
	}
}
