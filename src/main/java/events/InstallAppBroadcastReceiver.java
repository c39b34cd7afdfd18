/*
 * Handles the alarm set by AlarmScheduler. It reads the app details and alarm id from the extras.
 * If the package is now installed, it records an install event and cancels the alarm. Otherwise it
 * schedules the same alarm again, so the check repeats 30 seconds later until the package appears.
 * An intent without extras is ignored.
 */
package events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.InstallChecker;

public class InstallAppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getExtras() != null) {

            String platform = intent.getExtras().getString("platform");
            String packageName = intent.getExtras().getString("package_name");
            String countryCode = intent.getExtras().getString("country_code");
            String type = intent.getExtras().getString("type");
            // getInt returns 0 when "id_alarm" is absent, which would then select alarm id 0.
            int idAlarm = intent.getExtras().getInt("id_alarm");

            System.out.println("INSTALL BROADCAST");

            // Built with the id of the alarm that fired, so the cancel and reschedule below act on
            // that same alarm.
            AlarmScheduler alarm = new AlarmScheduler(context, idAlarm);


            if (InstallChecker.isInstalled(context, packageName)) {

                EventRegistrar eventRegistrar = new EventRegistrar(context);

                eventRegistrar.registerInstall(platform, packageName, countryCode, type);

                if (alarm.isAlarmScheduled()) {
                    alarm.cancelAlarm();
                }


            } else {

                // Not installed yet: check again later
                alarm.scheduleAlarm(platform, packageName, countryCode, type);
            }
        }
    }
}
