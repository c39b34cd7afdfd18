/*
 * Backs the alarm list: each row shows one Alarm's on/off state, vibrate flag, name and time, and
 * lets the user toggle, retime or delete it. Toggle and retime changes go through updateAlarm,
 * which writes the row's Alarm to SQLite, schedules or cancels its system alarm by id, and then
 * calls refresh to reload the whole list from the database. Deletion removes the database row and
 * cancels its alarm before the same reload. Listeners and the time picker hold only a row
 * position, so that position means the same alarm only until the list is next reloaded.
 */
package solnolia.beautiful.girls.calling.prank;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class AlarmAdapter extends ArrayAdapter<Alarm> {
	
	/**
	 * Row layout resource, inflated for each row that has no recycled view to reuse.
	 */
	private int layout;	
	private FragmentManager fm;
    private AlarmSQLiteFunctions sqLiteFunctions;
    private AlarmManagerUtils alarmManagerUtils;
    private LayoutInflater layoutInflater;
    private AudioManager audioManager;
	
	/**
	 * The list starts empty, and callers fill it through refresh. The adapter builds its own
	 * database and scheduling helpers from its context.
	 */
	public AlarmAdapter(Context context, int layout, FragmentManager fm) {
		super(context, layout);		
		this.layout = layout;
		this.fm = fm;
        this.sqLiteFunctions = new AlarmSQLiteFunctions(getContext());	
        this.alarmManagerUtils = new AlarmManagerUtils(getContext());
        this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		View view = convertView;		
		if(view==null) {			
			// Inflated without a parent, so the root's layout parameters from the XML are not
			// applied by the list.
			view = layoutInflater.inflate(this.layout, null);		
		}		
		// Alarm fields are held as strings, so parseInt throws NumberFormatException if a stored
		// value is not a whole number.
		final int id = Integer.parseInt(getItem(position).getId());
		final int active = Integer.parseInt(getItem(position).getActive());
		final int vibrate =  Integer.parseInt(getItem(position).getVibrate());
		Integer.parseInt(getItem(position).getVolume());
		
		TextView tvActive = (TextView) view.findViewById(R.id.textViewAlarmActive);
		LinearLayout llColor = (LinearLayout) view.findViewById(R.id.linearLayoutActive);
		llColor.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {								
				// active is captured when the row is drawn. Each change reloads the list and
				// redraws the rows, so a tap acts on the state the row shows: for example, 0
				// becomes "1" and the alarm is scheduled.
				if(active==0){
					getItem(position).setActive("1");
				}else{
					getItem(position).setActive("0");
				}		
				updateAlarm(position);	
			}
		});
		
        switch (active) {        
        case 0:        	
        	tvActive.setText("Off");
        	llColor.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            break;   
        case 1:        
        	tvActive.setText("On");
        	llColor.setBackgroundColor(getContext().getResources().getColor(R.color.green));
        	break;
        }
		
		CheckBox cbVibrate = (CheckBox) view.findViewById(R.id.checkBoxVibrate);
		// A reused row still holds the listener of the alarm it showed before.
		cbVibrate.setOnCheckedChangeListener(null);
		// The checked state is set while no listener is attached, so drawing a row never writes to
		// the database.
		switch (vibrate) {        
        case 0:         	
        	cbVibrate.setChecked(false);
            break;     
        case 1:   
        	cbVibrate.setChecked(true);
            break;     
        }	
		
		cbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {				
			        // The listener changes the list item itself, and updateAlarm then copies that
			        // item to the database and reschedules it.
			        if (isChecked) {
			            getItem(position).setVibrate("1");
			        } else {
			        	getItem(position).setVibrate("0");
			        }				
					updateAlarm(position);
			}
		});	
		
		TextView tvAlarmName = (TextView) view.findViewById(R.id.textViewAlarmName);
		tvAlarmName.setText(getItem(position).getName().toUpperCase());			
				
		Button btnAlarmHour = (Button) view.findViewById(R.id.btnAlarmHour);	
		
		int hour = Integer.parseInt(getItem(position).getHour());
		int minute = Integer.parseInt(getItem(position).getMinute());
		// Single-digit parts get a leading zero. For example, hour 7 and minute 5 show as 07:05,
		// and hour 14 with minute 5 shows as 14:05.
		if(hour>=0&&hour<=9&&minute>=0&&minute<=9){
			btnAlarmHour.setText("0" + getItem(position).getHour() + ":" + "0" + getItem(position).getMinute());
		} else if(hour>=0&&hour<=9){
			btnAlarmHour.setText("0" + getItem(position).getHour() + ":" + getItem(position).getMinute());
		} else if(minute>=0&&minute<=9){			
			btnAlarmHour.setText(getItem(position).getHour() + ":" + "0" + getItem(position).getMinute());
		} else {			
			btnAlarmHour.setText(getItem(position).getHour() + ":" + getItem(position).getMinute());
		}		

		btnAlarmHour.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {				
				// The fragment keeps only the row position, and the chosen time is applied in its
				// onTimeSet.
				DialogFragment newFragment = new TimePickerFragment(position);
				newFragment.show(fm,"");
			}
		});
		
		ImageView ivDelete = (ImageView) view.findViewById(R.id.imageViewDelete);
		ivDelete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {								
				// id was parsed when the row was drawn and is used to cancel the scheduled alarm.
				deleteSelectedItem(position, id);
			}
		});
		
		return view;
	}
	
	/**
	 * Replaces the whole list with the database contents and redraws it, so after each change the
	 * rows mirror the stored state.
	 */
	public void refresh(){
		this.clear();  
		this.addAll(sqLiteFunctions.getAllAlarmsFromDb());  
		this.notifyDataSetChanged(); 
	}
	
	/**
	 * The database row is deleted by the item's string id, and the alarm is cancelled by the int
	 * id. The reload comes last because it changes what position refers to.
	 */
	public void deleteSelectedItem(int position, int id){   
        this.sqLiteFunctions.deleteAlarm(getItem(position).getId());  
        this.alarmManagerUtils.stopAlarm(id);
        refresh(); 
    }
	
	private void updateAlarm(int position){
		// Every field, including id, is copied into a fresh Alarm so the update rewrites all
		// columns of the row whose id matches.
		Alarm alarm = new Alarm();   

		alarm.setId(getItem(position).getId());
		alarm.setName(getItem(position).getName());
		alarm.setHour(getItem(position).getHour());
		alarm.setMinute(getItem(position).getMinute());
		alarm.setVibrate(getItem(position).getVibrate());
		alarm.setVolume(getItem(position).getVolume());
		alarm.setActive(getItem(position).getActive());
		
		sqLiteFunctions.updateAlarmInDb(alarm);
		
		// Values are re-read from the list item, which the caller has already changed, so
		// scheduling uses the new state.
		int id = Integer.parseInt(getItem(position).getId());
		int hour = Integer.parseInt(getItem(position).getHour());
		int minute = Integer.parseInt(getItem(position).getMinute());
		int vibrate = Integer.parseInt(getItem(position).getVibrate());
		int volume = Integer.parseInt(getItem(position).getVolume());
		int active =  Integer.parseInt(getItem(position).getActive());
		
		// An active alarm is rescheduled even when only vibrate changed, so its pending intent
		// carries the new extras. An inactive alarm is cancelled instead.
		if(active==1){						
			alarmManagerUtils.startAlarm(id, hour, minute, vibrate, volume);
		}else{
			alarmManagerUtils.stopAlarm(id);
		}		
		refresh();	
	}
	
	/**
	 * Time picker for one row. It opens at the current time rather than the alarm's stored time,
	 * in the device's 12/24-hour format. It edits the main screen's adapter, which after recreation
	 * is the new list's.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

		/**
		 * Row index into the main screen's adapter. It survives recreation through
		 * onSaveInstanceState.
		 */
		private int position;
		
		/**
		 * The system uses this no-argument constructor when it recreates the fragment, and
		 * position is then restored from the saved bundle.
		 */
		public TimePickerFragment() {
		}
		
		public TimePickerFragment(int position){
			this.position=position;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// After recreation the field starts at 0, so it is read back from the bundle written
			// in onSaveInstanceState.
			if(savedInstanceState != null){
				position=savedInstanceState.getInt("position");
			}
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {		
			// The fragment goes through MainActivity's static adapter rather than a held
			// reference. Hour is stored as 0–23 text, for example "7", and padding is added only
			// when the row is drawn.
			MainActivity.adapter.getItem(position).setHour(String.valueOf(hourOfDay));
			MainActivity.adapter.getItem(position).setMinute(String.valueOf(minute));			
			MainActivity.adapter.updateAlarm(position);	
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("position", position);
		}
	}	
}
