/*
 * Main screen. On creation it starts the ad SDKs, shows splash and slider ads, opens a rating
 * dialog and shows an ad. On first creation only, it adds PlaceholderFragment, which loads every
 * alarm from the local database into the list. The list adapter and the application context sit in
 * static fields, so AlertDialogAddAlarm can reach the adapter after recreation. The add icon and
 * the menu item each show an ad, and Back finishes the activity only after an interstitial closes.
 */
package solnolia.beautiful.girls.calling.prank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gappshot.ads.GappShot;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

public class MainActivity extends ActionBarActivity {

    private static ListView lv;
    /**
     * Package-visible and static so a recreated AlertDialogAddAlarm can reattach to the list; it
     * is replaced each time the fragment's view is created.
     */
    static AlarmAdapter adapter;
    private static Context context;

    Context activityContext=this;


    /**
     * Static so the static PlaceholderFragment and the dialog handlers can reach the same ad
     * object the activity created.
     */
    public static StartAppAd startAppAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAppAd = new StartAppAd(this);

        // The SDK is initialised before setContentView and before the splash, which is given
        // savedInstanceState.
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);


        setContentView(R.layout.activity_main);


        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.ASHEN_SKY)
                        .setAppName("BEAUTIFUL GIRLS CALLING PRANK")
                        .setLogo(R.drawable.icon) // resource ID
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );

        StartAppAd.showSlider(this);

        GappShot.init(this, "YOUR_GAPPSHOT_APP_ID", "0", "1");


        // Runs on every onCreate, including recreation after rotation, so the rating dialog also
        // appears then.
        rateApp(activityContext, getString(R.string.girl), R.anim.abc_fade_in);



        // showAd displays an ad and loadAd then fetches the next one; every ad point in this class
        // uses the same pair.
        startAppAd.showAd();
        startAppAd.loadAd();


        // Skipped on restore because the fragment manager brings back the existing fragment, and
        // adding another would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Unhandled items fall through to the superclass.
        boolean handled=false;


        if (id == R.id.stara) {
            handled=true;

            startAppAd.showAd();
            startAppAd.loadAd();

        }

        if(!handled) {
            return super.onOptionsItemSelected(item);
        }else{
            return true;
        }


    }


    @Override
    public void onStart() {
        super.onStart();



    }

    /**
     * Shows a rating dialog that cannot be cancelled, so its two buttons are the only way out.
     * message is the text shown and animation the window animation resource.
     */
    public void rateApp(final Context context, String message, int animation){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = animation;
        dialog.setContentView(R.layout.rateapp);
        dialog.setCancelable(false);

        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(message);
        Button dialogButton_neg = (Button) dialog.findViewById(R.id.button);
        Button dialogButton_pos = (Button) dialog.findViewById(R.id.button2);

        // if button is clicked, close the custom dialog
        dialogButton_neg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                startAppAd.showAd();
                startAppAd.loadAd();

                dialog.dismiss();
            }
        });

        // if button is clicked, close the custom dialog
        dialogButton_pos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the app's store page with ACTION_VIEW; the activity passes itself as
                // context, so startActivity needs no new-task flag.
                String url="https://play.google.com/store/apps/details?id=solnolia.beautiful.girls.calling.prank";

                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(myIntent);



                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; finish runs in onClose, whether or not the ad was
        // displayed.
        GappShot.showInterstitial(new GappShot.CallbackResponse() {
            @Override
            public void onClose(boolean adNotDisplayed) {
                finish();

            }
        });
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            // Stored in the outer static field and then used by the adapter and the database
            // helper below.
            context=getActivity().getApplicationContext();

            lv = (ListView) rootView.findViewById(R.id.listViewAlarms);

            adapter = new AlarmAdapter(context, R.layout.custom_alarm_adapter, getActivity().getSupportFragmentManager());

            AlarmSQLiteFunctions sqliteFunction = new AlarmSQLiteFunctions(context);

            // Cleared before filling, so the list holds only the rows returned by
            // getAllAlarmsFromDb.
            adapter.clear();
            adapter.addAll(sqliteFunction.getAllAlarmsFromDb());
            adapter.notifyDataSetChanged();

            lv.setAdapter(adapter);

            ImageView ivAddAlarm=(ImageView) rootView.findViewById(R.id.imageViewAddAlarm);

            ivAddAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startAppAd.showAd();
                    startAppAd.loadAd();

                    // Passing the adapter lets the dialog refresh this list after it saves an
                    // alarm.
                    AlertDialogAddAlarm alertDialog = new AlertDialogAddAlarm(adapter);

                    alertDialog.show(getActivity().getSupportFragmentManager(), "");
                }
            });

            return rootView;
        }
    }
}
