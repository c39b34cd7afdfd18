/*
 * Chooses apps from AppState.apps that are not installed on the device, using a position stored in
 * ImageCache to rotate through them between calls.
 */
package app.util;

import android.content.Context;

import app.state.AppState;
import app.model.AppItem;
import app.storage.ImageCache;

import java.util.ArrayList;

public class AdPicker {

    public static AppItem nextApp(Context context) {
        AppItem nextApp = null;

        if(AppState.apps != null) {
            System.out.println("APP SEARCH: " + AppState.apps.size());
            if(AppState.apps.size() > 0) {

                ImageCache imageCache = new ImageCache(context);

                System.out.println("LAST POSITION: " + imageCache.getLastPosition());

                int appPos = 0;
                // Resumes at the stored position, reset to 0 once past the end; the scan stops at
                // the end without wrapping, so if every later app is installed the result is null
                // and the position stays unchanged.
                int i = imageCache.getLastPosition();
                boolean found = false;

                if(i >= AppState.apps.size()) {
                    i = 0;
                }

                while(i < AppState.apps.size() && !found) {
                    if(!InstallChecker.isInstalled(context, AppState.apps.get(i).getPackageName())) {
                        found = true;
                        appPos = i;
                    }

                    i++;
                }

                if(found) {
                    nextApp = AppState.apps.get(appPos);
                    // Stores the slot after the pick: with five apps, position 3 and app 3
                    // installed, app 4 is returned and 5 stored, so the next call restarts at 0.
                    appPos++;
                    imageCache.setLastPosition(appPos);
                }
            }
        }

        return nextApp;
    }

    public static ArrayList notInstalledApps(Context context) {
        // Null when AppState.apps is null; otherwise a list, possibly empty.
        ArrayList notInstalled = null;

        if(AppState.apps != null) {
            notInstalled = new ArrayList<>();
            for (int appPos = 0; appPos < AppState.apps.size(); appPos++) {
                if(!InstallChecker.isInstalled(context, AppState.apps.get(appPos).getPackageName())) {
                    notInstalled.add(AppState.apps.get(appPos));
                }
            }
        }

        return notInstalled;
    }
}
