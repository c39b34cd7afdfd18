/*
 * Static holders for the loaded ad list and its decoded icons, written by the ad loader and read
 * by the picker and the interstitial. Icons are keyed by each app's icon name. The map object is
 * never replaced, only filled and cleared.
 */
package app.state;

import android.graphics.Bitmap;

import app.model.AppItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads of the last load, shared by the loader and the picker. Null until a load starts.
 */
public class AppState {

    // The loader's background thread appends while the main thread reads.
    public static List<AppItem> apps;

    // Filled from the loader's background thread while the main thread reads it.
    private static Map<String, Bitmap> icons = new ConcurrentHashMap<>();

    public static Map<String, Bitmap> getIcons() {
        return icons;
    }
}
