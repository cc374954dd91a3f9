/*
 * Plays a sequence of video ad items in a SurfaceView through a MediaPlayer, tracks player state
 * in a PlayerStateMachine and reports playback to a VideoListener. setVideoURI builds a player and
 * prepares it asynchronously; the prepared callback reports the start, buffering updates drive the
 * progress events, and completion or error leads to runNextVideo. The shared lock guards
 * mediaPlayer, seekPosition and the state dispatches made around player calls. When the surface is
 * destroyed, the position is saved and the player released; if the window was hidden after a video
 * had loaded, surfaceCreated rebuilds the player with createVideo and the prepared callback seeks
 * back and stays paused.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import com.sec.android.ad.player.PlayerStateMachine;
import com.sec.android.ad.player.PlayerStateMachine.PlayerEvent;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.vast.VastPlaylist;

public class VastView extends SurfaceView implements SurfaceHolder.Callback, MediaController.MediaPlayerControl {

	/**
	 * Position in milliseconds taken in surfaceDestroyed, only while the player was prepared.
	 */
	private long lastPosition = 0L;

	private MediaPlayer mediaPlayer;

	/**
	 * True from onPrepared until the surface is destroyed or the view detached; surfaceDestroyed
	 * saves a position only while it is set.
	 */
	private boolean prepared = false;
	/**
	 * Video size in pixels scaled by display density, 0 until the player reports it; onMeasure,
	 * expandScreen and reduceScreen size the view from these.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	/**
	 * Written by surfaceChanged and overwritten by expandScreen with the computed expanded size.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	private String videoUrl;

	/**
	 * Slot i is set once event code i has been sent for the current item (slot 0 also covers event
	 * 11); resetQuartiles clears every slot when the next item starts.
	 */
	private boolean[] quartileSent = new boolean[5];
	private boolean progressSent = false;

	public int adFormat;
	/**
	 * Start second of the window in which the buffering callback calls onSkipWindow.
	 */
	public int skipOffsetSecond;
	public int progressOffsetSecond = 0;
	private VideoListener listener;

	/**
	 * Set when the window is hidden after a video was loaded; tells surfaceCreated to rebuild the
	 * player and onPrepared to restore the position paused.
	 */
	private boolean pendingCreate = false;
	private boolean fullScreen = false;

	public VastPlaylist playlist;
	public boolean pendingRetry = false;
	/**
	 * Cleared by setVideoURI and by the first runNextVideo that finds a next item; while true,
	 * hiding the window does not schedule a rebuild.
	 */
	boolean firstPlay = true;
	/**
	 * Milliseconds to restore after a rebuild, always read and written under lock; -1 marks a
	 * completed item so surfaceDestroyed keeps it, and onPrepared sets 0.
	 */
	private int seekPosition = 0;
	private final Object lock = new Object();
	boolean toggled = false;

	boolean pendingFlag = false;

	/**
	 * Every callback is called without a null check, so a listener must be set before setVideoURI
	 * or any player event.
	 */
	public interface VideoListener {
		void onSizeChanged(int width, int height);

		void onVideoSizeChanged(int width, int height);

		void onBufferingProgress(int position, int remainSec, int bufferedPosition, int bufferedPercent);

		void onShowProgressbar(boolean showLoadingText);

		void onPrepared();
		void onStart();
		void onPause();

		void onSkip();
		void onHideOverlay();
		void onResumeVideo(boolean forceStart);
		void onComplete();

		void onShowOverlay();

		void onQuartileEvent(int event);

		void onCloseWindow(boolean err, boolean retry);

		void onError(String desc);

		void onSkipWindow();

		void onPlaybackRestart();
	}

	/**
	 * Pauses, sends any progress events still missing, marks seekPosition with -1 so a later
	 * surface loss does not store a position, then advances; err reaches onCloseWindow only if an
	 * error came first.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			AdLog.logInfo(false, "[VastView] onCompletion()");

			pause();

			// 1000 is outside every percent band and is the value sendQuartiles treats as
			// completion.
			sendQuartiles(1000);
			synchronized (lock) {
				seekPosition = -1;
			}

			listener.onComplete();

			if (pendingRetry) {
				pendingRetry = false;
				runNextVideo(true);
			} else {
				runNextVideo(false);
			}
		}
	};

	/**
	 * Returning true tells MediaPlayer the error is handled, so the framework does not also call
	 * the completion listener for it; pendingRetry stays set until the next completion or detach.
	 */
	private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int frameworkErr, int implErr) {
			StringBuffer sb = new StringBuffer();
			sb.append("Media Player error, ").append("framewrok_err: ").append(frameworkErr).append(" impl_err: ")
					.append(implErr);
			AdLog.logError(false, "[VastView] onError: " + sb.toString());
			pendingRetry = true;
			listener.onError(sb.toString());
			return true;
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener sizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			AdLog.logInfo(false, "[VastView] VideoSizeChanged: " + "w: " + width + " h: " + height);
			// Example: a 640x360 video at density 2.0 gives 1280x720; an audio-only source reports
			// 0 and leaves the holder size unchanged.
			videoWidth = (int) (mp.getVideoWidth() * density);
			videoHeight = (int) (mp.getVideoHeight() * density);
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
			}
			listener.onVideoSizeChanged(getWidth(), getHeight());
		}
	};

	private final MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}
	};

	/**
	 * Runs once per prepareAsync; the dispatch and callbacks happen under lock so releasePlayer or
	 * surfaceDestroyed cannot run in between.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(final MediaPlayer mp) {
			prepared = true;
			videoWidth = (int) (mp.getVideoWidth() * density);
			videoHeight = (int) (mp.getVideoHeight() * density);
			AdLog.logInfo(false, "[VastView] onPrepared() " + "w: " + videoWidth + " h: " + videoHeight + " dur: "
					+ mp.getDuration());

			synchronized (lock) {
				stateMachine.dispatch(PlayerEvent.MP_PREPARED);
				listener.onPrepared();
				// The player was rebuilt after the view was hidden. It restores the saved position
				// and stays paused, reporting onResumeVideo(false) instead of onStart.
				if (pendingCreate) {
					pendingCreate = false;
					if (seekPosition > 0) {
						seekTo(seekPosition);
					}
					pause();
					listener.onResumeVideo(false);
				} else {
					listener.onStart();
				}

				// Cleared after use so a later prepare of the next item does not seek to this
				// item's position.
				seekPosition = 0;

				// onHideOverlay is skipped when adFormat is 18.
				if (adFormat != 18) {
					listener.onHideOverlay();
				}
			}
		}
	};

	/**
	 * Reports nothing unless the state machine says playing; progress is a percent of duration.
	 */
	private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (isPlaying()) {
				int position = mp.getCurrentPosition();
				int duration = mp.getDuration();
				// Example: position 15000 of 60000 ms gives 25, which falls in the band for event
				// 1.
				int progress = (int) ((float) position / duration * 100);

				// Remaining seconds truncate: (60000 - 15000) / 1000 = 45; the buffered position
				// for 40 percent is 60000 * 40 / 100 = 24000 ms.
				listener.onBufferingProgress(position, (duration - position) / 1000, duration * percent / 100, percent);

				// This fires on every buffering update inside the inclusive window skipOffsetSecond
				// to skipOffsetSecond+5, not only once.
				if (position / 1000 >= skipOffsetSecond && position / 1000 <= skipOffsetSecond + 5) {
					listener.onSkipWindow();
				}

				sendQuartiles(progress);

				// Event 12 is sent once per item. With progressOffsetSecond 0 it goes out on the first
				// update while playing.
				if (!progressSent && position / 1000 >= progressOffsetSecond) {
					progressSent = true;
					listener.onQuartileEvent(12);
				}
			}
		}
	};

	// Fires each progress event once; slot 4 is only reached on completion
	private void sendQuartiles(int progress) {
		// Bands are 20-30 for event 1, 45-54 for event 2, 70-79 for event 3 and 0-9 for events 11
		// then 0; values between bands send nothing, and a band missed by sparse updates is sent
		// at completion.
		if (progress >= 20 && progress <= 30) {
			if (!quartileSent[1]) {
				quartileSent[1] = true;
				listener.onQuartileEvent(1);
			}
		} else if (progress >= 45 && progress < 55) {
			if (!quartileSent[2]) {
				quartileSent[2] = true;
				listener.onQuartileEvent(2);
			}
		} else if (progress >= 70 && progress < 80) {
			if (!quartileSent[3]) {
				quartileSent[3] = true;
				listener.onQuartileEvent(3);
			}
		} else if (progress >= 0 && progress < 10) {
			if (!quartileSent[0]) {
				quartileSent[0] = true;
				listener.onQuartileEvent(11);
				listener.onQuartileEvent(0);
			}
		} else if (progress == 1000) { // onCompletion
			// Sends missing codes in order 11, 0, 1, 2, 3, then 4; example: if only 11, 0 and 1
			// went out, completion sends 2, 3 and 4.
			for (int i = 0; i <= 3; i++) {
				if (!quartileSent[i]) {
					quartileSent[i] = true;
					if (i == 0) {
						listener.onQuartileEvent(11);
					}
					listener.onQuartileEvent(i);
				}
			}

			if (!quartileSent[4]) {
				quartileSent[4] = true;
				listener.onQuartileEvent(4);
			}
		}
	}

	public PlayerStateMachine stateMachine;

	float density;
	DisplayMetrics displayMetrics;

	/**
	 * Broadcasts a pause command to the music service, centres the view in a RelativeLayout at
	 * wrap-content size, registers itself for surface callbacks and creates the state machine.
	 */
	public VastView(Context context) {
		super(context);

		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		displayMetrics = getResources().getDisplayMetrics();
		density = displayMetrics.density;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().setKeepScreenOn(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		stateMachine = new PlayerStateMachine();
	}

	/**
	 * True between surfaceCreated and surfaceDestroyed; when it is false, loadVideo leaves the
	 * display unset and surfaceCreated attaches it later.
	 */
	private boolean surfaceReady = false;

	/**
	 * Builds a fresh player for videoUrl with all listeners wired; MP_PREPARING is dispatched
	 * before prepareAsync so onPrepared finds that state, and a failure in setDataSource or
	 * prepare goes to listener.onError.
	 */
	private void loadVideo() {
		AdLog.logError(false, "[VastView] loadVideoURI : " + videoUrl);

		try {
			synchronized (lock) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnVideoSizeChangedListener(sizeChangeListener);
				mediaPlayer.setOnSeekCompleteListener(seekListener);
				if (surfaceReady) {
					mediaPlayer.setDisplay(getHolder());
				}

				AdLog.logInfo(false, "[VastView] loadVideoURI setDataSource");
				mediaPlayer.setDataSource(videoUrl);
				mediaPlayer.setScreenOnWhilePlaying(true);
				stateMachine.dispatch(PlayerEvent.MP_PREPARING);
				mediaPlayer.prepareAsync();
			}

		} catch (Exception e) {
			Log.e("SponsorView", "[VastView] loadVideoUri : " + e.toString());
			listener.onError(e.toString());
		}
	}

	/**
	 * Called only from surfaceCreated, so the holder is always attached; the player prepares only
	 * while pendingCreate is set, reusing the URL from setVideoURI.
	 */
	private void createVideo() {
		AdLog.logError(false, "[VastView] createVideo() aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

		try {
			synchronized (lock) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnVideoSizeChangedListener(sizeChangeListener);
				mediaPlayer.setOnSeekCompleteListener(seekListener);
				mediaPlayer.setDisplay(getHolder());

				if (pendingCreate) {
					AdLog.logInfo(false, "[VastView] createVideo setDataSource");
					mediaPlayer.setDataSource(videoUrl);
					mediaPlayer.setScreenOnWhilePlaying(true);
					stateMachine.dispatch(PlayerEvent.MP_PREPARING);
					mediaPlayer.prepareAsync();
				}
			}
		} catch (Exception e) {
			AdLog.logError(false, "[VastView] createVideo() : " + e.toString());
			listener.onError(e.toString());
		}
	}

	/**
	 * Moves the state to MP_IDLE before resetting; an IllegalStateException from reset is logged
	 * and swallowed.
	 */
	private void resetPlayer() {
		synchronized (lock) {
			if (mediaPlayer != null) {
				AdLog.logInfo(false, "[VastView] reset()");
				try {
					stateMachine.dispatch(PlayerEvent.MP_IDLE);
					mediaPlayer.reset();
				} catch (IllegalStateException e) {
					AdLog.logError(false, "reset : " + e.toString());
				}
			}
		}
	}

	private void resetQuartiles() {
		for (int i = 0; i < quartileSent.length; i++) {
			quartileSent[i] = false;
		}
		progressSent = false;
	}

	/**
	 * Returning false here and from both seek checks tells a MediaController not to offer pause or
	 * seek.
	 */
	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		synchronized (lock) {
			// Returns 0 when no player exists, for example after releasePlayer.
			return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
		}
	}

	@Override
	public int getDuration() {
		synchronized (lock) {
			return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
		}
	}

	@Override
	public boolean isPlaying() {
		synchronized (lock) {
			// Answers from the state machine, not from MediaPlayer.isPlaying, so it follows the
			// dispatched events.
			return stateMachine.isPlaying();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		AdLog.logInfo(false, "[VastView] onAttachedToWindow()");

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the playlist and flags so a view attached again starts as if new.
		AdLog.logInfo(false, "[VastView] onDetachedFromWindow()");
		if (playlist != null) {
			playlist.reset();
		}

		pendingCreate = false;
		firstPlay = true;
		fullScreen = false;
		pendingRetry = false;
		prepared = false;
		synchronized (lock) {
			seekPosition = 0;
		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize uses the video size only for an UNSPECIFIED spec, otherwise the spec
		// size.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);

		if (videoWidth > 0 && videoHeight > 0) {
			// Shrinks one side to keep the video ratio; example: video 1280x720 in 1000x1000 gives
			// height 720 * 1000 / 1280 = 562 with width 1000.
			if (videoWidth * height > videoHeight * width) {
				height = videoHeight * width / videoWidth;
			} else if (videoWidth * height < videoHeight * width) {
				width = videoWidth * height / videoHeight;
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		AdLog.logInfo(false, "[VastView] onSizeChanged " + "w: " + w + " h: " + h);

		getHolder().setFixedSize(w, h);

		// The Handler binds to the calling thread's Looper, so the listener is called after this
		// layout pass rather than inside it.
		Message msg = Message.obtain();
		msg.arg1 = w;
		msg.arg2 = h;

		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listener.onSizeChanged(msg.arg1, msg.arg2);
			}
		}.sendMessage(msg);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		switch (visibility) {
		case View.GONE:
		case View.INVISIBLE:
			// Only a hide after a video was loaded schedules a rebuild; VISIBLE does nothing here,
			// since surfaceCreated handles the rebuild.
			if (!firstPlay) {
				pendingCreate = true;
			}
			break;
		case View.VISIBLE:
			break;
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void pause() {
		synchronized (lock) {
			if (mediaPlayer != null) {
				try {
					// Acts only when the state machine says playing; the state is changed before
					// the player call.
					if (isPlaying()) {
						AdLog.logDebug(false, "[VastView] pause() real");
						stateMachine.dispatch(PlayerEvent.MP_PAUSE);
						mediaPlayer.pause();
					}
				} catch (IllegalStateException e) {
					AdLog.logError(false, "pause exception: " + e.toString());
				}
			}
		}
	}

	@Override
	public void seekTo(int pos) {
		synchronized (lock) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(pos);
			}
		}
	}

	public void setIsFullScreen(boolean full) {
		fullScreen = full;
	}

	public void setVideoListener(VideoListener listener) {
		this.listener = listener;
	}

	/**
	 * Marks that a video has been loaded and starts preparing it at once.
	 */
	public void setVideoURI(Uri uri) {
		AdLog.logInfo(false, "[VastView] setVideoURI()");

		firstPlay = false;
		videoUrl = uri.toString();
		loadVideo();
	}

	@Override
	public void start() {
		AdLog.logInfo(false, "[VastView] start()");
		synchronized (lock) {
			if (mediaPlayer != null) {
				try {
					// The state is dispatched even if start then throws; the exception is only
					// logged.
					stateMachine.dispatch(PlayerEvent.MP_START);
					mediaPlayer.start();
				} catch (IllegalStateException e) {
					AdLog.logError(false, "exception: " + e.toString());
				}
			}
		}
	}

	/**
	 * Field initializers run after super(context), so getContext already returns the context here.
	 */
	private final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

	public int getRingerMode() {
		return audioManager.getRingerMode();
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setVolume(int vol){
		// Silent and vibrate modes rank below RINGER_MODE_NORMAL, so either is switched to normal
		// before the music stream volume is set.
		if (getRingerMode() < AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public void adjustVolume(int direction) {
		// direction is an AudioManager adjust constant such as ADJUST_RAISE or ADJUST_LOWER.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_PLAY_SOUND);
	}

	public void showProgressbar(boolean showLoadingText) {
		listener.onShowProgressbar(showLoadingText);
		requestFocus();
	}

	/**
	 * Needs a known video size, since it divides by videoHeight and videoWidth; example: display
	 * 1920x1080 becomes width 1080 and height 1920, and a 1280x720 video gives w = 1920, not above
	 * 1920, so the surface is 1920x1080.
	 */
	public void expandScreen() {
		AdLog.logInfo(false, "[VastView] expandScreen");

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		// make width the shorter side
		if (width >= height) {
			// Swap without a temporary: 1920 and 1080 become 3000, then height 1920, then width
			// 1080.
			width += height;
			height = width - height;
			width -= height;
		}

		int w = videoWidth * width / videoHeight;
		if (w > height) {
			// Example: a 1280x540 video gives w = 2560, above 1920, so the surface becomes 1920 by
			// 540 * 1920 / 1280 = 810.
			surfaceWidth = height;
			surfaceHeight = videoHeight * height / videoWidth;
		} else {
			surfaceWidth = w;
			surfaceHeight = width;
		}
		AdLog.logInfo(false, "[VastView] expand w: " + surfaceWidth + " h: " + surfaceHeight);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
	}

	public void reduceScreen() {
		AdLog.logInfo(false, "[VastView] reduceScreen");
		// Returns the view to the density-scaled video size from the size callbacks.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		this.surfaceWidth = w;
		this.surfaceHeight = h;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AdLog.logInfo(false, "[VastView] surfaceCreated()");
		surfaceReady = true;

		// A rebuild happens only once a video has been loaded; otherwise the display is reattached
		// to a live player whose state code is at least MP_PREPARING's.
		if (pendingCreate) {
			AdLog.logInfo(false, "[VastView] surfaceCreated background");
			if (firstPlay) {
				AdLog.logError(false, "[VastView] surfaceCreated it's first");
			} else {
				AdLog.logError(false, "[VastView] surfaceCreated background createvideo");
				showProgressbar(true);
				createVideo();
			}
		} else {
			synchronized (lock) {
				if (mediaPlayer != null && stateMachine.getState() >= PlayerEvent.MP_PREPARING.getCode()) {
					mediaPlayer.setDisplay(holder);
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AdLog.logInfo(false, "[VastView] surfaceDestroyed()");
		surfaceReady = false;

		synchronized (lock) {
			if (mediaPlayer != null) {
				if (prepared) {
					lastPosition = mediaPlayer.getCurrentPosition();
					// A value of -1 from completion is kept, so a finished item is not seeked back
					// into.
					if (seekPosition >= 0) {
						seekPosition = (int) lastPosition;
					}
					AdLog.logInfo(false, "[VastView] surfaceDestroy previousSeek : " + seekPosition);
				}

				if (isPlaying()) {
					AdLog.logError(false, "Playing................");
					pause();
				}

				prepared = false;
				releasePlayer();
			}
		}
	}

	/**
	 * Assumes a live player; example: at 55000 of 60000 ms, forwarding 10000 clamps to 60000.
	 */
	public void fastForward(int time) {
		synchronized (lock) {
			int newPos = mediaPlayer.getCurrentPosition() + time;
			if (newPos > mediaPlayer.getDuration()) {
				newPos = mediaPlayer.getDuration();
			}
			seekTo(newPos);
		}
	}

	public void rewind(int time) {
		synchronized (lock) {
			// Clamped at 0; example: at 3000 ms, rewinding 5000 seeks to 0.
			int newPos = mediaPlayer.getCurrentPosition() - time;
			if (newPos < 0) {
				newPos = 0;
			}
			seekTo(newPos);
		}
	}

	/**
	 * Does not load the next item; after the first item it sets the view GONE and back to VISIBLE,
	 * clears progress flags and shows the loading state, and with no next item closes with the
	 * error flag.
	 */
	public void runNextVideo(boolean err) {
		AdLog.logInfo(false, "[VastView] runNextVideo");

		pause();

		if (playlist != null) {
			if (playlist.hasNextItem()) {
				if (firstPlay) {
					firstPlay = false;
				} else {
					setVisibility(View.GONE);
					setVisibility(View.VISIBLE);
				}

				resetQuartiles();
				showProgressbar(true);
				listener.onShowOverlay();

				toggled = !toggled;
			} else {
				listener.onCloseWindow(err, false);
			}
		}
	}

    public void releasePlayer() {
        // A second call finds mediaPlayer null and does nothing.
        synchronized (lock) {
            if (mediaPlayer != null) {
                // Order is state change, then reset, then release. The mediaPlayer field is then
                // cleared, so later calls see no player rather than the released one.
                stateMachine.dispatch(PlayerEvent.MP_DESTROY);
                resetPlayer();
                AdLog.logInfo(false, "[VastView] releasePlayer()");
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
	}

}
