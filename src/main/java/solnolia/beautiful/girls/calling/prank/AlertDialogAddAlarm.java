/*
 * Dialog fragment where the user names an alarm, picks a time and chooses whether it vibrates. OK
 * saves the alarm to the local database, refreshes the list adapter and, when the insert returns a
 * positive row id, starts the alarm through AlarmManagerUtils. Typed and chosen values survive
 * recreation through onSaveInstanceState and are read back in onCreateDialog. There the adapter
 * comes from MainActivity's static field, because recreation uses the no-argument constructor,
 * which leaves it null. Every alarm is saved with volume 15.
 */
package solnolia.beautiful.girls.calling.prank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TimePicker;

public class AlertDialogAddAlarm extends DialogFragment {


    private EditText etAlarmName;

    /**
     * Refreshed after each save; null when built by the no-argument constructor until it is
     * restored from MainActivity.adapter.
     */
    private AlarmAdapter adapter;

    private int hour;
    private int min;
    private int volume;
    private int vibrate;

    private Context context;


    private CheckBox cbVibrate;

    private AudioManager audioManager;


    public AlertDialogAddAlarm() {
        this(null);
    }

    public AlertDialogAddAlarm(AlarmAdapter adapter) {
        this.adapter = adapter;
        // -1 marks hour, min, vibrate and volume as not yet set; they change only through the
        // listeners, a restore, or OK.
        this.hour = -1;
        this.min = -1;
        this.vibrate = -1;
        this.volume = -1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        super.onCreateDialog(savedInstanceState);

        // The application context is used for the audio service and the database helper in
        // addAlarm.
        context=getActivity().getApplicationContext();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view=inflater.inflate(R.layout.custom_dialog_add_alarm, null);

        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        alertDialog.setView(view);


        etAlarmName=(EditText) view.findViewById(R.id.editTextName);
        final TimePicker timePicker=(TimePicker) view.findViewById(R.id.timePicker);

        // Tracks the picker's time in hour and min so onSaveInstanceState can store it; OK reads
        // the picker directly instead.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                hour=hourOfDay;
                min=minute;

            }
        });

        cbVibrate=(CheckBox) view.findViewById(R.id.checkBoxVibrate);

        cbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    cbVibrate.setChecked(true);

                }else{

                    cbVibrate.setChecked(false);

                }

            }
        });

        // Restores the typed name and chosen values when the dialog is recreated, for example
        // after rotation; the adapter is then the one the recreated list set.
        if(savedInstanceState != null){
            adapter=MainActivity.adapter;
            etAlarmName.setText(savedInstanceState.getString("name"));
            hour=savedInstanceState.getInt("hour");
            min=savedInstanceState.getInt("minute");
            vibrate=savedInstanceState.getInt("vibrate");

        }


        Button btnOk = (Button) view.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name=etAlarmName.getText().toString();

                // Fixed volume for every new alarm; the saved state stores the same value as "15".
                volume=15;

                if(cbVibrate.isChecked()){
                    vibrate=1;
                }else{
                    vibrate=0;
                }

                // Read from the picker rather than the fields, so the time is correct even when
                // the change listener never fired.
                int hour=timePicker.getCurrentHour();
                int minute=timePicker.getCurrentMinute();

                addAlarm(name,hour,minute,vibrate,volume);


            }
        });

        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });


        return alertDialog.create();
    }



    /**
     * Añade una nueva alarma a la base de datos local y al AlarmManager
     * */
    private void addAlarm(String name,int hour,int minute,int vibrate,int volume){

        AlarmSQLiteFunctions sqliteFunctions = new AlarmSQLiteFunctions(context);
        // Alarm takes every value as a string, e.g. hour 7 becomes "7" and vibrate 1 becomes "1".
        Alarm alarm = new Alarm(name, String.valueOf(hour),String.valueOf(minute),String.valueOf(vibrate),String.valueOf(volume));

        /**Guardamos la alarma en la Base de datos local**/
        long id=sqliteFunctions.saveAlarmInDb(alarm);

        // The refresh comes before the id check, so the list reloads even when the insert returned
        // no positive id.
        adapter.refresh();

        // Only a positive row id starts a system alarm, and that id is passed as an int to
        // startAlarm, e.g. row 3 gives alarm 3.
        if(id > 0){

            AlarmManagerUtils alarmManagerUtils = new AlarmManagerUtils(context);

            alarmManagerUtils.startAlarm((int) id, hour, minute, vibrate, volume);

        }


        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("name", etAlarmName.getText().toString());
        // Volume is stored as a string while the rest are ints, and onCreateDialog does not read
        // it back.
        outState.putString("volume", "15");
        outState.putInt("hour",hour);
        outState.putInt("minute",min);
        outState.putInt("vibrate",vibrate);

    }



}
