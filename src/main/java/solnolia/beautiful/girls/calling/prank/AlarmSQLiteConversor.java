/*
 * Maps Alarm objects to rows of the Alarms table, and table rows back into cursors, all through
 * one writable database opened in the constructor. Values are written from the Alarm's string
 * getters.
 */
package solnolia.beautiful.girls.calling.prank;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AlarmSQLiteConversor {

	private AlarmSQLiteHelper alarmSQLiteHelper;    
    private SQLiteDatabase db;
    
	public AlarmSQLiteConversor(AlarmSQLiteHelper alarmSQLiteHelper) {
		this.alarmSQLiteHelper = alarmSQLiteHelper;
		this.db = alarmSQLiteHelper.getWritableDatabase();
	}  
	
	public long save(Alarm alarm) {
        ContentValues data = new ContentValues();          
        data.put("name", alarm.getName());
        data.put("hour", alarm.getHour());
		data.put("minute", alarm.getMinute());
		data.put("vibrate", alarm.getVibrate());
		data.put("active", alarm.getActive());
		data.put("volume", alarm.getVolume());        
        // insertOrThrow throws on failure instead of returning -1. Because id is not supplied,
        // AUTOINCREMENT assigns it, and the method returns the new row id.
        return db.insertOrThrow("Alarms", null, data);
    }
	
	public boolean update(Alarm alarm) {		
		if(alarm!=null){
	        ContentValues data = new ContentValues();          
	        data.put("id", alarm.getId());
	        data.put("name", alarm.getName());
	        data.put("hour", alarm.getHour());
			data.put("minute", alarm.getMinute());
			data.put("vibrate", alarm.getVibrate());	
			data.put("active", alarm.getActive());
			data.put("volume", alarm.getVolume());        
	        
	        // Rows are matched by id, so an Alarm whose id is not in the table updates nothing and
	        // the method returns false. A null alarm also returns false.
	        int rows = db.update("Alarms", data, "id = ?", new String[] {String.valueOf(alarm.getId())});
			if (rows > 0) {
				return true;
			} 
		}							
		return false;
    }
	
	public boolean remove(String id) {
        return db.delete("Alarms", "id=?", new String[] {String.valueOf(id)}) > 0;
    }

	public Cursor getAll() {
    	// distinct is true, but id is the primary key, so each row comes back once. No order is
    	// requested.
    	return db.query(true, "Alarms", new String[] {"id", "name", "hour", "minute", "vibrate", "volume", "active" }, 
    			null, null, null, null, null, null);
    }
	
	public Cursor getByName(String name) {
        return db.query("Alarms", new String[] {"id", "name", "hour", "minute", "vibrate", "volume", "active" }, 
        		"name" + " LIKE ? ORDER BY name", new String[] {"%" + name + "%"}, null, null, null);
    }
}
