package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher {

    public static void openMarket(Activity activity, String packageName) {
        try {
            Uri appStoreUri = Uri.parse("market://details?id=" + packageName);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, appStoreUri));
        } catch (Exception e) {
            System.out.println("MARKET ERROR: " + e.getMessage());
        }
    }
}
