/*
 * Wraps one sound slot in one of two modes chosen at construction. In media-player mode it owns a
 * MediaPlayer, and in pool mode it only stores the SoundPool sample and stream ids while
 * SoundManager drives the pool. In media-player mode, reset builds the player from a file in the
 * app's files directory, a raw resource found by name, or a resource id; the setSource task
 * prepares it on the serial AsyncTask executor. onPrepared marks the player ready and starts any
 * play requested meanwhile. playFlag, PauseFlag and preparedFlag gate stop, pause, resume and
 * test, and release clears them all and hands the player to a background release.
 */
package com.zenlelor.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

public class SoundObject  implements MediaPlayer.OnPreparedListener {

    /**
     * Used in error messages and returned by getName: the resource name, or the full resource name
     * when the object was built from an id.
     */
    private String name = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Set when playback starts, or in pool mode when play is called. stop, pause, resume and test
     * do nothing while it is false.
     */
    private boolean playFlag = false;
    private boolean loopFlag = false;
    /**
     * While it is set, play returns early, so a paused sound restarts only through resume.
     */
    private boolean PauseFlag = false;
    private boolean MediaPlayerFlag = false;
    /**
     * True once the player can start. onPrepared or a successful MediaPlayer.create sets it, and
     * release clears it; pool-mode objects never set it.
     */
    private boolean preparedFlag = false;
    /**
     * Marks a play that arrived before preparation finished, so that onPrepared starts it.
     */
    private boolean requestPlayFlag = false;
    /**
     * The pending prepare task, if any. release cancels it instead of queuing its own release, and
     * the task clears the field when it finishes.
     */
    private AsyncTask<String, Void, String> setSource = null;
    private AsyncTask<String, Void, String> releaseMP = null;

    private int resourceId = 0;
    private String resourceStr;
    private int soundPoolId = 0;
    private int soundPoolStreamId = 0;
    /**
     * Volume for the next start; play and setVolume update it.
     */
    private float vol = 0;

