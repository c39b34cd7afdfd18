/*
 * Drives the whole app once, the way a user would, and saves each screen it reaches as a PNG while
 * printing what it shows. After the main activity launches, it waits for the ads and all their
 * icons, then captures the main screen and the rating dialog. It then closes that dialog, presses
 * back to bring up the interstitial and taps its install button. Last, it installs the advertised
 * package and fires the pending install check. Each step waits on the event the ad service records
 * before going on, because ad loading and event posts finish on other threads.
 */
package solnolia.beautiful.girls.calling.prank;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import adservice.AdService;
import app.state.AppState;

/**
 * Starts the app as its users do, from the manifest's launcher activity, under Robolectric, with
 * the stand-in ad service running; writes PNGs of what it shows under target/ and prints it.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AdService.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher entry; without that entry this is
        // null, and the activity would start without the intent a user gives it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("LAUNCH " + launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Both conditions are needed because the list can fill before its icons do. The
        // interstitial reads icons from the shared map, so waiting only on the apps could capture
        // a dialog with no icon.
        TestSupport.waitFor(() -> AppState.apps != null && !AppState.apps.isEmpty() && AppState.getIcons().size() >= AppState.apps.size());

        ListView list = (ListView) activity.findViewById(R.id.listViewAlarms);
        System.out.println("MAIN SCREEN: action bar '" + activity.getSupportActionBar().getTitle() + "', "
                + list.getCount() + " alarms, add image shown: " + activity.findViewById(R.id.imageViewAddAlarm).isShown()
                + " -> " + png(activity.getWindow().getDecorView(), "main-screen.png"));
        // At this point the rating dialog is the latest dialog, because the main screen shows it
        // on start and nothing else has been opened.
        Dialog rating = ShadowDialog.getLatestDialog();
        System.out.println("RATING DIALOG: '" + text(rating, R.id.text) + "' buttons '" + text(rating, R.id.button)
                + "' and '" + text(rating, R.id.button2) + "' -> " + png(rating.getWindow().getDecorView(), "rating-dialog.png"));
        System.out.println("ADS LOADED: " + AppState.apps.size() + " apps, icons " + AppState.getIcons().keySet());

        // The rating dialog has to be closed first. The back press below then opens the
        // interstitial, which becomes the latest dialog read next.
        rating.findViewById(R.id.button).performClick();
        activity.onBackPressed();
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        // The impression is posted on a background request after the dialog shows, so the
        // screenshot waits until the service has received it.
        TestSupport.waitFor(() -> TestSupport.event("impression") != null);
        System.out.println("INTERSTITIAL: '" + shadowOf(ad).getTitle() + "' / '" + shadowOf(ad).getMessage()
                + "' -> " + png(ad.getWindow().getDecorView(), "interstitial.png"));
        // The positive button records a click, opens the store page and schedules the install
        // check read below.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> TestSupport.event("click") != null);
        System.out.println("MARKET: " + shadowOf(activity).getNextStartedActivity() + ", main screen finishing: " + activity.isFinishing());

        // The install check is the alarm the positive button scheduled; its saved intent carries
        // the package name to watch.
        ShadowAlarmManager.ScheduledAlarm check = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        PackageInfo installed = new PackageInfo();
        installed.packageName = shadowOf(check.operation).getSavedIntent().getStringExtra("package_name");
        // Installing that package in the shadow package manager is what lets the check find it
        // installed when it fires.
        shadowOf(context.getPackageManager()).installPackage(installed);
        System.out.println("INSTALLED " + installed.packageName + ", install check fires");
        // Sending the pending intent delivers the broadcast at once, instead of waiting for the
        // alarm time.
        check.operation.send();
        TestSupport.waitFor(() -> TestSupport.event("install") != null);
        System.out.println("EVENTS RECEIVED BY THE AD SERVICE: " + AdService.events);
    }

    /**
     * Throws if the id is absent from the dialog's view tree or the view is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Draws the view at its current laid-out size into an ARGB bitmap and writes it as a PNG. A
     * view that has not been laid out has zero size, and createBitmap throws. The target directory
     * must already exist, or the stream fails to open.
     */
    private static String png(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
