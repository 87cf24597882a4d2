/*
 * Started service that plays sound through one shared MediaPlayer. onCreate registers an inner
 * receiver for CTL_ACTION broadcasts, and the integer "control" extra of each broadcast picks one
 * of three raw sounds for playRaw. A second path, playMusic, plays files from mMusicFileList and
 * re-invokes itself from a completion listener to loop through the list; the handler starts that
 * chain at the first file. Both paths reset the same player, so a new request cuts off whatever is
 * playing.
 */
package com.alrenix.userpublicnumber.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alrenix.userpublicnumber.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WJMediaPlayerService extends Service {

	private static final String TAG = "WJMediaPlayerService";
	private MediaPlayer mMediaPlayer;
	public static final String CTL_ACTION = "com.alrenix.control.action";
	private mMusicReceiver mMusicServiceReceiver;
	private AudioManager mAudioManager;

	private Context mContext;

	/**
	 * Playlist for playMusic, indexed by mCurrentPlayerPositon, which starts at 0.
	 */
	private List<File> mMusicFileList = new ArrayList<File>();

	private int mCurrentPlayerPositon;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		mMusicServiceReceiver = new mMusicReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CTL_ACTION);
		// The receiver is an inner class, so the broadcasts it handles reach playRaw on this
		// service instance.
		registerReceiver(mMusicServiceReceiver, filter);
		mContext = this;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
	}

	private void playMusic(String resource){
	    try {
            // reset returns the player to the idle state, which setDataSource needs when the
            // player was already prepared or playing.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(resource);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Wraps to the start after the last file: with three files, position 2 goes
                    // back to 0, and any earlier position advances by one.
                    if(mCurrentPlayerPositon == mMusicFileList.size()-1){
                        mCurrentPlayerPositon = 0;
                    }else{
                        mCurrentPlayerPositon++;
                    }
                    playMusic(mMusicFileList.get(mCurrentPlayerPositon).getAbsolutePath());
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	private void playRaw(int resource) {
		try {

			AssetFileDescriptor file = mContext.getResources().openRawResourceFd(
					resource);
			try {

		        mMediaPlayer.reset();
				mMediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
			} finally {
				// Closed in finally so the resource descriptor is released even if reset or
				// setDataSource throws.
				file.close();
			}

			mMediaPlayer.prepare();
			mMediaPlayer.start();

		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			// The failed player is released and replaced with a fresh one, so later calls on
			// mMediaPlayer still work.
			mMediaPlayer.release();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
	public class mMusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which, like any value other than 0, 1 or 2, falls to
			// default and plays nothing.
			int control = intent.getIntExtra("control", -1);
			switch (control) {
			case 0:
				playRaw(R.raw.car);
				break;
			case 1:
				playRaw(R.raw.boat);
				break;
			case 2:
				playRaw(R.raw.plane);
				break;
			default:
				break;

			}
		}
	}

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Ignores the message content and plays the first file whenever the list has any.
            if(mMusicFileList != null && !mMusicFileList.isEmpty()){
                playMusic(mMusicFileList.get(0).getAbsolutePath());
            }
        }
    };
}
