/*
 * Schedules and cancels daily repeating alarms that broadcast to AlarmBroadcastReceiver, one for
 * each alarm id. The id is the PendingIntent request code, so calling startAlarm again for the
 * same id replaces that alarm's time and extras, and stopAlarm with that id finds it.
 */
package solnolia.beautiful.girls.calling.prank;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

public class AlarmManagerUtils {
	
	private Context context;
	private AlarmManager alarmMgr;
	
	public AlarmManagerUtils(Context context){
		this.context = context;
		this.alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public void startAlarm(int id, int hour, int minute, int vibrate, int volume) {			
		
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.putExtra("vibrate", vibrate); 
		intent.putExtra("volume", volume); 
		
		// FLAG_UPDATE_CURRENT keeps one pending intent per id and refreshes its vibrate and volume
		// extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
		Calendar calendarUser = Calendar.getInstance();		
        calendarUser.setTimeInMillis(System.currentTimeMillis());
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		calendarUser.set(Calendar.DAY_OF_WEEK, day);
		calendarUser.set(Calendar.HOUR_OF_DAY, hour);			
		calendarUser.set(Calendar.MINUTE, minute); 		
		calendarUser.set(Calendar.SECOND, 0);
		calendarUser.set(Calendar.MILLISECOND, 0);		

		Date dateUser = calendarUser.getTime();
		Date dateNow = Calendar.getInstance().getTime();
		// For example, at 18:30 an alarm for 07:00 is moved to 07:00 tomorrow, while an alarm for
		// 19:00 stays today.
		if (dateUser.compareTo(dateNow)<0) {
			// Time already passed today: move to the next day
			calendarUser.add(Calendar.DATE, 1);
		}		
		// RTC_WAKEUP fires on wall-clock time and wakes the device, and the alarm then repeats
		// every 24 hours.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendarUser.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
					
	}	
	
	public void stopAlarm(int id) {
       Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
       // Intent matching ignores extras, so this intent, with the same component and request code,
       // finds the one set by startAlarm.
       PendingIntent sender = PendingIntent.getBroadcast(context, id,
    		   intent, PendingIntent.FLAG_CANCEL_CURRENT);
       alarmMgr.cancel(sender);
       sender.cancel();
	}
}
