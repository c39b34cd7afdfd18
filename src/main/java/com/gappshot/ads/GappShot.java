/*
 * Fronts the ad SDK. init keeps the activity, developer id and ad type in static fields and starts
 * a background ad load; showInterstitial reads those fields later, so init must run first.
 * showInterstitial takes the next not-installed app from the picker and shows it as an alert
 * dialog with its cached icon. The install button records a click, opens the store page and
 * schedules an alarm that later checks whether the app was installed. An impression is recorded
 * once the dialog shows.
 */
package com.gappshot.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.ads.AdLoader;
import app.model.AppItem;
import app.state.AppState;
import app.util.AdPicker;
import app.util.CountryDetector;
import app.util.MarketLauncher;
import events.AlarmScheduler;
import events.EventRegistrar;

/**
 * Entry point of the ad SDK: init loads the ads, showInterstitial shows the next one.
 */
public class GappShot {

    /**
     * adNotDisplayed is true only when no app was available. After a dialog has been shown it is
     * false, however the dialog closed.
     */
    public interface CallbackResponse {
        void onClose(boolean adNotDisplayed);
    }

    private static Activity activity;
    private static String developerId;
    private static String type;

    /**
     * The country is detected once here and sent with the ad request; the events below use each
     * ad's own country instead.
     */
    public static void init(Activity act, String devId, String appCategory, String adType) {
        activity = act;
        developerId = devId;
        type = adType;
        String country = CountryDetector.getCountry(act);

        new AdLoader(act, devId, country, appCategory).requestAds();
    }

    /**
     * Shows the next app that is not installed; the callback runs when it closes, or at once with
     * adNotDisplayed true when there is none.
     */
    public static void showInterstitial(final CallbackResponse callback) {
        final AppItem app = AdPicker.nextApp(activity);
        if (app == null) {
            callback.onClose(true);
            return;
        }

        // One registrar serves both the impression and any later click from this dialog.
        final EventRegistrar registrar = new EventRegistrar(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(app.getName())
                .setMessage(app.getDescription())
                .setPositiveButton("Get it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registrar.registerClick(developerId, app.getPlatform(), app.getPackageName(), app.getCountry(), type);
                        MarketLauncher.openMarket(activity, app.getPackageName());
                        // Uses the hash of the package name as the scheduler's id, so each
                        // advertised app maps to a fixed id.
                        new AlarmScheduler(activity, app.getPackageName().hashCode())
                                .scheduleAlarm(app.getPlatform(), app.getPackageName(), app.getCountry(), type);
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs for both buttons and for any other way of closing, because every
                        // close of a dialog ends in dismiss.
                        callback.onClose(false);
                    }
                });

        // A missing icon only leaves the dialog without an icon; the ad is still shown.
        Bitmap icon = AppState.getIcons().get(app.getIcon());
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(activity.getResources(), icon));
        }
        builder.show();

        // Recorded after show, so it is sent only once the dialog is on screen.
        registrar.registerImpression(developerId, app.getPlatform(), app.getPackageName(), app.getCountry(), type);
    }
}
