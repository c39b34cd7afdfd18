/*
 * Creates the Alarms table when the database is first created. On a version upgrade it drops the
 * table and creates it again, which discards every stored alarm.
 */
package solnolia.beautiful.girls.calling.prank;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmSQLiteHelper extends SQLiteOpenHelper {
	
/**
 * hour, minute and the flag columns are INTEGER, but values arrive as strings; SQLite's type
 * affinity stores well-formed numeric text as integers.
 */
private final String SQL_CREATE_TABLE = 
			"CREATE TABLE Alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, hour INTEGER, minute INTEGER, vibrate INTEGER, volume INTEGER, active INTEGER )";       

	public AlarmSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int previousVersion, int lastVersion) {				
		db.execSQL("DROP TABLE IF EXISTS Alarms");		
		db.execSQL(SQL_CREATE_TABLE);
	}

}
