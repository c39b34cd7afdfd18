/*
 * Full-screen alert shown when an alarm fires: it plays the default ringtone, vibrates in a loop
 * when asked to, and shows a randomly chosen picture with a caption. onCreate copies the vibrate
 * and volume extras into static fields before adding the fragment, and the fragment reads those
 * fields while building its view. The fragment also stores the player and vibrator on the
 * activity. Back stops both and calls the ad methods on MainActivity, while the fragment's close
 * area stops both and finishes the activity. onDestroy releases the player and cancels vibration.
 */
package solnolia.beautiful.girls.calling.prank;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class AlarmAlertActivity extends ActionBarActivity {
	
	/**
	 * Set by the fragment in onCreateView. onDestroy and onBackPressed use it, so they rely on the
	 * fragment having built its view first.
	 */
	MediaPlayer player;
	private Vibrator vibrator;
	Context c=this;
	/**
	 * These fields are static so that the static fragment class can read them directly; each new
	 * alert overwrites them.
	 */
	private static int vibrate =0, volume=10;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_alarm_alert);	
		
		// getExtras() is expected to be non-null here; the receiver always puts both extras.
		vibrate =  getIntent().getExtras().getInt("vibrate");
		volume =  getIntent().getExtras().getInt("volume");
		
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onStop() {
	    super.onStop();    
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    player.release();
	    vibrator.cancel();
	}
	
	
	@Override
	public void onBackPressed(){
		// super is not called, so back leaves the screen open and only silences it.
		player.stop();
		vibrator.cancel();
		MainActivity.startAppAd.showAd();		
		MainActivity.startAppAd.loadAd();
	}
	
	
	public static class PlaceholderFragment extends Fragment {

		private MediaControls mediaControls;
				

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main2,
					container, false);
			Context context = getActivity().getApplicationContext();		
			final AlarmAlertActivity activity = (AlarmAlertActivity) getActivity();
     	    // The player is created on the activity, so the activity's stop and release calls act
     	    // on this same instance.
     	    activity.player = MediaPlayer.create(activity, Settings.System.DEFAULT_RINGTONE_URI);
     	    
     	    activity.player.start();
     	     
		      activity.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		      // vibrate is the static field set in onCreate before this fragment was added.
		      switch (vibrate) {        
		      case 0:         	
		    	// A duration of zero milliseconds, so the device does not vibrate.
		    	activity.vibrator.vibrate(0);
		           break;     
		      case 1:   
		    	  // The pattern starts at once, vibrates for 200 ms and pauses for 25 ms. Repeat
		    	  // index 0 loops it from the start until cancel() is called.
		    	  long[] pattern = {0, 200, 25};
			      activity.vibrator.vibrate(pattern,0);
		           break;     
		      }		      
			  
		      ImageView ivPicture=(ImageView)rootView.findViewById(R.id.imageView);
		      Random random=new Random();
		      
		      TextView tvName=(TextView)rootView.findViewById(R.id.textView);
		      // nextInt(11) gives 0–10, so pictureNumber ranges over 1–11.
		      int pictureNumber=random.nextInt(11)+1;
		      
		      if(pictureNumber==0){
		    	  ivPicture.setImageResource(R.drawable.a); 
		    	  tvName.setText("Amanda Fox");  
		    	  
		      }
		      
		      else if(pictureNumber==1){
		    	  ivPicture.setImageResource(R.drawable.a); 
		    	  tvName.setText("Silvia Lugano");  
		    	  
		      }
		      else if(pictureNumber==2){
		    	  tvName.setText("Romina Beluchio");
		    	  ivPicture.setImageResource(R.drawable.b);
		    	   
		      }
		      else if(pictureNumber==3){
		    	  tvName.setText("Agata pittsburg");
		    	  ivPicture.setImageResource(R.drawable.c);
		    	  
		      }
		      else if(pictureNumber==4){
		    	  ivPicture.setImageResource(R.drawable.d);
		    	  tvName.setText("Samanta Ros");  
		    	   
		      }
		      else if(pictureNumber==5){
		    	  ivPicture.setImageResource(R.drawable.e); 
		    	  tvName.setText("Maria Everhold");  
		      }
		      else if(pictureNumber==6){
		    	  tvName.setText("Susan Sigfred");
		    	  ivPicture.setImageResource(R.drawable.f);
		    	  
		      }
		      else if(pictureNumber==7){
		    	  tvName.setText("Amaia Court");
		    	  ivPicture.setImageResource(R.drawable.g);
		    	   
		      }
		      else if(pictureNumber==8){
		    	  tvName.setText("Lidia Amores");
		    	  ivPicture.setImageResource(R.drawable.h);
		    	   
		      }
		      else if(pictureNumber==9){
		    	  tvName.setText("Monica Stinson");
		    	  ivPicture.setImageResource(R.drawable.i);
		    	   
		      }
		      else if(pictureNumber==10){
		    	  tvName.setText("Miriam Benítez");
		    	  ivPicture.setImageResource(R.drawable.j);
		    	   
		      }
		      else if(pictureNumber==11){
		    	  tvName.setText("Carla Bernnet");
		    	  ivPicture.setImageResource(R.drawable.k);
		    	  
		      }
		      
			// The close area stops sound and vibration and then finishes the activity, whose
			// onDestroy releases the player.
			LinearLayout btnStopAlarm = (LinearLayout) rootView.findViewById(R.id.closer);
			btnStopAlarm.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {					
					activity.player.stop();
					activity.vibrator.cancel();
					getActivity().finish();
				}				
			});
			return rootView;
		}
	}
	
}
