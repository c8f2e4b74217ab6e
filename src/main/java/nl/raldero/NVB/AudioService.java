package nl.raldero.NVB;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays R.raw.verjaardagsspel_1 once and fades it out. After startAfter ms the volume drops by
 * fadeVolume every fadeDelay ms. From 1.0 in steps of 0.025 that is about 40 steps of 150 ms,
 * roughly 6 s after the 5 s wait.
 */
public class AudioService extends Service {
	private static final String TAG = "AudioService";
	private int startAfter = 5000;
	private int fadeDelay = 150;
	private float fadeVolume = 0.025f;
	private float curVolume = 1;
	
	private static Timer myTimer;
	private static MediaPlayer player;
	
	private Thread t;
	
	private volatile boolean isDestroying = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Set first, so the timer task takes the stop path on its next tick.
		isDestroying = true;
		
		if (player != null) {
			player.stop();
			player.release();
			// The next service's start finds no released player of this one.
			player = null;
		}
		
		// The start thread may not have made the timer yet.
		if (myTimer != null) {
			myTimer.purge();
			myTimer.cancel();
		}
		t.interrupt();
		t = null;
		
	  	Log.d(TAG, "onDestroy");
	  	
	  	stopSelf();
	}
	
	@Override
	public void onStart(final Intent intent, final int startId) {
	  	t = new Thread("MyService("+startId+")") { public void run() { _onStart(intent,startId); } };
	  	t.start();
	  }

	/**
	 * Runs on the thread made in onStart.
	 */
	private void _onStart(Intent intent, int startId) {
	  	Log.d(TAG, "onStart");
	  	
	  	// Cleared on each start because the timer stops the service as soon as it sees this flag
	  	// set.
	  	isDestroying = false;
	  	// A start while the tune still plays replaces it and its fade, at full volume.
	  	curVolume = 1;
	  	if (myTimer != null) {
	  		myTimer.cancel();
	  	}
	  	if (player != null) {
	  		player.release();
	  	}
	    	 
        player = MediaPlayer.create(this, R.raw.verjaardagsspel_1);
        player.setLooping(false); 
        player.start(); 

        // fade the music out step by step after the start delay
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {          
          @Override
          public void run() {             
              curVolume = curVolume - fadeVolume;
              
              // stopSelf leads to onDestroy, which releases the player and cancels this timer.
              if (isDestroying || curVolume <= 0) {
            	  stopSelf();
              } else {
	              if (player.isPlaying()) {
	            	  player.setVolume(curVolume, curVolume);
	              }
              }
          }
        }, startAfter, fadeDelay);
	}
}
