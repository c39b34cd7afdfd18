/*
 * Plays a raw sound resource on loop and sets the music stream's volume. The MediaPlayer is
 * static, so every instance shares one player. play does nothing while a player exists, and stop
 * or forceStop releases it from anywhere. The sound and context given to an instance matter only
 * when that instance creates the player.
 */
package solnolia.beautiful.girls.calling.prank;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaControls {

    private AudioManager am;

    /**
     * null means stopped; non-null means the player exists and is either playing or paused.
     */
    private static MediaPlayer mp;
    private final int STREAM_TYPE=AudioManager.STREAM_MUSIC;
    private int sound;

    private Context context;



    public MediaControls(Context context,int sound){

        this.am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.context=context;
        this.sound=sound;


    }



    public static void forceStop(){

        if(mp!=null){

            mp.stop();
            mp.release();
            // Nulling after release lets play create a fresh player and keeps isStopped accurate.
            mp=null;

        }

    }


    public void play() {

        if(mp==null){
            mp= MediaPlayer.create(context,sound);
            mp.setLooping(true);
            mp.start();
        }




    }

    public void stop(){

        if(mp!=null){

            mp.stop();
            mp.release();
            mp=null;

        }

    }


    public void resume() {

        if(mp!=null) {

            // Seeks to the current position and starts again, so playback resumes where pause left
            // it.
            int position = mp.getCurrentPosition();
            mp.seekTo(position);
            mp.start();

        }

    }

    public void pause() {

        if(mp!=null){

            mp.pause();

        }

    }



    public boolean isPlaying(){

        if(mp!=null){

            return mp.isPlaying();

        }else{
            return false;
        }

    }

    public boolean isStopped(){

        if(mp==null){
            return true;
        }else{
            return false;
        }

    }

    public void volumeOn(){

        // Sets stream index 100 with flags 0, so no volume UI is shown.
        am.setStreamVolume(STREAM_TYPE, 100, 0);

    }

    public void volumeOn(int volume){

        am.setStreamVolume(STREAM_TYPE, volume, 0);

    }

    public void volumeOff(){

        am.setStreamVolume(STREAM_TYPE, 0, 0);

    }

    public boolean isVolume(){

        // True for any index from 1 to 100; 0 counts as muted.
        if((am.getStreamVolume(STREAM_TYPE)>0)&&(am.getStreamVolume(STREAM_TYPE)<=100)){
            return true;
        }else{
            return false;
        }

    }

}
