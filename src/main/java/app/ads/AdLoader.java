/*
 * Fetches a list of advertised apps and their icons into shared AppState. requestAds posts the
 * developer id and category, and the response string is parsed on a thread-pool AsyncTask. That
 * task rebuilds AppState.apps one item at a time and, for each item, loads its icon from the
 * ImageCache or downloads it, then puts the bitmap in AppState's icon map. The country given to
 * the constructor is not sent with the request; it is copied into every AppItem built from the
 * response.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import app.storage.ImageCache;
import app.network.NetworkSetup;
import app.network.PostRequest;
import app.state.AppState;
import app.model.AppItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdLoader {

    /**
     * Icon store built once in the constructor; loadIcon reads and writes it, and the parse task
     * records the ad count in it.
     */
    private ImageCache store;
    private Context context;
    private String country;
    private String category;
    private String developerId;

    public AdLoader(Context ct, String devId, String countryCode, String appCategory) {
        context = ct;
        country = countryCode;
        category = appCategory;
        developerId = devId;

        store = new ImageCache(context);
    }

    /**
     * Loads icons cache-first: a hit skips the network, and a miss downloads the icon with Picasso
     * at 512x512 and saves it under the same name. Picasso's get() blocks, so this must run off
     * the main thread, as it does from FetchAdsTask.
     */
    private void loadIcon(String icon) {
        try {
            Bitmap bitmap = store.load(icon);
            if (bitmap == null) {
                System.out.println("SAVE BITMAP");

                String iconFile = "https://www.adservice.example/assets/images/apps/icon/" + icon;
                bitmap = Picasso.with(context).load(iconFile).priority(Picasso.Priority.HIGH).resize(512, 512).get();
                store.save(icon, bitmap);
            }
            else {
                System.out.println("GET BITMAP");
            }

            // Reached only when no IOException was thrown, so a failed download leaves no entry
            // for this icon name.
            AppState.getIcons().put(icon, bitmap);
            System.out.println("BITMAP LOADER: " + bitmap);
        } catch (IOException e) {
            System.out.println("PICASSO ERROR: " + e.getMessage());
        }
    }

    public void requestAds() {

        Map<String, String> params = new HashMap<>();
        params.put("key_code", "get_advertising_ads");
        params.put("id_developer", developerId);
        params.put("app_category", category);

        NetworkSetup.prepare();
        PostRequest postRequest = new PostRequest(
                context,
                Request.Method.POST,
                "https://www.adservice.example/GetAds/android",
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("VOLLEY RESPONSE: " + response);

                        // The parse and the icon downloads run on the shared thread pool rather
                        // than in this callback, because loadIcon blocks on each download.
                        FetchAdsTask task = new FetchAdsTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("VOLLEY ERROR: " + error.getMessage());
                    }
                }
        );
    }

    private class FetchAdsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Replaces the list before parsing, so readers see it empty at first and then growing
            // one item at a time; the copy-on-write list lets them iterate while this thread adds.
            AppState.apps = new CopyOnWriteArrayList<>();

            try {
                JSONArray ads = new JSONArray(params[0]);
                store.setTotal(ads.length());
                for (int i = 0; i < ads.length(); ++i) {
                    // getString throws JSONException when a key is missing, which ends the loop;
                    // items already added and their icons stay in place.
                    String userHash = ads.getJSONObject(i).getString("user_hash");
                    String appName = ads.getJSONObject(i).getString("app_name");
                    String appPackage = ads.getJSONObject(i).getString("app_package");
                    String appIcon = ads.getJSONObject(i).getString("app_icon");
                    String appDescription = ads.getJSONObject(i).getString("app_description");
                    String appPlatform = ads.getJSONObject(i).getString("app_platform");

                    AppState.apps.add(
                            new AppItem(
                                    userHash,
                                    appPlatform,
                                    country,
                                    appName,
                                    appPackage,
                                    appIcon,
                                    appDescription
                            )
                    );

                    // Load icons into bitmaps
                    loadIcon(appIcon);
                }
            } catch (JSONException e) {
                System.out.println("JSON ERROR: " + e.getMessage());
            }

            return null;
        }
    }
}
