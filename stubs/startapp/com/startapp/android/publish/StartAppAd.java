/*
 * Stand-in for the StartApp ad SDK, which is an ad service and is not served: each call only
 * prints what was asked, so that a run shows when the app asks for an ad.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Context context) {
        System.out.println("STARTAPP new StartAppAd");
    }

    public void showAd() {
        System.out.println("STARTAPP showAd");
    }

    public void loadAd() {
        System.out.println("STARTAPP loadAd");
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        System.out.println("STARTAPP showSplash " + config.getAppName());
    }

    public static void showSlider(Activity activity) {
        System.out.println("STARTAPP showSlider");
    }
}
