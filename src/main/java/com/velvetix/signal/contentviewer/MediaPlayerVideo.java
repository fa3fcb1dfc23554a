package com.velvetix.signal.contentviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.StorageHelper;

import java.io.File;

/**
 * Main activity class to play video
 * 
 */
public class MediaPlayerVideo extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback, MediaController.MediaPlayerControl, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener {

	// Constants
	public static final String MEDIA = "media";
	public static final int LOCAL_AUDIO = 1;
	public static final int STREAM_AUDIO = 2;
	public static final int RESOURCES_AUDIO = 3;		
	public static final int LOCAL_VIDEO = 4;
	public static final int STREAM_VIDEO = 5;
	private static final String TAG = "MediaPlayerVideo";
	// Member variables
	private int mVideoWidth;
	private int mVideoHeight;
	private MediaPlayer mMediaPlayer;
	private VideoView mPreview;
	
	private MediaController mMediaController;
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private boolean isAudioFile = false;
	private SurfaceHolder holder;
	private int mCurrentBufferPercentage;
	PowerManager objPowerManager = null;
	PowerManager.WakeLock objWakeLock = null;
	private String path = "";
	/**
	 * Overwritten from the CONTROLS extra in onPostResume. When false, no media controller is
	 * created.
	 */
	private boolean controls = true;
	/**
	 * This flag also gates seekTo and is passed as the controller's useFastForward argument.
	 */
	private boolean allowBackButton = true;
	/**
	 * True while a seek is in flight. start() is ignored until onSeekComplete clears it.
	 */
	private boolean mSeekToPlay = false;
	/**
	 * Set by pause() and applied once by the next startVideoPlayback. Zero means start from the
	 * beginning.
	 */
	private int pausePosition = 0;

	private ImageView imgView = null;

