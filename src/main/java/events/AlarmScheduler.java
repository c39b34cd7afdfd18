/*
 * Schedules, detects and cancels a one-shot wake-up alarm that broadcasts to
 * InstallAppBroadcastReceiver 30 seconds later, carrying the app details given to scheduleAlarm.
 * Each instance is bound to one alarm id, which is the PendingIntent request code, so separate ids
 * keep separate alarms. Calls with the same id find, replace or cancel the same alarm.
 */
package events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    private Context context;
    /**
     * Request code for every PendingIntent here; together with the receiver class it identifies
     * the alarm.
     */
    private int alarmId;



    public AlarmScheduler(Context context,int alarmId){
        this.context=context;
        this.alarmId=alarmId;

    }

    public void scheduleAlarm(String platform, String packageName, String countryCode, String type){

        // Clearing any earlier alarm for this id makes rescheduling restart the 30-second wait.
        if(isAlarmScheduled()){
            cancelAlarm();
        }

        System.out.println("START ALARM ID: "+alarmId);

        Intent intentInstallAppBroadcastReceiver = new Intent(context, InstallAppBroadcastReceiver.class);
      
        intentInstallAppBroadcastReceiver.putExtra("id_alarm", alarmId);
        intentInstallAppBroadcastReceiver.putExtra("platform",platform);
        intentInstallAppBroadcastReceiver.putExtra("package_name",packageName);
        intentInstallAppBroadcastReceiver.putExtra("country_code", countryCode);
        intentInstallAppBroadcastReceiver.putExtra("type",type);

        // FLAG_UPDATE_CURRENT puts these extras into an existing matching PendingIntent instead of
        // keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intentInstallAppBroadcastReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Fires once at wall-clock time now + 30000 ms, waking the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+30000, pendingIntent);

    }

    public boolean isAlarmScheduled(){

        System.out.println("ALARM EXIST ID: "+alarmId);

        Intent intentInstallAppBroadcastReceiver = new Intent(context, InstallAppBroadcastReceiver.class);

        // FLAG_NO_CREATE yields null when no matching PendingIntent exists; extras are not part of
        // the match, so this bare intent still finds the one built by scheduleAlarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intentInstallAppBroadcastReceiver, PendingIntent.FLAG_NO_CREATE);

        if(pendingIntent != null){
            return true;
        }else{
            return false;
        }

    }


    public void cancelAlarm(){

        System.out.println("STOP ALARM ID: "+alarmId);

        Intent intentInstallAppBroadcastReceiver = new Intent(context, InstallAppBroadcastReceiver.class);
        // Same receiver class and request code as in scheduleAlarm, so this matches the scheduled
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intentInstallAppBroadcastReceiver , PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }


}