    /**
     * reset runs last so that the mode, resource id and name are in place before any player is
     * built.
     */
    public SoundObject(Context context, int res, boolean useMediaPlayer,String resstr) {
        resourceId = res;
        MediaPlayerFlag = useMediaPlayer;
        resourceStr = resstr;
        soundPoolId = 0;
        soundPoolStreamId = 0;
        reset(context);
    }
    public boolean IsFileExist(String fileName){

        File file = new File(fileName);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Releases any previous player first and then, in media-player mode, builds a new one;
     * pool-mode objects end up with cleared flags and nothing more. A resource id of 0 means
     * lookup by name: a file of that name under getFilesDir is preferred, with the raw resource of
     * the same name as the fallback.
     */
    public void reset(Context context) {
        boolean ret = false;
        release();
        if (IsMediaPlayer()) {
            if (resourceId == 0) {
                mediaPlayer = new MediaPlayer(); // 空のMediaPlayer
                mediaPlayer.setOnPreparedListener(this);

                try {
                	String tmp_name = context.getFilesDir().getPath()+"/"+resourceStr;
                    boolean exists = IsFileExist(tmp_name);
                    if (exists == true) {
                        mediaPlayer.setDataSource(tmp_name);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // prepare runs inside the background task, not on the caller's thread.
                        setSource = new setSource().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                    // only counts as loaded once the data source was set without an exception
                    ret = exists;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Reached when no file exists or setting it failed; the raw resource is then tried
                // on the same player.
                if (ret == false)
                {
                    try {
                        int id = context.getResources().getIdentifier(resourceStr, "raw", context.getPackageName());
                        if (id != 0) {
                            AssetFileDescriptor afd;
                            afd = context.getResources().openRawResourceFd(id);
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            // setDataSource keeps its own copy of the descriptor, so the caller
                            // may close it as soon as the call returns.
                            afd.close();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            setSource = new setSource().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                // The name is set even when neither source was found.
                name = resourceStr;
            }
            else {
                mediaPlayer = MediaPlayer.create(context, resourceId);
                // create returns the player already prepared (or null), so no onPrepared follows.
                preparedFlag = mediaPlayer != null;
                name = context.getResources().getResourceName(resourceId);
            }
        }
    }

    public synchronized void SetSoundPoolId(int id) {
        soundPoolId = id;
    }

    public synchronized int GetSoundPoolId() {
        return soundPoolId;
    }

    public synchronized void SetSoundPoolStreamId(int id) {
        soundPoolStreamId = id;
    }

    public synchronized int GetSoundPoolStreamId() {
        return soundPoolStreamId;
    }

    /**
     * Loop and volume are stored even while paused, so resume uses them. In media-player mode the
     * sound starts now if prepared and is deferred to onPrepared otherwise; pool mode only marks
     * itself playing, since SoundManager starts the stream.
     */
    public synchronized void play(boolean loop, float volume) {
        loopFlag = loop;
        vol = volume;

        if (PauseFlag) return;

        try {
            if (IsMediaPlayer()) {
                if (preparedFlag) {
                    InternalMediaPlayerPlay();
                } else {
                    requestPlayFlag = true;
                }
            } else {
                playFlag = true;
                PauseFlag = false;
            }
        } catch (Exception e) {
            System.err.println("sound play: " + name + " " + e.toString());
        }
    }
    /**
     * Applies loop and volume right before start, so a deferred play still uses the latest values.
     */
    private void InternalMediaPlayerPlay() {
        mediaPlayer.setLooping(loopFlag);
        mediaPlayer.setVolume(vol, vol);
        mediaPlayer.start();
        playFlag = true;
        PauseFlag = false;
    }

    /**
     * Pauses the player rather than stopping it, so it stays prepared. Before preparation, and
     * always in pool mode, nothing changes and playFlag stays set.
     */
    public synchronized void stop() {

        if (playFlag == false) return;

        try {
            if (preparedFlag) {

                playFlag = false;
                if (IsMediaPlayer()) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("sound stop: " + name + " " + e.toString());
        }
    }
    public synchronized boolean IsMediaPlayer() {

        return MediaPlayerFlag;
    }

    /**
     * Pool-mode and unprepared objects give false.
     */
    public synchronized boolean test() {
        boolean ret = false;

        if (playFlag == false) return ret;

        try {
            if (preparedFlag && (IsMediaPlayer())) {
                ret = mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            System.err.println("sound test: " + name + " " + e.toString());
        }
        return ret;
    }

    public synchronized String getName() {
        return name;
    }

    /**
     * In media-player mode playFlag is refreshed from isPlaying, so a sound that has already ended
     * is marked stopped instead of paused.
     */
    public synchronized void pause() {

        if (playFlag == false) return;
        if (PauseFlag == true) return;

        try {
            if (preparedFlag) {
                if (IsMediaPlayer()) {
                    playFlag = mediaPlayer.isPlaying();
                    if (playFlag){
                        mediaPlayer.pause();
                    }
                }
                // The paused state is recorded only once prepared, and only for a sound still
                // playing; before that, pause has no effect.
                PauseFlag = playFlag;
            }
        } catch (Exception e) {
            System.err.println("sound pause: " + name + " " + e.toString());
        }
    }

    /**
     * Restarts with the stored loop and volume, and only after a recorded pause.
     */
    public synchronized void resume() {

        if (playFlag == false) return;
        if (PauseFlag == false) return;

        try {
            if (preparedFlag) {
                if (IsMediaPlayer()) {
                    InternalMediaPlayerPlay();
                }
                PauseFlag = false;
            }
        } catch (Exception e) {
            System.err.println("sound resume: " + name + " " + e.toString());
        }
    }

    /**
     * A pending prepare task is cancelled, and its onCancelled queues the release; otherwise the
     * release is queued here directly. The flags are reset in both cases.
     */
    public synchronized void release() {
        try {
            if (IsMediaPlayer() == true && mediaPlayer != null) {
                if(setSource!=null) {
                    setSource.cancel(true);
                } else {
                    releaseMP = new releaseMP(mediaPlayer).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }

            playFlag = false;
            PauseFlag = false;
            preparedFlag = false;
            requestPlayFlag = false;
        } catch (Exception e) {
            System.err.println("sound release: " + name + " " + e.toString());
        }

    }

    /**
     * Stored even when no player exists, so the next start uses it.
     */
    public synchronized void setVolume(float vol) {
        this.vol = vol;
        try {
            if (IsMediaPlayer() && mediaPlayer != null) {
                mediaPlayer.setVolume(vol, vol);
            }
        } catch (Exception e) {
            System.err.println( "sound setVolume: " + name + " " + e.toString() );
        }
    }

    /**
     * Calls the blocking prepare on a worker thread and returns the exception message, or null on
     * success. The result is only used to clear the field.
     */
    private class setSource extends AsyncTask<String, Void, String> {
        // the player this task prepares, released by onCancelled
        private final MediaPlayer player = mediaPlayer;

        protected synchronized String doInBackground(String... strings) {
            String rc = null;

            try {
                player.prepare();
            }catch (IllegalStateException e) {
                e.printStackTrace();
                rc = e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                rc = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                rc = e.getMessage();
            }
            return rc;
        }

        @Override
        protected void onCancelled() {
            if (setSource != null) {
                setSource = null;
            }
            releaseMP = new releaseMP(player).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String rc) {
            if (setSource != null) {
                setSource = null;
            }
        }
    }

    /**
     * Detaches the prepared listener and releases one captured player on the serial executor, so
     * it runs after any prepare queued before it.
     */
    private class releaseMP extends AsyncTask<String, Void, String> {
        // the player when the release was queued; mediaPlayer may hold a new one by now
        private final MediaPlayer player;

        releaseMP(MediaPlayer player) {
            this.player = player;
        }

        protected synchronized String doInBackground(String... strings) {
            if (player != null) {
                player.setOnPreparedListener(null);
                player.release();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String rc) {
            if(releaseMP != null) {
                releaseMP = null;
            }
        }
    }

    /**
     * Starts a play that was requested before preparation, then marks the player ready so later
     * plays start directly.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (requestPlayFlag == true) {
            InternalMediaPlayerPlay();
        }
        preparedFlag = true;
    }
}
