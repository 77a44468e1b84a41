// Stand-in for the Google Mobile Ads initialisation status, which the app does not read.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
