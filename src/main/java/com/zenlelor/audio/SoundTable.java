/*
 * Holds the process-wide sound list as static state: an array of SoundRecords indexed by slot, the
 * download limits that SoundManager.SetSoundListParaDL sets, and four codes that choose
 * MediaPlayer or SoundPool playback and BGM or sound effect.
 */
package com.zenlelor.audio;

public class SoundTable {
    public static int SOUND_INDEX_MAX;
    public static int SOUNDID_DL;
    public static int SOUNDID_DL_MAX;

    public static final int CODE_MP_BGM      = 0x00;
    public static final int CODE_MP_SE       = 0x01;
    public static final int CODE_SP_BGM      = 0x02;
    public static final int CODE_SP_SE       = 0x03;

    public static SoundRecord soundTable[] = null;

    public static class SoundRecord {
        public int code;
        public int flag;
        public int resourceId;
        public String resourceStr;
        public float volume;

        public SoundRecord(int code, int flag, int resourceId,String resourceStr) {
            this.code=code;
            this.flag=flag;
            this.resourceId=resourceId;
            this.resourceStr=resourceStr;
            volume = 1.0f;
        }
    }
}
