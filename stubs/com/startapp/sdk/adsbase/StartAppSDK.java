// Stand-in for the ad SDK's StartAppSDK, which is not rebuilt here: only the call EditorActivity
// makes, and it does nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
