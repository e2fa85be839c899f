// Stand-in for the ad SDK's StartAppAd, which is not rebuilt here: only the calls EditorActivity
// makes, and it shows no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void showAd(Context context) {
    }
}
