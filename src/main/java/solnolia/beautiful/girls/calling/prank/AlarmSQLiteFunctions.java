/*
 * Storage front used by the adapter. Each call delegates to AlarmSQLiteConversor, and reads are
 * turned from cursors into lists of Alarm. The database is named Alarms at schema version 2, and
 * raising that number makes AlarmSQLiteHelper drop and recreate the table.
 */
package solnolia.beautiful.girls.calling.prank;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class AlarmSQLiteFunctions {

	private AlarmSQLiteConversor alarmConversor;
	
	public AlarmSQLiteFunctions(Context context) {
		AlarmSQLiteHelper alarmSQLiteHelper = new AlarmSQLiteHelper(context, "Alarms", null, 2);
		this.alarmConversor = new AlarmSQLiteConversor(alarmSQLiteHelper);			
	}
	
	public long saveAlarmInDb(Alarm alarm) {
		return alarmConversor.save(alarm);		
	}
	
	public boolean updateAlarmInDb(Alarm alarm) {		
		return alarmConversor.update(alarm);		
	}
	
	public boolean deleteAlarm(String id) {
		return alarmConversor.remove(id);	
	}
	
	public ArrayList<Alarm> getAllAlarmsFromDb() {	
		return createAlarmArray(alarmConversor.getAll());		
	}
	
	public ArrayList<Alarm> searchAlarmNameInDb(String name) {
		return createAlarmArray(alarmConversor.getByName(name));		
	}
	
	private ArrayList<Alarm> createAlarmArray(Cursor cursor) {
		ArrayList<Alarm> alarmList = new ArrayList<Alarm>();
		// An empty cursor yields an empty list; the cursor is closed afterwards in either case.
		if(cursor.getCount()>0) {
			if(cursor.moveToFirst()){
				do{
					// Every column is read as a string, so the Alarm fields hold the stored text,
					// for example "7" for hour 7.
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String hour = cursor.getString(cursor.getColumnIndex("hour"));
					String minute = cursor.getString(cursor.getColumnIndex("minute"));
					String active = cursor.getString(cursor.getColumnIndex("active"));
					String vibrate = cursor.getString(cursor.getColumnIndex("vibrate"));
					String volume = cursor.getString(cursor.getColumnIndex("volume"));
					// The constructor takes vibrate, volume and active in that order, not in the
					// order the columns were read.
					alarmList.add(new Alarm(id, name, hour, minute, vibrate, volume, active));
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		return alarmList;
	}
}
