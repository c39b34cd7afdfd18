/*
 * Tests the alarm list screen as a user reaches it from the launcher. It covers the start-up ads
 * and rating dialog, adding an alarm through the add dialog, and editing a row's active flag,
 * vibrate box and time. It also covers deleting, recycled rows, dialogs surviving recreation, and
 * the database's name search and update. Each check acts through the screen and then reads both
 * the database and the shadow alarm manager. That way one test covers the row, the stored alarm
 * and the scheduled daily alarm together.
 */
package solnolia.beautiful.girls.calling.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * The alarm list screen, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Idling the main looper runs the work the screen posts during start, such as its first
     * dialogs, before the tests look at them.
     */
    private MainActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * populateItems makes the shadow list build its row views, so getChildAt can return them
     * without a real layout pass.
     */
    private View row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listViewAlarms);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads straight from the database, so assertions see what was stored and not what the list
     * shows.
     */
    private List<Alarm> saved() {
        return new AlarmSQLiteFunctions(context).getAllAlarmsFromDb();
    }

    @Test
    public void startShowsTheListAndTheRatingDialogThatOnlyItsButtonsClose() {
        int mark = TestSupport.mark();
        MainActivity activity = launch();

        String printed = TestSupport.printedSince(mark);
        // Start-up initialises the ad SDK and shows a splash ad and a slider ad, read back from
        // the log.
        assertTrue(printed.contains("STARTAPP init"));
        assertTrue(printed.contains("STARTAPP showSplash"));
        assertTrue(printed.contains("STARTAPP showSlider"));
        assertEquals("Prank Alarm", activity.getSupportActionBar().getTitle());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listViewAlarms)).getCount());
        assertTrue(activity.findViewById(R.id.imageViewAddAlarm).isShown());

        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals(activity.getString(R.string.girl), text(rating.getWindow().getDecorView(), R.id.text));
        // The dialog is not cancelable, so back or an outside tap cannot close it; only its
        // buttons do, as the click below shows.
        assertFalse(shadowOf(rating).isCancelable());

        mark = TestSupport.mark();
        rating.findViewById(R.id.button).performClick();
        assertTrue(TestSupport.printedSince(mark).contains("STARTAPP showAd"));
        assertFalse(rating.isShowing());
    }

    @Test
    public void rateButtonOpensTheStorePageAndMenuShowsAnAd() {
        MainActivity activity = launch();
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.button2).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names this app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=solnolia.beautiful.girls.calling.prank", store.getDataString());
        assertFalse(rating.isShowing());

        int mark = TestSupport.mark();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.stara));
        assertTrue(TestSupport.printedSince(mark).contains("STARTAPP showAd"));
    }

    @Test
    public void addDialogSavesTheAlarmListsItAndSetsItDaily() {
        MainActivity activity = launch();
        int mark = TestSupport.mark();
        // Opening the add dialog also shows an ad; idling lets the dialog appear.
        activity.findViewById(R.id.imageViewAddAlarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.printedSince(mark).contains("STARTAPP showAd"));

        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editTextName)).setText("Wake up");
        TimePicker picker = (TimePicker) add.findViewById(R.id.timePicker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        ((CheckBox) add.findViewById(R.id.checkBoxVibrate)).setChecked(true);
        add.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Values are stored as strings without padding, and a new alarm is saved as active.
        List<Alarm> saved = saved();
        assertEquals(1, saved.size());
        Alarm alarm = saved.get(0);
        assertEquals("Wake up", alarm.getName());
        assertEquals("7", alarm.getHour());
        assertEquals("5", alarm.getMinute());
        assertEquals("1", alarm.getVibrate());
        assertEquals("1", alarm.getActive());

        View row = row(activity, 0);
        // The row shows the name in capitals and the time padded to two digits.
        assertEquals("WAKE UP", text(row, R.id.textViewAlarmName));
        assertEquals("07:05", text(row, R.id.btnAlarmHour));
        assertEquals("On", text(row, R.id.textViewAlarmActive));
        assertTrue(((CheckBox) row.findViewById(R.id.checkBoxVibrate)).isChecked());

        ShadowAlarmManager.ScheduledAlarm set = alarms.peekNextScheduledAlarm();
        // The alarm repeats daily, and its pending intent uses the database id as its request
        // code, so each alarm can be found again to cancel it.
        assertEquals(AlarmManager.INTERVAL_DAY, set.interval);
        assertEquals(Integer.parseInt(alarm.getId()), shadowOf(set.operation).getRequestCode());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(1, shadowOf(set.operation).getSavedIntent().getIntExtra("vibrate", -1));

        activity.findViewById(R.id.imageViewAddAlarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        ((EditText) cancelled.findViewById(R.id.editTextName)).setText("Never");
        // Cancel closes the dialog without saving, so there is still only one alarm.
        cancelled.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());
        assertEquals(1, saved().size());
    }

    @Test
    public void rowEditsAreSavedAndTheAlarmFollowsThem() {
        // Seeded inactive with vibrate off; the returned id is the row id the alarm must use.
        long id = new AlarmSQLiteFunctions(context).saveAlarmInDb(new Alarm(null, "nap", "14", "30", "0", "15", "0"));
        MainActivity activity = launch();
        View row = row(activity, 0);
        assertEquals("Off", text(row, R.id.textViewAlarmActive));
        // Inactive rows are white and active rows are green.
        assertEquals(context.getResources().getColor(R.color.white),
                ((ColorDrawable) row.findViewById(R.id.linearLayoutActive).getBackground()).getColor());

        // Turning the alarm on saves "1" and schedules it under the row's id.
        row.findViewById(R.id.linearLayoutActive).performClick();
        assertEquals("1", saved().get(0).getActive());
        assertEquals(id, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
        row = row(activity, 0);
        assertEquals("On", text(row, R.id.textViewAlarmActive));
        assertEquals(context.getResources().getColor(R.color.green),
                ((ColorDrawable) row.findViewById(R.id.linearLayoutActive).getBackground()).getColor());

        // The vibrate box writes straight to the database.
        row.findViewById(R.id.checkBoxVibrate).performClick();
        assertEquals("1", saved().get(0).getVibrate());

        row = row(activity, 0);
        row.findViewById(R.id.btnAlarmHour).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A new time updates the stored hour and minute, reschedules the alarm at 9:45 and redraws
        // the row as 09:45.
        picker.updateTime(9, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9", saved().get(0).getHour());
        assertEquals("45", saved().get(0).getMinute());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertEquals("09:45", text(row(activity, 0), R.id.btnAlarmHour));

        // Turning the alarm off saves "0" and cancels it.
        row(activity, 0).findViewById(R.id.linearLayoutActive).performClick();
        assertEquals("0", saved().get(0).getActive());
        assertNull(alarms.peekNextScheduledAlarm());

        // An alarm is scheduled by hand so the test shows that delete cancels one, not merely that
        // none exists.
        new AlarmManagerUtils(context).startAlarm((int) id, 9, 45, 1, 15);
        row(activity, 0).findViewById(R.id.imageViewDelete).performClick();
        assertTrue(saved().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listViewAlarms)).getCount());
    }

    @Test
    public void aReusedRowLeavesThePreviousAlarmsVibrateAlone() {
        new AlarmSQLiteFunctions(context).saveAlarmInDb(new Alarm(null, "nap", "14", "30", "0", "15", "0"));
        new AlarmSQLiteFunctions(context).saveAlarmInDb(new Alarm(null, "run", "6", "0", "1", "15", "0"));
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.listViewAlarms);
        // Row 0's view is passed back as convertView for position 1. Rebinding it to run must show
        // run's vibrate without writing it into nap, whose listener the view held before.
        View reused = list.getAdapter().getView(1, row(activity, 0), list);
        assertTrue(((CheckBox) reused.findViewById(R.id.checkBoxVibrate)).isChecked());
        assertEquals("0", saved().get(0).getVibrate());
        assertEquals("1", saved().get(1).getVibrate());
    }

    @Test
    public void dialogsOpenOverTheListComeBackWhenTheScreenIsRecreated() {
        new AlarmSQLiteFunctions(context).saveAlarmInDb(new Alarm(null, "nap", "14", "30", "0", "15", "0"));
        new AlarmSQLiteFunctions(context).saveAlarmInDb(new Alarm(null, "run", "6", "0", "0", "15", "0"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A time picker for the second row and an add dialog are both left open before recreation.
        row(controller.get(), 1).findViewById(R.id.btnAlarmHour).performClick();
        controller.get().findViewById(R.id.imageViewAddAlarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextName)).setText("Wake up");

        // After recreation the add dialog returns with its typed name. OK still saves a third
        // alarm beside the two seeded ones and adds it to the new list.
        MainActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("Wake up", ((EditText) add.findViewById(R.id.editTextName)).getText().toString());
        add.findViewById(R.id.btnOk).performClick();
        assertEquals(3, saved().size());
        assertEquals(3, ((ListView) activity.findViewById(R.id.listViewAlarms)).getCount());

        // The time picker has to be found among all shown dialogs because the add dialog was the
        // latest. Answering it must still change the second alarm.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof TimePickerDialog && shown.isShowing()) {
                ((TimePickerDialog) shown).updateTime(9, 45);
                ((TimePickerDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        assertEquals("9", saved().get(1).getHour());
        assertEquals("09:45", text(row(activity, 1), R.id.btnAlarmHour));
    }

    @Test
    public void searchFindsAlarmsByPartOfTheirName() {
        AlarmSQLiteFunctions store = new AlarmSQLiteFunctions(context);
        store.saveAlarmInDb(new Alarm("Morning run", "6", "0", "0", "15"));
        store.saveAlarmInDb(new Alarm("Gym", "18", "0", "1", "15"));
        store.saveAlarmInDb(new Alarm("Sunday morning", "9", "0", "0", "15"));

        // Matches the text anywhere in the name and returns results in insertion order; no match
        // gives an empty list.
        List<Alarm> found = store.searchAlarmNameInDb("orn");
        assertEquals(2, found.size());
        assertEquals("Morning run", found.get(0).getName());
        assertEquals("Sunday morning", found.get(1).getName());
        assertTrue(store.searchAlarmNameInDb("xyz").isEmpty());
        // Update returns false for null and for an id that has no row.
        assertFalse(store.updateAlarmInDb(null));
        assertFalse(store.updateAlarmInDb(new Alarm("99", "none", "1", "1", "0", "15", "1")));
    }
}
