/*
 * Tests the path from a fired alarm to the alert screen and back. The broadcast takes a wake lock
 * and starts the alert with the alarm's vibrate and volume. The alert plays the ringtone, vibrates
 * in a repeating pattern and shows one of eleven pictures with text. It stops everything on close
 * or on back. The last test checks the sound helper on its own.
 */
package solnolia.beautiful.girls.calling.prank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

/**
 * An alarm going off: the broadcast, the alert screen, and the sound helper.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    @Before
    public void ringtoneAndMainScreen() {
        // The shadow media player only prepares sources it has been told about, so the default
        // ringtone is registered with a thirty-second length before any alert plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The alert screen shows its ads through the main screen's StartApp instance.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Volume is always 15 here; only vibrate changes between tests.
     */
    private ActivityController<AlarmAlertActivity> alert(int vibrate) {
        Intent intent = new Intent(context, AlarmAlertActivity.class).putExtra("vibrate", vibrate).putExtra("volume", 15);
        return Robolectric.buildActivity(AlarmAlertActivity.class, intent).setup();
    }

    @Test
    public void scheduledAlarmWakesTheScreenAndOpensTheAlert() {
        // The arguments are id 4, 7:30, vibrate 1 and volume 15, and the started alert's extras
        // must carry the last two.
        new AlarmManagerUtils(context).startAlarm(4, 7, 30, 1, 15);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("vibrate", -1));
        assertEquals(15, started.getIntExtra("volume", -1));

        // A broadcast with no extras still starts the alert, with vibrate and volume both falling
        // back to 0.
        new AlarmBroadcastReceiver().onReceive(context, new Intent());
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("vibrate", -1));
        assertEquals(0, started.getIntExtra("volume", -1));
    }

    @Test
    public void alertRingsVibratesShowsAPictureAndCloses() {
        AlarmAlertActivity activity = alert(1).get();
        assertTrue(activity.player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern is no delay, 200 ms on and 25 ms off. Repeat index 0 loops it from the start
        // until it is stopped.
        assertArrayEquals(new long[] {0, 200, 25}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());

        List<Integer> pictures = Arrays.asList(R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e,
                R.drawable.f, R.drawable.g, R.drawable.h, R.drawable.i, R.drawable.j, R.drawable.k);
        ImageView picture = (ImageView) activity.findViewById(R.id.imageView);
        // The picture comes from a fixed set of eleven drawables, so the test checks membership
        // instead of one resource.
        assertTrue(pictures.contains(shadowOf(picture.getDrawable()).getCreatedFromResId()));
        assertFalse(((TextView) activity.findViewById(R.id.textView)).getText().toString().isEmpty());

        activity.findViewById(R.id.closer).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.player).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedAlertRingsAndVibratesAgain() {
        // Recreation builds a new activity. Sound, vibration and picture must all start again
        // instead of being lost with the old instance.
        AlarmAlertActivity activity = alert(1).recreate().get();
        assertTrue(activity.player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(activity.findViewById(R.id.imageView).isShown());
    }

    @Test
    public void backStopsTheAlarmAndShowsAnAd() {
        AlarmAlertActivity activity = alert(1).get();
        int mark = TestSupport.mark();
        activity.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.player).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        // Back shows an ad as well as stopping the alarm, and the log line confirms it.
        assertTrue(TestSupport.printedSince(mark).contains("STARTAPP showAd"));
    }

    @Test
    public void mediaControlsLoopOneSoundOnTheMusicStream() {
        // The helper plays an android.resource URI built from the id, so that exact URI is
        // registered with a one-second length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.drawable.a),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaControls controls = new MediaControls(context, R.drawable.a);
        assertTrue(controls.isStopped());
        controls.play();
        // A second helper playing another sound does not stop the first, so each instance keeps
        // its own player.
        new MediaControls(context, R.drawable.b).play();
        assertTrue(controls.isPlaying());
        controls.pause();
        assertFalse(controls.isPlaying());
        controls.resume();
        assertTrue(controls.isPlaying());
        controls.stop();
        assertTrue(controls.isStopped());
        assertFalse(controls.isPlaying());

        // volumeOn sets the music stream to the given step; volumeOff makes isVolume false again.
        controls.volumeOn(5);
        assertEquals(5, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(controls.isVolume());
        controls.volumeOff();
        assertFalse(controls.isVolume());
    }
}
