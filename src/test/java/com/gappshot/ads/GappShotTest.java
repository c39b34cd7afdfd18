/*
 * Tests the ad SDK end to end against the local ad service. It covers loading ads and icons, the
 * icon file cache, lists cut short by a bad entry, and the interstitial with its impression,
 * click, install-check alarm and install event. It also covers the main screen waiting for the
 * interstitial before it finishes, and the picker's rotation over apps that are not installed.
 * Shared static state is cleared before each test. Every step that depends on a background request
 * waits on what the service or the shared state shows.
 */
package com.gappshot.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adservice.AdService;
import app.ads.AdLoader;
import app.model.AppItem;
import app.state.AppState;
import app.storage.ImageCache;
import app.util.AdPicker;
import events.InstallAppBroadcastReceiver;
import solnolia.beautiful.girls.calling.prank.MainActivity;
import solnolia.beautiful.girls.calling.prank.TestSupport;

/**
 * The ad SDK against the stand-in ad service.
 */
@RunWith(RobolectricTestRunner.class)
public class GappShotTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    /**
     * Index 0 records that the callback ran and index 1 the adNotDisplayed value it received. An
     * array lets the anonymous callback write both.
     */
    private final boolean[] closed = new boolean[2];

    /**
     * AppState and the service's event list are static and would otherwise carry results from one
     * test into the next.
     */
    @Before
    public void service() throws Exception {
        AdService.start();
        AdService.events.clear();
        AppState.apps = null;
        AppState.getIcons().clear();
    }

    /**
     * The category chooses which ad set the service returns. Waiting on both the list size and the
     * icon count ensures every icon has been fetched before the assertions run.
     */
    private Activity initAndLoad(String category, final int count) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GappShot.init(activity, "dev-7", category, "1");
        TestSupport.waitFor(() -> AppState.apps != null && AppState.apps.size() == count && AppState.getIcons().size() == count);
        return activity;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private GappShot.CallbackResponse callback() {
        return new GappShot.CallbackResponse() {
            @Override
            public void onClose(boolean adNotDisplayed) {
                closed[0] = true;
                closed[1] = adNotDisplayed;
            }
        };
    }

    /**
     * Reduces the ad list to package names so whole lists can be compared in order.
     */
    private static List<String> packages(List<?> apps) {
        List<String> names = new ArrayList<>();
        for (Object app : apps) {
            names.add(((AppItem) app).getPackageName());
        }
        return names;
    }

    @Test
    public void initLoadsTheAdsAndTheirIconsThenTakesIconsFromTheCache() throws Exception {
        initAndLoad("0", 3);
        // The service's list order is kept.
        assertEquals(Arrays.asList("com.example.sunrise", "com.example.notes", "com.example.racer"), packages(AppState.apps));
        assertEquals("US", AppState.apps.get(0).getCountry());
        assertNotNull(AppState.getIcons().get("sunrise.png"));
        assertNotNull(new ImageCache(context).load("racer.png"));
        assertNull(new ImageCache(context).load("unknown.png"));

        // With the in-memory icons cleared, a second load can only get them back from the file
        // cache. The log shows the service was not asked for icons while the bitmaps were decoded
        // locally.
        AppState.getIcons().clear();
        int mark = TestSupport.mark();
        new AdLoader(context, "dev-7", "US", "0").requestAds();
        TestSupport.waitFor(() -> AppState.getIcons().size() == 3);
        String printed = TestSupport.printedSince(mark);
        assertFalse(printed.contains("ADSERVICE icon asked"));
        assertTrue(printed.contains("GET BITMAP"));
    }

    @Test
    public void adWithAMissingFieldEndsTheListAfterTheEarlierOnes() throws Exception {
        // Category 1's list contains a broken entry. Only the ad before it survives, so parsing
        // stops at the first bad ad instead of skipping it.
        initAndLoad("1", 1);
        assertEquals(Arrays.asList("com.example.puzzle"), packages(AppState.apps));
    }

    @Test
    public void interstitialShowsTheNextAppNotInstalledAndTracksItsInstall() throws Exception {
        Activity activity = initAndLoad("0", 3);
        // With the first ad installed the picker passes over it, so the second ad, notes, is
        // expected.
        install("com.example.sunrise");
        GappShot.showInterstitial(callback());

        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quick Notes", shadowOf(ad).getTitle());
        assertEquals("Notes that open in one tap.", shadowOf(ad).getMessage());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) ad.findViewById(android.R.id.icon)).getDrawable();
        assertEquals(AppState.getIcons().get("notes.png"), icon.getBitmap());
        TestSupport.waitFor(() -> TestSupport.event("impression") != null);
        assertEquals("com.example.notes", TestSupport.event("impression").get("package_name"));
        assertEquals("dev-7", TestSupport.event("impression").get("id_developer"));
        // Showing the dialog must not fire the callback; the callback waits for dismissal.
        assertFalse(closed[0]);

        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> TestSupport.event("click") != null);
        assertEquals("com.example.notes", TestSupport.event("click").get("package_name"));
        assertEquals("market://details?id=com.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());
        // The click also dismisses the dialog, so the callback has run with adNotDisplayed false.
        assertTrue(closed[0]);
        assertFalse(closed[1]);

        ShadowAlarmManager.ScheduledAlarm check = alarms.peekNextScheduledAlarm();
        Intent extras = shadowOf(check.operation).getSavedIntent();
        assertEquals(InstallAppBroadcastReceiver.class.getName(), extras.getComponent().getClassName());
        assertEquals("com.example.notes", extras.getStringExtra("package_name"));
        // The install check falls due within thirty seconds of the click.
        assertTrue(check.triggerAtTime - System.currentTimeMillis() <= 30000);

        // A broadcast without a package name is ignored. A check for a package not yet installed
        // sends nothing and leaves its alarm in place.
        InstallAppBroadcastReceiver receiver = new InstallAppBroadcastReceiver();
        receiver.onReceive(context, new Intent());
        receiver.onReceive(context, extras);
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertNull(TestSupport.event("install"));

        // Once the package is installed, the same check posts the install event and its alarm is
        // gone.
        install("com.example.notes");
        receiver.onReceive(context, extras);
        TestSupport.waitFor(() -> TestSupport.event("install") != null);
        assertEquals("com.example.notes", TestSupport.event("install").get("package_name"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void backOnTheMainScreenFinishesOnceTheInterstitialCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Here the main screen runs init itself; the wait is for the three ads it loads.
        TestSupport.waitFor(() -> AppState.apps != null && AppState.getIcons().size() == 3);
        // Back opens an interstitial instead of finishing; the screen finishes only from the close
        // callback.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the posted dismiss callback run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // With no ads, the callback runs before showInterstitial returns, with adNotDisplayed
        // true.
        AppState.apps = new ArrayList<>();
        GappShot.showInterstitial(callback());
        assertTrue(closed[0]);
        assertTrue(closed[1]);
    }

    @Test
    public void pickerSkipsInstalledAppsAndStartsAgainAfterTheEnd() {
        AppState.apps = new ArrayList<>();
        for (String name : new String[] {"a", "b", "c"}) {
            AppState.apps.add(new AppItem("u", "android", "US", name, "com.example." + name, name + ".png", ""));
        }
        // b is installed, so the picker sees only a and c.
        install("com.example.b");

        assertEquals(Arrays.asList("com.example.a", "com.example.c"), packages(AdPicker.notInstalledApps(context)));
        assertEquals("com.example.a", AdPicker.nextApp(context).getPackageName());
        assertEquals("com.example.c", AdPicker.nextApp(context).getPackageName());
        // After c, at index 2, the stored position is 3, one past the end of the three-item list,
        // and the next pick wraps round to a.
        assertEquals(3, new ImageCache(context).getLastPosition());
        assertEquals("com.example.a", AdPicker.nextApp(context).getPackageName());
    }
}
