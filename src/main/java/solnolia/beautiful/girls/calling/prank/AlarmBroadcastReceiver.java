/*
 * Receives the scheduled alarm broadcast, calls WakeLock.lockOn, and starts the alert screen with
 * the broadcast's vibrate and volume extras passed on.
 */
package solnolia.beautiful.girls.calling.prank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		int vibrate =0, volume=0;
		if(intent.getExtras()!=null){
			vibrate =  intent.getExtras().getInt("vibrate");
			volume =  intent.getExtras().getInt("volume");
		}		
		
		Intent intentStartAlarmActivity = new Intent(context, AlarmAlertActivity.class);
		
		intentStartAlarmActivity.putExtra("vibrate", vibrate);
		intentStartAlarmActivity.putExtra("volume", volume);		
		// A receiver's context is not an activity, so starting an activity from it needs a new
		// task.
		intentStartAlarmActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		WakeLock.lockOn(context);

		context.startActivity(intentStartAlarmActivity);	
	}
}
