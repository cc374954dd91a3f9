/*
 * Maps integer slot indexes in the static SoundTable to playable sounds. Records coded CODE_MP_BGM
 * or CODE_MP_SE get a SoundObject that owns its own MediaPlayer, while the two SP codes share one
 * lazily created SoundPool, and their SoundObject only carries the pool's sample and stream ids.
 * Live objects are cached by index in soundObjectTable: play builds media-player objects on
 * demand, but a pool slot can only play after SoundPoolSeOneLoad has loaded it. The context must
 * be set through reset before anything loads, and SetSoundListParaDL must size the table before
 * SetSoundListRecordDL fills it. allPause sets a flag that blocks every play until allResume
 * clears it.
 */
package com.zenlelor.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class SoundManager {

    public static final String TAG = "SoundManager";
    /**
     * Live SoundObjects keyed by table index. An entry is added only after a successful pool load
     * or on the first play of an MP slot, and is removed by release or allRelease.
     */
    private volatile HashMap<Integer, SoundObject> soundObjectTable = new HashMap<>();
    private Context context = null;
    /**
     * Shared by every SP-coded slot. It is created on the first SoundPoolSeOneLoad and set back to
     * null by allRelease, so stop, pause, resume and the volume setters check it for null.
     */
    private SoundPool mSoundPool = null;
    /**
     * Scratch holder for the latest load result; the id each slot keeps lives in its SoundObject.
     */
    private int soundPoolId;

    /**
     * Set by allPause and cleared by allResume; while it is set, play returns at once, so no new
     * sound starts.
     */
    private boolean AllPauseFlag = false;

    /**
     * On API 21 and later the pool is built through SoundPool.Builder with game-usage sonification
     * attributes; older systems use the legacy constructor on the music stream. The stream limit
     * passed in caps how many samples sound at once.
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private  static SoundPool createSoundPool(int maxStreams) {
        SoundPool pool;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            pool = new SoundPool.Builder()
                    .setMaxStreams(maxStreams)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        return pool;
    }

    /**
     * True only for the two MP codes; an empty slot gives false. The index is not range-checked
     * here, so it must be below soundTable.length.
     */
    public synchronized boolean IsMediaPlayer(int index)
    {
        SoundTable.SoundRecord soundRecord;
        boolean ret = false;
        soundRecord = SoundTable.soundTable[index];
        if (soundRecord == null) {
            return false;
        }
        if (soundRecord.code == SoundTable.CODE_MP_BGM || soundRecord.code == SoundTable.CODE_MP_SE) {
            ret = true;
        }
        else {
            ret = false;
        }
        return ret;
    }
    public synchronized boolean IsFileExist(String fileName){

        File file = new File(fileName);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Loads one SP-coded slot's sample into the shared pool and caches a SoundObject holding the
     * returned sample id. The result is false for out-of-range, empty or MP slots, on load errors
     * (which are printed), and also when the slot already has a cached object, because ret then
     * stays false. A record with resourceId 0 is found by name among the raw resources; any other
     * id is loaded directly.
     */
    public synchronized boolean SoundPoolSeOneLoad(int index)
    {
        if (index >= SoundTable.soundTable.length)
        {
            return false;
        }
        boolean ret = false;
        SoundTable.SoundRecord soundRecord;
        soundRecord = SoundTable.soundTable[index];
        if (soundRecord == null) {
            return false;
        }
        if (IsMediaPlayer(index))
        {
            return false;
        }

        if (mSoundPool == null)
        {
            // Sized to SOUND_INDEX_MAX at first use. SetSoundListParaDL releases the pool, so the
            // next load builds one with the new limit.
            mSoundPool = createSoundPool(SoundTable.SOUND_INDEX_MAX);
        }

        SoundObject soundObject = soundObjectTable.get(index);

        if (soundObject == null) {
            int resourceId = soundRecord.resourceId;
            if (resourceId == 0) {
                if (soundRecord.resourceStr.length() != 0) {
                    try {
                        // Cleared first so that a name with no raw resource leaves 0 and counts as
                        // a failure instead of reusing the previous slot's id.
                        soundPoolId = 0;
                        int id = context.getResources().getIdentifier(soundRecord.resourceStr, "raw", context.getPackageName());
                        if (id != 0) {
                            AssetFileDescriptor afd;
                            afd = context.getResources().openRawResourceFd(id);
                            // load hands back a sample id at once while decoding continues in the
                            // background, which is why SetSoundListRecordDL polls play afterwards.
                            soundPoolId = mSoundPool.load(afd, 1);
                            afd.close();
                        }
                        if (soundPoolId != 0) {
                            ret = true;
                        }
                        else {
                            ret = false;
                        }

                        if (soundPoolId != 0) {
                            soundObject = new SoundObject(context,resourceId,false,soundRecord.resourceStr);
                            soundObjectTable.put(index, soundObject);
                            soundObject.SetSoundPoolId(soundPoolId);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                try {
                    // A nonzero resource id goes straight to the pool without a name lookup; here
                    // success means an id above 0.
                    soundPoolId = mSoundPool.load(context, resourceId, 1);
                    if (soundPoolId>0) {
                        ret = true;
                    }
                    else {
                        ret = false;
                    }

                    if (ret) {
                        soundObject = new SoundObject(context,resourceId,false,soundRecord.resourceStr);
                        soundObjectTable.put(index, soundObject);
                        soundObject.SetSoundPoolId(soundPoolId);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    /**
     * Stores the context that all later loads and players use, then rebuilds every cached
     * SoundObject against it. The pool and its loaded samples are kept.
     */
    public synchronized void reset(Context context){
        this.context = context;
        allReset(context);
    }

    /**
     * MP slots build their SoundObject on first play. Pool slots play only if SoundPoolSeOneLoad
     * already cached an object; otherwise nothing happens. In both paths a nonzero record flag
     * means loop.
     */
    public synchronized void play(int index) {
        boolean flag = false;
        if (AllPauseFlag == true || (index >= SoundTable.soundTable.length)) {
            return;
        }

        SoundTable.SoundRecord soundRecord;
        soundRecord = SoundTable.soundTable[index];
        if (soundRecord == null) {
            return;
        }

        float volume = SoundTable.soundTable[index].volume;
        SoundObject soundObject = soundObjectTable.get(index);
        int resourceId = soundRecord.resourceId;
        if (IsMediaPlayer(index))
        {
            // Only one MP BGM plays at a time: starting one releases every other cached MP BGM.
            // For example, playing slot 3 while slot 1 plays drops slot 1's player and its map
            // entry. The loop runs to SOUND_INDEX_MAX, so the table must be at least that long.
            if (soundRecord.code == SoundTable.CODE_MP_BGM)
            {
                for (int i = 0; i < SoundTable.SOUND_INDEX_MAX; i++ )
                {
                    if (i == index)
                    {
                        continue;
                    }

                    SoundTable.SoundRecord soundRecord_bgm;
                    soundRecord_bgm = SoundTable.soundTable[i];

                    if (soundRecord_bgm == null) {
                        continue;
                    }

                    if (soundRecord_bgm.code == SoundTable.CODE_MP_BGM && IsMediaPlayer(i))
                    {
                        release(i);
                    }
                }
            }
            if (soundObject == null) {
                soundObject = new SoundObject(context,resourceId,true,soundRecord.resourceStr);
                soundObjectTable.put(index, soundObject);
            }
            // If the player is still preparing, SoundObject records the request, and onPrepared
            // starts it later.
            soundObject.play(soundRecord.flag != 0, volume);
        }
        else
        {
            if (soundObject != null) {
                flag = soundRecord.flag != 0;
                // Updates the object's loop, volume and playing flags before the pool starts the
                // stream, so later stop and pause calls get past its playFlag checks.
                soundObject.play(flag, volume);
                // SoundPool treats -1 as endless looping and 0 as a single play.
                int loop = (SoundTable.soundTable[index].flag!=0)?-1:0;
                // Keeps the new stream id for stop, pause, resume and the volume setters. play
                // returns 0 while the sample is not ready, so that 0 is stored then.
                soundObject.SetSoundPoolStreamId(mSoundPool.play(soundObject.GetSoundPoolId(), volume, volume, 1, loop, 1.0f));
            }
        }
    }

    /**
     * MP slots are stopped and then released, so their next play builds a fresh player. Pool slots
     * keep their sample and only end the current stream.
     */
    public synchronized void stop(int index) {
        if (index >= SoundTable.soundTable.length){
            return; // index range error
        }
        SoundTable.SoundRecord soundRecord;
        soundRecord = SoundTable.soundTable[index];
        if (soundRecord == null) {
            return;
        }
        SoundObject soundObject = soundObjectTable.get(index);
        if (IsMediaPlayer(index))
        {
            if (soundObject != null) {
                soundObject.stop();
                release(index);
            }
        }
        else
        {
            if (soundObject != null) {
                soundObject.stop();
                if (mSoundPool != null) {
                    mSoundPool.stop(soundObject.GetSoundPoolStreamId());
                }
            }
        }
    }
    /**
     * Reports whether an MP slot's player is playing right now. Pool slots and slots with no
     * cached object give false.
     */
    public synchronized boolean test(int index) {
        boolean ret = false;
        if (index >= SoundTable.soundTable.length){
            return false; // index range error
        }
        SoundTable.SoundRecord soundRecord;
        soundRecord = SoundTable.soundTable[index];
        if (soundRecord == null) {
            return false;
        }
        SoundObject sound = soundObjectTable.get(index);

        if (IsMediaPlayer(index))
        {
            if (sound != null) {
                ret = sound.test();
            }
        }
        return ret;
    }

    /**
     * Releases each MP sound-effect player that test reports as not playing, so finished effects
     * free their players and the next play recreates them. This includes players still preparing,
     * since test gives false before onPrepared.
     */
    public synchronized void AllMediaPlayerSeTest() {
        SoundTable.SoundRecord soundRecord;
        int i;

        int len = SoundTable.soundTable.length;
        // Bounded by both SOUND_INDEX_MAX and the array length, because the table only grows and
        // can be longer than the current limit.
        for (i = 0; i < SoundTable.SOUND_INDEX_MAX; i++)
        {
            if (i >= len)
            {
                break;
            }
            soundRecord = SoundTable.soundTable[i];
            if (soundRecord == null) {
                continue;
            }
            if (soundRecord.code != SoundTable.CODE_MP_SE)
            {
                continue;
            }
            SoundObject sound = soundObjectTable.get(i);
            if (sound != null && IsMediaPlayer(i)) {
                if (sound.test() == false)
                {
                    release(i);
                }
            }
        }
    }

    /**
     * Pool streams are paused through mSoundPool whatever the object's own pause flags end up as.
     */
    public synchronized void pause(int index) {
        if (index >= SoundTable.soundTable.length){
            return; // index range error
        }
        SoundTable.SoundRecord soundRecord;
        soundRecord = SoundTable.soundTable[index];
        if (soundRecord == null) {
            return;
        }
        SoundObject soundObject = soundObjectTable.get(index);
        if (IsMediaPlayer(index))
        {
            if (soundObject != null) {
                soundObject.pause();
            }
        }
        else
        {
            if (soundObject != null) {
                soundObject.pause();
                if (mSoundPool != null) {
                    mSoundPool.pause(soundObject.GetSoundPoolStreamId());
                }
            }
        }
    }

    /**
     * Mirrors pause: MP players resume through their object, and pool streams resume through
     * mSoundPool using the stored stream id.
     */
    public synchronized void resume(int index) {
        if (index >= SoundTable.soundTable.length){
            return; // index range error
        }
        SoundTable.SoundRecord soundRecord;
        soundRecord = SoundTable.soundTable[index];
        if (soundRecord == null) {
            return;
        }
        SoundObject soundObject = soundObjectTable.get(index);

        if (IsMediaPlayer(index))
        {
            if (soundObject != null) {
                soundObject.resume();
            }
        }
        else
        {
            if (soundObject != null) {
                soundObject.resume();
                if (mSoundPool != null) {
                    mSoundPool.resume(soundObject.GetSoundPoolStreamId());
                }
            }
        }
    }
    
    /**
     * The pool sample is not unloaded here; SetSoundListRecordDL unloads it itself before calling
     * this.
     */
    public synchronized void release(int index) {
        if (index >= SoundTable.soundTable.length){
            return; // index range error
        }
        SoundObject soundObject = soundObjectTable.get(index);
        if (soundObject != null) {
            soundObject.release();
            soundObjectTable.remove(index);
        }
    }

    /**
     * The flag is set before the loop, and also when the table is null, so no play can start while
     * slots are being paused.
     */
    public synchronized void allPause() {
        AllPauseFlag = true;
        if (SoundTable.soundTable == null) return;
        int len = SoundTable.soundTable.length;
        for (int i = 0; i < len; i++){
            pause(i);
        }
    }

    public synchronized void allResume() {
        AllPauseFlag = false;
        if (SoundTable.soundTable == null) return;
        int len = SoundTable.soundTable.length;
        for (int i = 0; i < len; i++){
            resume(i);
        }
    }

    /**
     * Because stop releases MP objects, this also frees every media player; pool samples stay
     * loaded.
     */
    public synchronized void allStop() {
        if (SoundTable.soundTable == null) return;
        int len = SoundTable.soundTable.length;
        for (int i = 0; i < len; i++){
            stop(i);
        }
    }

    /**
     * SoundObject.reset leaves the map untouched, so iterating it while resetting needs no copy.
     */
    public synchronized void allReset(Context context) {
        Iterator<HashMap.Entry<Integer, SoundObject>> it = soundObjectTable.entrySet().iterator();
        while (it.hasNext()){
            HashMap.Entry<Integer, SoundObject> pair = it.next();
            SoundObject sound = pair.getValue();
            if (sound != null) {
                sound.reset(context);
            }
        }
    }

    /**
     * Releases every player, then the pool, then empties the map. After this, pool slots must be
     * loaded again before they can play.
     */
    public synchronized void allRelease(Context context) {
        Iterator<HashMap.Entry<Integer, SoundObject>> it = soundObjectTable.entrySet().iterator();
        while (it.hasNext()){
            HashMap.Entry<Integer, SoundObject> pair = it.next();
            SoundObject sound = pair.getValue();
            if (sound != null) {
                sound.release();
            }
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        soundObjectTable.clear();
    }

    /**
     * The volume is stored in each record so later plays use it. Empty slots are skipped.
     * Exceptions are printed, not thrown.
     */
    public synchronized void SetVolume(float volume) {
        int i;
        try {
            // Each record keeps the new value, and each live sound gets it too.
            int len = SoundTable.soundTable.length;
            for (i = 0; i < len; i++) {
                if (SoundTable.soundTable[i] != null) {
                    SoundTable.soundTable[i].volume = volume;
                    SoundObject soundObject = soundObjectTable.get(i);
                    if (IsMediaPlayer(i))
                    {
                        if (soundObject != null) {
                            soundObject.setVolume(volume);
                        }
                    }
                    else
                    {
                        if (soundObject != null && mSoundPool != null) {
                            // Only the stream last started for the slot changes; streams from
                            // earlier plays of the same sample keep their volume.
                            mSoundPool.setVolume(soundObject.GetSoundPoolStreamId(), volume, volume);
                        }
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            System.err.println( "sound setVolume: " + e.toString() );
        }
    }

    /**
     * An empty slot is no BGM.
     */
    public synchronized boolean IsBgm(int index)
    {
        // No range check: the index must be below the table length.
        SoundTable.SoundRecord soundRecord;
        soundRecord = SoundTable.soundTable[index];
        // Both BGM codes count, MP and SP; callers split them again with IsMediaPlayer.
        if (soundRecord != null && (soundRecord.code == SoundTable.CODE_MP_BGM || soundRecord.code == SoundTable.CODE_SP_BGM))
        {
            return true;
        }
        return false;
    }

    /**
     * Like SetVolume, but only BGM-coded slots change. SetSeVolume covers the others, so together
     * the two reach every filled slot.
     */
    public synchronized void SetBgmVolume(float volume) {
        int i;
        try {
            int len = SoundTable.soundTable.length;
            for (i = 0; i < len; i++) {
                if (IsBgm(i))
                {
                    if (SoundTable.soundTable[i] != null) {
                        SoundTable.soundTable[i].volume = volume;
                        SoundObject soundObject = soundObjectTable.get(i);
                        if (IsMediaPlayer(i))
                        {
                            if (soundObject != null) {
                                soundObject.setVolume(volume);
                            }
                        }
                        else
                        {
                            if (soundObject != null && mSoundPool != null) {
                                mSoundPool.setVolume(soundObject.GetSoundPoolStreamId(), volume, volume);
                            }
                        }
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("sound setBgmVolume: " + e.toString());
        }
    }

    public synchronized void SetSeVolume(float volume) {
        int i;
        try {
            int len = SoundTable.soundTable.length;
            for (i = 0; i < len; i++) {
                // Empty slots also pass !IsBgm, so the null check below is still needed.
                if (!IsBgm(i))
                {
                    if (SoundTable.soundTable[i] != null) {
                        SoundTable.soundTable[i].volume = volume;
                        SoundObject soundObject = soundObjectTable.get(i);
                        if (IsMediaPlayer(i))
                        {
                            if (soundObject != null) {
                                soundObject.setVolume(volume);
                            }
                        }
                        else
                        {
                            if (soundObject != null && mSoundPool != null) {
                                mSoundPool.setVolume(soundObject.GetSoundPoolStreamId(), volume, volume);
                            }
                        }
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println( "sound setSeVolume: " + e.toString() );
        }
    }

    /**
     * Releases every player and the pool before changing the limits. SOUND_INDEX_MAX becomes the
     * sum of the two values, e.g. 40 + 20 gives 60. The table is allocated when null and grown,
     * keeping its records, when a later call asks for more slots. This method is not synchronized
     * itself; only allRelease is.
     */
    public void SetSoundListParaDL(int SOUNDID_DL, int SOUNDID_DL_MAX)
    {
        allRelease(context);

        SoundTable.SOUNDID_DL  = SOUNDID_DL;
        SoundTable.SOUNDID_DL_MAX  = SOUNDID_DL_MAX;
        SoundTable.SOUND_INDEX_MAX = SoundTable.SOUNDID_DL + SoundTable.SOUNDID_DL_MAX;

        if (SoundTable.soundTable == null) {
            SoundTable.soundTable = new SoundTable.SoundRecord[SoundTable.SOUND_INDEX_MAX];
        } else if (SoundTable.soundTable.length < SoundTable.SOUND_INDEX_MAX) {
            SoundTable.soundTable = Arrays.copyOf(SoundTable.soundTable, SoundTable.SOUND_INDEX_MAX);
        }
    }

    /**
     * Fills or overwrites one slot with a resource name, code and loop flag, and for SP codes
     * loads the sample into the pool at once. A new record keeps resourceId 0, so loading goes by
     * raw-resource name, while an existing record keeps its id. MP records are only stored; their
     * player is built on first play. The method holds no lock itself, though the methods it calls
     * do.
     */
    public void SetSoundListRecordDL(String resourcestring, int index, int code, int flag)
    {
        // The limit is checked rather than the array length; after SetSoundListParaDL the array is
        // at least that long.
        if (index >= SoundTable.SOUND_INDEX_MAX) return;
        if (SoundTable.soundTable == null) return;

        if (SoundTable.soundTable[index] == null) {
            // Placeholder with code 0, flag 0, id 0 and an empty name, overwritten just below; its
            // volume starts at 1.0.
            SoundTable.soundTable[index] = new SoundTable.SoundRecord(0, 0, 0, "");
        }
        SoundTable.SoundRecord soundRecord = SoundTable.soundTable[index];
        if (soundRecord != null)
        {
            soundRecord.resourceStr = resourcestring;
            soundRecord.code = code;
            soundRecord.flag = flag;

            if (code == SoundTable.CODE_SP_BGM ||  code == SoundTable.CODE_SP_SE)
            {
                SoundObject soundObject = soundObjectTable.get(index);
                // A download slot that already holds a sample is replaced: stop the stream, unload
                // the old sample by its id, drop the object, then load the new name. A slot below
                // SOUNDID_DL that already has an object falls to the else branch, where
                // SoundPoolSeOneLoad returns false, so the method returns without reloading.
                if (soundObject != null && index >= SoundTable.SOUNDID_DL)
                {
                    stop(index);
                    // Unloading has to happen before release, which removes the object holding the
                    // sample id.
                    mSoundPool.unload(soundObject.GetSoundPoolId());
                    release(index);
                    if (SoundPoolSeOneLoad(index) == false)
                    {
                        return;
                    }
                }
                else
                {
                    if (SoundPoolSeOneLoad(index) == false)
                    {
                        return;
                    }
                }
                // ダウンロード後のSEはここで一度だけpreloadする（無音で再生）
                // 正確にはプリロードではないが、停止することでプリロードと同様の状態になる
                if (index >= SoundTable.SOUNDID_DL)
                {
                    // The object that SoundPoolSeOneLoad has just cached for this index.
                    SoundObject _soundObject = soundObjectTable.get(index);
                    // SoundPool.load is asynchronous and play returns 0 until the sample is ready,
                    // so this retries every 10 ms at zero volume until a stream starts, at most 100
                    // times: a sample that fails to load or decode never starts one. The caller's
                    // thread blocks meanwhile, and interrupts are swallowed. The stream id of this
                    // silent play is not stored.
                    int tries = 0;
                    do {
                        try {
                            Thread.sleep(10);
                        } catch(InterruptedException e){ }
                    } while(mSoundPool.play(_soundObject.GetSoundPoolId(), 0, 0, 1, 0, 1.0f) == 0 && ++tries < 100);
                }
            }
        }
    }
}