	/**
	 * Closes the player only when back navigation is allowed
	 */
	@Override
	public void onBackPressed() {
		if (allowBackButton) {
			finish();
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Bundle b = getIntent().getExtras();
		path = b.getString("FILE");
		isAudioFile = b.getBoolean("isAudio");
		// getBoolean defaults to false, so back navigation is disabled unless the caller passes
		// AllowBackButton=true.
		allowBackButton = b.getBoolean("AllowBackButton");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(SignalSetup.sdk_mediaplayer);

		final Window window = getWindow();
		imgView = (ImageView) findViewById(SignalSetup.sdk_mediaPlayer_imageview);
		if (isAudioFile) {
			// Builds folder/<contentId>_<hash>. For example, content 42 gives ".../42_-1870263";
			// hashCode can be negative. Audio callers must supply THUMBNAIL_URL, or hashCode()
			// throws.
			String thumbnailPath = StorageHelper.getContentThumbnailFolder() + "/" + b.getLong("CONTENT_ID") + "_"
					+ b.getString("THUMBNAIL_URL").hashCode();
			File fThumbnailPath = new File(thumbnailPath);
			if (fThumbnailPath.exists())
				imgView.setImageURI(Uri.parse(thumbnailPath));
			else
				imgView.setImageResource(SignalSetup.logo);
		} else {
			// INVISIBLE keeps the image's layout space, so the video surface does not shift.
			imgView.setVisibility(ImageView.INVISIBLE);
		}
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING,
				WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	/**
	 * Called when the activity is resumed. Overrides the parent class method
	 * onPostResume and perform the following things:
	 * <ul>
	 * <li>It gets the content to be played from bundle
	 * <li>Creates the view and sets the view in media media controller
	 * <li>Sets the path and starts video playback
	 * </ul>
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

		// media player is null or the content not being played
		if ((mMediaPlayer == null) || (mMediaPlayer != null && !mMediaPlayer.isPlaying())) {
			objPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (objWakeLock != null && objWakeLock.isHeld())
				objWakeLock.release();
			// Video keeps the screen bright. Audio only keeps it dim.
			if (!isAudioFile)
				objWakeLock = objPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
			else
				objWakeLock = objPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
			objWakeLock.acquire();

			// Gets the content to be played from bundle, which is set during
			// starting of mediaplayer class
			Bundle b = getIntent().getExtras();
			path = b.getString("FILE");
			controls = b.getBoolean("CONTROLS");

			// Creates the view and sets the view in media media controller
			mPreview = (VideoView) findViewById(SignalSetup.sdk_surface);
			holder = mPreview.getHolder();
			// Playback begins in surfaceCreated, so nothing plays until the surface exists.
			holder.addCallback(this);
			// Needed on old platform versions. Newer ones set the type automatically.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		}
	}

	// Initializes the media controller to be used to stop, pause or start the
	// video.
	private void attachMediaController() {
		// Both MediaController and MediaPlayer instances should not be null.
		if (mMediaPlayer != null && mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			View anchorView = mPreview;
			mMediaController.setAnchorView(anchorView);
			mMediaController.setEnabled(true);
			// Starts playback directly, independent of the prepared/size-known gating in the
			// callbacks.
			mMediaPlayer.start();
			if (isAudioFile) {
				// A timeout of 0 keeps the controls on screen until hidden.
				mMediaController.show(0);
			}

		} else {
			if (mMediaPlayer == null) {
				SignalLogger.w(TAG, "attachMediaController mMediaPlayer is null.");
			}

			if (mMediaController == null) {
				SignalLogger.w(TAG, "attachMediaController mMediaController is null.");
			}
		}
	}

	/**
	 * Called when the system is ready to play the video. Performs the following
	 * major tasks:
	 * <ol>
	 * <li>Creates new instance of MediaPlayer media player and sets the path to
	 * be used
	 * <li>Sets audio stream type
	 * <li>Retries preparing the media player up to 15 times when preparation
	 * fails
	 * <li>Creates the media controller to control playback of video by user and
	 * attaches the same with instance of MediaPlayer media player
	 * <ol>
	 */
	private void playVideo() {
		SignalLogger.d(TAG, "PlayVideo -- Started");
		// Clears prepared and size flags from any earlier attempt, so stale state cannot start
		// playback early.
		doCleanUp();
		try {

			// An empty path shows the toast and returns without creating a player.
			if (path.equals("")) {
				Toast.makeText(this,
						"Please edit MediaPlayerDemo_Video Activity, and set the path variable to your media file path. Your media file must be stored on sdcard.",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Creates new instance of MediaPlayer media player and sets the
			// path to be used
			releaseMediaPlayer();
			mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setOnSeekCompleteListener(this);
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				boolean prepareSuccess = false;
				int prepareRetries = 0;
				// At most 15 prepare attempts with a 200 ms sleep after each failure, so up to 3 s
				// of sleep on the calling thread. If all fail, the dialog below is shown.
				do {

					try {
						mMediaPlayer.prepare();
						prepareSuccess = true;
					} catch (Exception e) {
						// Failures while resetting for the next attempt are ignored
						try {
							// reset() returns the player to idle, so the data source, display,
							// listeners and stream type must all be set again before the next
							// prepare.
							mMediaPlayer.reset();
							mMediaPlayer.setDataSource(path);
							mMediaPlayer.setDisplay(holder);
							mMediaPlayer.setOnSeekCompleteListener(this);
							mMediaPlayer.setOnBufferingUpdateListener(this);
							mMediaPlayer.setOnCompletionListener(this);
							mMediaPlayer.setOnPreparedListener(this);
							mMediaPlayer.setOnVideoSizeChangedListener(this);
							mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							Thread.sleep(200);
						} catch (Exception retryException) {
						}
					}
					prepareRetries++;
				} while (prepareRetries < 15 && !prepareSuccess);
				if (!prepareSuccess)
					throw new Exception("Media Player prepare failed after retries");
			} catch (Exception e) {
				SignalLogger.e(TAG, "Can not prepare Media Player: ", e);
				AlertDialog.Builder builder = new AlertDialog.Builder(MediaPlayerVideo.this);
				builder.setMessage("Error occurred, unable to play content.").setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MediaPlayerVideo.this.finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}

			// The controller is built only after prepare succeeded.
			if (controls) {
				mMediaController = new CustomMediaController(this, allowBackButton);
				mPreview.setMediaController(mMediaController);
				attachMediaController();

			}
		} catch (Exception e) {
			SignalLogger.e(TAG, "General playVideo Error: " + e.getMessage());
		}
	}

	/**
	 * Called to indicate the progress of buffered audio data as a percentage of
	 * the total file size. Overrides the parent class to implement its own
	 * method.
	 * 
	 * Sets the progress in variable mCurrentBufferPercentage
	 * 
	 * @param mp
	 *            The MediaPlayer
	 * @param percent
	 *            The progress in percentage of buffered audio data
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mCurrentBufferPercentage = percent;
	}

	/**
	 * Called upon completion of the current media source and
	 * MediaPlayer.setLooping(boolean) was not called. Overrides the parent
	 * class to implement its own method.
	 * 
	 * The method finishes this activity
	 * 
	 * @param mp
	 *            The MediaPlayer that reached the end of the file
	 */
	public void onCompletion(MediaPlayer mp) {
		finish();
		controls = true;
	}

	/**
	 * Called when the size of the video is known or changes. Overrides the
	 * parent class to implement its own method.
	 * 
	 * Perform:
	 * <ol>
	 * <li>Error checking of video width and height and logs the error if width
	 * or height is 0
	 * <li>Stores the video size and starts playback once the media is also
	 * prepared
	 * </ol>
	 * 
	 * @param mp
	 * The MediaPlayer associated with this callback
	 * @param width
	 * Width of the video
	 * @param height
	 * Height of the video
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero size is rejected only for video. Audio reports 0x0 and still counts as having a
		// known size.
		if (!isAudioFile && (width == 0 || height == 0)) {
			SignalLogger.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}

		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Whichever of onPrepared and this callback arrives second starts playback.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	/**
	 * Called when the media file is ready for playback. Overrides the parent
	 * class to implement its own method.
	 * 
	 * Starts playback once the video size is also known
	 * 
	 * @param mediaplayer
	 * The MediaPlayer that is ready for playback
	 */
	public void onPrepared(MediaPlayer mediaplayer) {
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	/**
	 * Starts playback once the surface exists, unless the media is already
	 * playing
	 */
	public void surfaceCreated(SurfaceHolder surfaceholder) {

		if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
			playVideo();
		}
	}

	/**
	 * Called when the activity comes to the background. Overrides the parent
	 * class to implement its own method
	 * 
	 * For video content the method pauses the media playback and releases the
	 * wake lock
	 */
	protected void onPause() {
		super.onPause();

		// Audio keeps playing and keeps its wake lock in the background.
		if (!isAudioFile) {
			pause();
			try {
				// release() throws if the lock is not held, or the lock may be null. Both are
				// swallowed.
				objWakeLock.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called when the activity comes to the foreground. Overrides the parent
	 * class to implement its own method
	 * 
	 * No functionality is implemented beyond calling the parent class method
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Called when the activity finish() method is called. Overrides the parent
	 * class to implement its own method
	 * 
	 * Releases the media player, resets the playback state and releases the
	 * wake lock
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The player is released before the flags are reset.
		releaseMediaPlayer();
		doCleanUp();
		try {
			objWakeLock.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Release the MediaPlayer resources
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Resets the video size and readiness flags, so that video starts from
	 * beginning with appropriate video height and width
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Sets the fixed size for the surface and starts the video playback from
	 * the paused position, if any<br>
	 * calls the mediaPlayer.start()
	 */
	private void startVideoPlayback() {
		// For audio this is 0x0.
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		// Resume from the paused position
		if (pausePosition != 0) {
			mMediaPlayer.seekTo(pausePosition);
			pausePosition = 0;
		}
		mMediaPlayer.start();
	}

	/**
	 * Gets the current percentage buffered into buffer stream through download
	 * 
	 * @return the buffered percentage
	 */
	public int getBufferPercentage() {
		// The last buffered percentage is reported only while a player exists.
		return (mMediaPlayer != null) ? mCurrentBufferPercentage : 0;
	}

	/**
	 * Gets the current playback position in milliseconds
	 * 
	 * @return the current position
	 */
	public int getCurrentPosition() {
		return (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Gets the media resource duration in milliseconds
	 * 
	 * @return the duration of the video
	 */
	public int getDuration() {
		// Returns -1 when there is no player, unlike the 0 from getCurrentPosition.
		return (mMediaPlayer != null) ? mMediaPlayer.getDuration() : -1;
	}

	/**
	 * mediaPlayer.isPlaying() is a method of the media player class used to
	 * identify the current state of the Audio whether it be playing(true) or
	 * not playing(false)
	 * 
	 * @return true if currently playing, false otherwise
	 */
	public boolean isPlaying() {
		return (mMediaPlayer != null) ? mMediaPlayer.isPlaying() : false;
	}

	public void pause() {
		if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying())) {
			mMediaPlayer.pause();
			// Read after pausing, so a pause at 83 500 ms resumes there on the next start.
			pausePosition = mMediaPlayer.getCurrentPosition();
		}
	}

	public void seekTo(int pos) {
		SignalLogger.d(TAG, "Debug - seekTo: " + pos);
		// A seek while one is in flight, or when back navigation is disallowed, is dropped with no
		// feedback.
		if ((mMediaPlayer != null) && (allowBackButton) && (mSeekToPlay == false)) {
			mSeekToPlay = true;
			mMediaPlayer.pause();

			// Polls every 10 ms for up to 2000 ms for playback to stop, blocking the caller, then
			// seeks regardless.
			long timeoutValue = System.currentTimeMillis() + 2000;
			while (mMediaPlayer.isPlaying()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException ex) {
					SignalLogger.e(TAG, "[seekTo]Error: " + ex.getMessage());
				}
				if (System.currentTimeMillis() > timeoutValue)
					break;
			}
			mMediaPlayer.seekTo(pos);
			return;
		}
	}

	public void start() {
		// Blocked during a seek, so a play request cannot race it. onSeekComplete restarts
		// playback.
		if ((mMediaPlayer != null) && (mSeekToPlay == false)) {
			mMediaPlayer.start();
		}
	}

	private void toggleMediaControlsVisiblity() {
		// When paused, the controls stay until hidden. When playing, they use the controller's
		// default timeout.
		if (!mMediaPlayer.isPlaying()) {
			mMediaController.show(0);
		} else {
			mMediaController.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMediaPlayer != null && mMediaController != null) {
			toggleMediaControlsVisiblity();
		}
		// Returns false so the event is not consumed.
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		if (mMediaPlayer != null && mMediaController != null) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return 0;
	}

	class CustomMediaController extends MediaController {
		public CustomMediaController(Context context, boolean useFastForward) {
			// The second argument is useFastForward, so the fast-forward and rewind buttons follow
			// allowBackButton.
			super(context, useFastForward);
		}
	}

	private class ThumbnailTask extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			ImageView imgView = (ImageView) findViewById(SignalSetup.sdk_mediaPlayer_imageview);
			try {
				File fThumbnailPath = new File(params[0]);
				if (fThumbnailPath.exists())
					imgView.setImageURI(Uri.parse(params[0]));
				else
					imgView.setImageResource(SignalSetup.logo);
			} catch (Exception ex) {
				SignalLogger.e(TAG, "[ThumbnailTask]", ex);
				imgView.setImageResource(SignalSetup.logo);
			}

			return null;
		}

		protected void onPostExecute(String param) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		SignalLogger.d(TAG, "onSeekComplete");
		if (mSeekToPlay == true) {
			try {
				// Waits 500 ms on the callback thread before restarting.
				Thread.sleep(500);
			} catch (Exception ex) {
				SignalLogger.e(TAG, "[onSeekComplete]Error: " + ex.getMessage());
			}
			mMediaPlayer.start();
			// Cleared after start so start() and seekTo work again.
			mSeekToPlay = false;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		SignalLogger.e(TAG, "[onError]MediaPlayer Error.  Attempting to handle without closing app");
		mMediaPlayer.reset();
		finish();
		// Returning false makes MediaPlayer also call onCompletion, which calls finish() again.
		return false;
	}

}
