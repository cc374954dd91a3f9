/*
 * Plays a video from the app's assets in a SurfaceView that sits inside a full-screen
 * RelativeLayout added to the parent layout, and reports every state change to native code through
 * PostVideoStateChanged with this view's handle. SetPathAndPrepare builds a new MediaPlayer and
 * prepares it on a background AsyncTask. The player's prepared callback then calls Play, which
 * starts playback only once the player is prepared and surfaceCreated has supplied a holder, so
 * those two events may arrive in either order. Player release also runs on
 * AsyncTask.SERIAL_EXECUTOR, so a release queues behind any prepare already submitted. Free
 * removes the views and nulls surfaceView, after which Play, Pause and SetPathAndPrepare return at
 * once.
 */
package com.zenlelor.namcoworks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenlelor.debuglog.debugLog;

import java.io.FileNotFoundException;
import java.io.IOException;

public class NativeVideoView implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    /**
     * State codes sent as nValue to PostVideoStateChanged; these numbers are what native code
     * receives.
     */
    public static final int VIDEO_VIEW_STATE_PLAYING = 0;
    public static final int VIDEO_VIEW_STATE_PAUSED = 1;
    public static final int VIDEO_VIEW_STATE_STOPPED = 2;
    public static final int VIDEO_VIEW_STATE_SOURCE_READY = 3;
    public static final int VIDEO_VIEW_STATE_FINISHED = 4;
    public static final int VIDEO_VIEW_STATE_INTERRUPTED = 5;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private MediaPlayer mediaPlayer;
    /**
     * Prepare failures inside setSource are reported through this listener, so they reach onError
     * and post INTERRUPTED like player errors do.
     */
    private MediaPlayer.OnErrorListener errorListener = this;

    /**
     * Sent back with every state post so native code can tell which view changed.
     */
    private int m_nHandle;
    private Activity m_pMainActivity;
    private RelativeLayout m_pVideoContainer;
    private RelativeLayout m_pParentLayout;
    /**
     * One instance reused by every ResetMovieView call, which overwrites its size and margins each
     * time.
     */
    private RelativeLayout.LayoutParams movie_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Set to 960x544 in the constructor and changed nowhere in this class; these sizes drive both
     * the letterbox maths and setFixedSize.
     */
    private int m_nVideoWidth;
    private int m_nVideoHeight;

    private boolean m_bLoop;
    private boolean m_bIsPrepared;
    private boolean m_bIsPlaying;
    /**
     * Set by a touch on the container; Play checks it and frees the view instead of starting.
     */
    private boolean m_bHaltNativeVideoView;
    private boolean m_bHasSound;

    /**
     * Holds the most recently queued release task and is cleared when that task finishes.
     */
    private AsyncTask<String, Void, String> releaseMP;
    /**
     * Releases a player off the UI thread, detaching every listener first so that no callback from
     * the dying player reaches this view.
     */
    private class releaseMP extends AsyncTask<String, Void, String> {
        // the player when the release was queued; mediaPlayer may hold a new one by now
        private final MediaPlayer player;

        releaseMP(MediaPlayer player) {
            this.player = player;
        }

        @Override
        protected synchronized String doInBackground(String... params) {
            if (player != null) {
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.setOnInfoListener(null);
                player.setOnVideoSizeChangedListener(null);
                player.release();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            if (releaseMP != null) releaseMP = null;
        }
    }

    /**
     * The flags are cleared even when there is no player, so Play cannot start afterwards. While a
     * prepare task is still pending it is cancelled instead, because its onCancelled releases the
     * player it captured and a second release here would repeat that.
     */
    private void FreeMediaPlayer () {
        m_bIsPrepared = false;
        m_bIsPlaying = false;
        if (mediaPlayer == null) return;
        if (setSource != null) setSource.cancel(true);
        else releaseMP = new releaseMP(mediaPlayer).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Example: a 960x544 video (ratio about 1.765) on a 2400x1080 screen (2.222) takes the first
     * branch: width 960*1080/544 = 1905.88, cast to 1905, and leftMargin (2400-1905.88)/2 = 247.
     * On a 1080x1920 portrait screen it takes the else branch: height 544*1080/960 = 612 and
     * topMargin (1920-612)/2 = 654.
     */
    private void ResetMovieView(boolean bInvalidate) {
        if (surfaceView == null) return;

        float nWidth = m_nVideoWidth;
        float nHeight = m_nVideoHeight;

        DisplayMetrics pMetric = new DisplayMetrics();
        Display pDisplay = ((WindowManager)m_pMainActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayHelper.getMetrics(pDisplay, pMetric);
        int nScreenWidth = pMetric.widthPixels;
        int nScreenHeight = pMetric.heightPixels;

        movie_lp.width = nScreenWidth;
        movie_lp.height = nScreenHeight;
        movie_lp.topMargin = 0;
        movie_lp.leftMargin = 0;

        // Letterbox the video so it keeps its aspect ratio on screen.
        if ((nWidth/nHeight) < ((float)nScreenWidth/(float)nScreenHeight)) {
            nWidth = (nWidth * nScreenHeight) / nHeight;
            movie_lp.width = (int)nWidth;
            movie_lp.leftMargin = (int)((nScreenWidth - nWidth) / 2.0f);
        } else {
            nHeight = (nHeight * nScreenWidth) / nWidth;
            movie_lp.height = (int)nHeight;
            movie_lp.topMargin = (int)((nScreenHeight - nHeight) / 2.0f);
        }
        // With false, as onConfigurationChanged passes, only the fields of movie_lp are rewritten
        // and setLayoutParams is not called.
        if (bInvalidate) surfaceView.setLayoutParams(movie_lp);
    }

    /**
     * The surface is not ready when this returns; surfaceCreated arrives later and calls Play.
     */
    public NativeVideoView(Activity activity, RelativeLayout relativeLayout, int handle) {
        m_pMainActivity = activity;
        m_pParentLayout = relativeLayout;

        m_nVideoWidth = 960;
        m_nVideoHeight = 544;

        m_nHandle = handle;
        m_bLoop = false;
        m_bIsPrepared = false;
        m_bIsPlaying = false;
        m_bHasSound = true;
        m_bHaltNativeVideoView = false;

        // Touching the video container interrupts playback and frees the view.
        m_pVideoContainer = new RelativeLayout(m_pMainActivity) {
            // Returns true for every event, so touches never reach views beneath the video. Stop
            // only posts STOPPED, so Free runs on both branches.
            public boolean onTouchEvent(MotionEvent pMotionEvent) {
                if ((pMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) || (pMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
                    m_bHaltNativeVideoView = true;
                    if (m_bIsPlaying) Stop();
                    else PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_INTERRUPTED);
                    Free();
                }
                return true;
            }
        };

        surfaceView = new SurfaceView(m_pMainActivity);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setZOrderMediaOverlay(true); // Render the video on top of the surfaceview.
        m_pVideoContainer.addView(surfaceView);
        m_pParentLayout.addView(m_pVideoContainer);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_pVideoContainer.setLayoutParams(params);
    }

    /**
     * surfaceView is nulled first so that any later Play, Pause, SetPathAndPrepare or
     * ResetMovieView returns early. The last line undoes the full-sensor orientation that Play
     * requests, and it relies on m_pMainActivity, which is kept.
     */
    public synchronized void Free() {
        debugLog.i("NATIVEVIDEO", "Free");
        surfaceView = null;
        FreeMediaPlayer();
        if (m_pVideoContainer != null) {
            m_pVideoContainer.removeAllViews();
            if (m_pParentLayout != null) m_pParentLayout.removeView(m_pVideoContainer);
        }
        m_pParentLayout = null;
        m_pVideoContainer = null;
        m_pMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Clearing m_bIsPlaying lets a later Play, from resume or surfaceCreated, start the same
     * prepared player again.
     */
    public void Pause() {
        if (surfaceView == null) return;
        if ((mediaPlayer != null) && (m_bIsPrepared)) {
            mediaPlayer.pause();
            m_bIsPlaying = false;
            PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_PAUSED);
        }
    }

    /**
     * Reached from onPrepared, surfaceCreated, onActivityResume and the factory; whichever of
     * these arrives last with all four conditions true starts playback, and the m_bIsPlaying check
     * keeps it from starting twice.
     */
    public synchronized void Play(boolean bHasSound) {
        if (surfaceView == null) return;
        debugLog.i("NATIVEVIDEO", "Play");

        m_bHasSound = bHasSound;
        surfaceView.requestFocus();
        if ((m_bIsPrepared) && (!m_bIsPlaying) && (surfaceHolder != null) && (mediaPlayer != null)) {
            float nVolume =  m_bHasSound ? 1.0f : 0.0f;
            m_pVideoContainer.setBackgroundColor(Color.BLACK);
            ResetMovieView(true);
            // Makes the surface buffer match the video size while movie_lp scales the view on
            // screen.
            surfaceHolder.setFixedSize(m_nVideoWidth, m_nVideoHeight);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            debugLog.i("NATIVEVIDEO", "StartVideoPlayback");

            // A touch that came while the source was preparing ends up here: the video is reported
            // interrupted and freed instead of started.
            if (m_bHaltNativeVideoView) {
                PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_INTERRUPTED);
                Free();
            }
            else {
                m_pMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                mediaPlayer.setLooping(m_bLoop);
                mediaPlayer.setVolume(nVolume, nVolume);
                mediaPlayer.start();
                m_bIsPlaying = true;
                PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_PLAYING);
            }
        }
    }

    /**
     * Non-null while a prepare task has not yet reported back; FreeMediaPlayer uses it to choose
     * between cancelling and releasing.
     */
    private AsyncTask<String, Void, String> setSource;
    private class setSource extends AsyncTask<String, Void, String> {
        // the player this task prepares, released by onCancelled
        private final MediaPlayer player = mediaPlayer;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected synchronized String doInBackground(String... files) {
            String errorMessage = null;
            try {
                player.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                errorMessage = e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.toString();
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.toString();
            }
            return errorMessage;
        }

        @Override
        protected void onCancelled() {
            if (setSource != null) setSource = null;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            releaseMP = new releaseMP(player).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            if (setSource != null) setSource = null;
            if (errorMessage != null) errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Freeing first queues the release of any previous player before mediaPlayer is replaced.
     * sFile is opened as an asset through openFd, and all listeners are attached before prepare is
     * queued.
     */
    public boolean SetPathAndPrepare(String sPath, String sFile) {
        if (surfaceView == null) return false;
        FreeMediaPlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            AssetFileDescriptor pAssetFD = m_pMainActivity.getAssets().openFd(sFile);
            mediaPlayer.setDataSource(pAssetFD.getFileDescriptor(), pAssetFD.getStartOffset(), pAssetFD.getLength());
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
            pAssetFD.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setSource = new setSource().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            return true;
        } catch (IllegalArgumentException e) {
            debugLog.e("NATIVEVIDEO", "Unable to open content - IllegalArgumentException.");
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            debugLog.e("NATIVEVIDEO", "Unable to open content - FileNotFoundException.");
            e.printStackTrace();
        } catch (IOException e) {
            debugLog.e("NATIVEVIDEO", "Unable to open content - IOException.");
            e.printStackTrace();
        }
        // Any failure above frees the half-built player, reports INTERRUPTED and returns false.
        FreeMediaPlayer();
        PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_INTERRUPTED);
        return false;
    }

    /**
     * Only posts STOPPED and leaves the player alone; the touch handler follows it with Free.
     */
    public void Stop() {
        debugLog.i("NATIVEVIDEO", "Stop");
        PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_STOPPED);
    }

    public void onActivityPause() {
        Pause();
    }

    public void onActivityResume() {
        Play(m_bHasSound);
    }

    /**
     * MediaPlayer does not call this while looping is enabled.
     */
    public void onCompletion(MediaPlayer mp) {
        PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_FINISHED);
    }

    public void onConfigurationChanged() {
        if (m_bIsPlaying) {
            ResetMovieView(false);
        }
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion for this error, so FINISHED follows
     * INTERRUPTED.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_INTERRUPTED);
        return false;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * The identity check ignores callbacks from a player that a newer SetPathAndPrepare has
     * already replaced.
     */
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer == mp) {
            m_bIsPrepared = true;
            PostVideoStateChanged(m_nHandle, VIDEO_VIEW_STATE_SOURCE_READY);
            debugLog.i("NATIVEVIDEO", "onPrepared");
            Play(m_bHasSound);
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        debugLog.i("NATIVEVIDEO", "surfaceChanged: " + String.format("format %d, width %d, height %d", format, width, height));
    }

    public void surfaceCreated(SurfaceHolder holder) {
        debugLog.i("NATIVEVIDEO", "surfaceCreated");
        // Only the first holder is kept until surfaceDestroyed clears it.
        if (surfaceHolder == null) surfaceHolder = holder;
        Play(m_bHasSound);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        debugLog.i("NATIVEVIDEO", "surfaceDestroyed");
        // Nulling the holder before pausing stops any Play from starting until the next
        // surfaceCreated.
        surfaceHolder = null;
        Pause();
    }

    native void PostVideoStateChanged(int nHandle, int nValue);
}
