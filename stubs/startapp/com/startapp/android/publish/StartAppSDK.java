/*
 * Stand-in for the StartApp ad SDK, which is an ad service and is not served: init only prints
 * the ids it was given.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
        System.out.println("STARTAPP init " + developerId + " " + appId);
    }
}
