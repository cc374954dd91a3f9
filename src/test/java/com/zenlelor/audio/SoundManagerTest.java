/*
 * Exercises SoundManager as the engine uses it. SetSoundListParaDL sizes the table,
 * SetSoundListRecordDL fills a slot with a name and a code that selects MediaPlayer or SoundPool
 * and BGM or SE, and later calls play, pause, resume, stop and set volume by index. MediaPlayer
 * sounds are checked through Robolectric's ShadowMediaPlayer, whose media info gives each source a
 * duration. SoundPool sounds are checked through DeviceSoundPool, which records every load and
 * stream call in order. Private fields are read by reflection to reach the MediaPlayer a slot
 * holds now.
 */
package com.zenlelor.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import com.zenlelor.namcoworks.GameStart;
import com.zenlelor.namcoworks.main;

/** The sound table as the engine drives it: raw sounds by name through MediaPlayer and SoundPool, and a downloaded sound. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManagerTest.DeviceSoundPool.class)
public class SoundManagerTest {

	/** The device's SoundPool: Robolectric's, plus loading from a file descriptor and the stream calls, recorded. */
	@Implements(SoundPool.class)
	public static class DeviceSoundPool extends ShadowSoundPool {
		/**
		 * Static, so it is shared by every shadow instance and must be cleared in setUp.
		 */
		static final List<String> calls = new ArrayList<String>();
		/** false: the device can't decode the samples, so no stream starts. */
		static boolean decodes;
		/**
		 * Each pool shadow numbers its samples from 100, so the first two loads get 100 and 101.
		 */
		private int nextSample = 100;

		@Implementation
		protected int _load(FileDescriptor fd, long offset, long length, int priority) {
			// Records the byte length so the test can compare it with the raw file's size.
			calls.add("load " + length);
			return nextSample++;
		}

		@Implementation
		protected int _play(int sample, float left, float right, int priority, int loop, float rate, int piid) {
			calls.add("play " + sample + " volume " + left + " loop " + loop);
			// With decodes false, 0 is returned, meaning no stream was started.
			return decodes ? super._play(sample, left, right, priority, loop, rate) : 0;
		}

		@Implementation
		protected void pause(int stream) {
			calls.add("pause " + stream);
		}

		@Implementation
		protected void resume(int stream) {
			calls.add("resume " + stream);
		}

		@Implementation
		protected void stop(int stream) {
			calls.add("stop " + stream);
		}

		@Implementation
		protected void _setVolume(int stream, float left, float right) {
			calls.add("volume " + stream + " " + left);
		}
	}

	private main activity;
	private SoundManager sm;

	@Before
	public void setUp() {
		// The table is static; nulling it keeps an earlier test's slots from carrying over.
		SoundTable.soundTable = null;
		DeviceSoundPool.calls.clear();
		// Decoding is on by default; only the download test turns it off.
		DeviceSoundPool.decodes = true;
		activity = GameStart.start();
		// the engine's sound table, on the game screen
		sm = new SoundManager();
		sm.reset(activity);
	}

	private void awaitPlaying(int index) throws InterruptedException {
		// Polls for up to 200 rounds of 20 ms, about 4 seconds, running the main looper so the
		// players' prepare callbacks complete.
		for (int i = 0; i < 200 && !sm.test(index); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue("sound " + index + " plays", sm.test(index));
	}

	/** The player that the sound's object holds now. */
	private MediaPlayer player(int index) throws Exception {
		Field table = SoundManager.class.getDeclaredField("soundObjectTable");
		table.setAccessible(true);
		// The private table is a HashMap keyed by sound index; the cast is unchecked.
		SoundObject sound = ((HashMap<Integer, SoundObject>) table.get(sm)).get(index);
		Field player = SoundObject.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(sound);
	}

	/** A MediaPlayer BGM (0) and SE (1), both playing. */
	private void playBgmAndSe() throws InterruptedException {
		// Every source reports a 60000 ms duration and no preparation delay, so nothing ends
		// during the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Two ordinary slots and no download slots.
		sm.SetSoundListParaDL(2, 0);
		sm.SetSoundListRecordDL("placeholder_se", 0, SoundTable.CODE_MP_BGM, 1);
		sm.SetSoundListRecordDL("placeholder_se", 1, SoundTable.CODE_MP_SE, 0);
		sm.play(0);
		sm.play(1);
		awaitPlaying(0);
		awaitPlaying(1);
	}

	@Test
	public void mediaPlayerCodesPlayPauseResumeAndStop() throws Exception {
		playBgmAndSe();

		sm.pause(0);
		assertFalse(sm.test(0));
		sm.resume(0);
		assertTrue(sm.test(0));

		sm.allPause();
		assertFalse(sm.test(0) || sm.test(1));
		sm.allResume();
		assertTrue(sm.test(0) && sm.test(1));

		sm.stop(1);
		assertFalse(sm.test(1));
		sm.allStop();
		assertFalse(sm.test(0));
	}

	@Test
	public void volumesSetStayOverPauseAndResume() throws Exception {
		playBgmAndSe();
		sm.SetBgmVolume(0.3f);
		sm.SetSeVolume(0.6f);
		sm.allPause();
		sm.allResume();
		// Volumes set while playing are still on the players after pause and resume.
		assertEquals(0.3f, Shadows.shadowOf(player(0)).getLeftVolume(), 0);
		assertEquals(0.6f, Shadows.shadowOf(player(1)).getLeftVolume(), 0);
	}

	@Test
	public void allResetReleasesTheOldPlayersAndEverySoundPlaysAgain() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		sm.SetSoundListParaDL(3, 0);
		List<MediaPlayer> old = new ArrayList<MediaPlayer>();
		for (int i = 0; i < 3; i++) {
			sm.SetSoundListRecordDL("placeholder_se", i, SoundTable.CODE_MP_SE, 0);
			sm.play(i);
			awaitPlaying(i);
			old.add(player(i));
		}
		// the release tasks wait behind another task, so they run after the new players are made
		final CountDownLatch busy = new CountDownLatch(1);
		// One blocking task on the serial executor holds back every task queued after it until the
		// latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		// The release tasks queue behind the blocker, so the new players are made before the old
		// ones are released.
		sm.allReset(activity);
		busy.countDown();
		for (int i = 0; i < 3; i++) {
			sm.play(i);
			awaitPlaying(i);
			// END is the state of a released MediaPlayer.
			assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(old.get(i)).getState());
		}
	}

	@Test
	public void aSoundBuiltFromItsResourceIdPlays() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		sm.SetSoundListParaDL(1, 0);
		int id = activity.getResources().getIdentifier("placeholder_se", "raw", activity.getPackageName());
		// The record is built straight from the raw resource id, with an empty name.
		SoundTable.soundTable[0] = new SoundTable.SoundRecord(SoundTable.CODE_MP_SE, 0, id, "");
		sm.play(0);
		awaitPlaying(0);
	}

	@Test
	public void aSoundThatEndedPlaysAgainAfterPauseAndResume() throws Exception {
		// A 100 ms duration, so advancing the looper by one second lets the sound end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		sm.SetSoundListParaDL(1, 0);
		sm.SetSoundListRecordDL("placeholder_se", 0, SoundTable.CODE_MP_BGM, 0);
		sm.play(0);
		awaitPlaying(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(sm.test(0));
		sm.allPause();
		sm.allResume();
		// After pause and resume, a sound that had ended plays again.
		sm.play(0);
		assertTrue(sm.test(0));
	}

	@Test
	public void volumesReachTheSoundsAfterAnEmptySlot() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		sm.SetSoundListParaDL(3, 0);
		// slot 0 stays empty
		sm.SetSoundListRecordDL("placeholder_se", 1, SoundTable.CODE_MP_BGM, 1);
		sm.SetSoundListRecordDL("placeholder_se", 2, SoundTable.CODE_MP_SE, 0);
		sm.play(1);
		sm.play(2);
		awaitPlaying(1);
		awaitPlaying(2);
		// SetVolume reaches the SE player in slot 2 even with slot 0 empty.
		sm.SetVolume(0.5f);
		assertEquals(0.5f, Shadows.shadowOf(player(2)).getLeftVolume(), 0);
		sm.SetBgmVolume(0.3f);
		sm.SetSeVolume(0.6f);
		assertEquals(0.3f, Shadows.shadowOf(player(1)).getLeftVolume(), 0);
		assertEquals(0.6f, Shadows.shadowOf(player(2)).getLeftVolume(), 0);
	}

	@Test
	public void soundPoolCodesLoadPlayPauseResumeAndStop() {
		sm.SetSoundListParaDL(1, 1);
		sm.SetSoundListRecordDL("placeholder_se", 0, SoundTable.CODE_SP_BGM, 1);
		// index 1 is a download slot: loaded and played once silently at once
		sm.SetSoundListRecordDL("placeholder_se", 1, SoundTable.CODE_SP_SE, 0);
		sm.play(0);
		sm.play(1);
		sm.pause(0);
		sm.resume(0);
		sm.SetSeVolume(0.5f);
		sm.stop(1);
		// Size of the raw file; both load lines must carry this length.
		long length = new File("src/main/res/raw/placeholder_se.wav").length();
		// Both loads happen when the records are set; the download slot's sample 101 plays at once
		// at volume 0. Then play(0) starts sample 100 with loop -1 and play(1) starts 101 at full
		// volume. The pause, resume, volume and stop calls all name stream 1.
		assertEquals(Arrays.asList("load " + length, "load " + length, "play 101 volume 0.0 loop 0",
				"play 100 volume 1.0 loop -1", "play 101 volume 1.0 loop 0",
				"pause 1", "resume 1", "volume 1 0.5", "stop 1"), DeviceSoundPool.calls);
	}

	@Test
	public void aDownloadedSoundThatCannotBeDecodedLetsTheEngineGoOn() throws InterruptedException {
		DeviceSoundPool.decodes = false;
		// No ordinary slots and one download slot, so index 0 is the download.
		sm.SetSoundListParaDL(0, 1);
		// the engine's thread
		Thread engine = new Thread(() -> sm.SetSoundListRecordDL("placeholder_se", 0, SoundTable.CODE_SP_SE, 0));
		// A daemon thread, so a hung call cannot keep the test JVM alive.
		engine.setDaemon(true);
		engine.start();
		engine.join(5000);
		assertFalse("the engine waits no more", engine.isAlive());
	}

	@Test
	public void downloadedSoundPlaysFromTheFilesFolder() throws Exception {
		File file = new File(activity.getFilesDir(), "dl_voice.ogg");
		FileOutputStream out = new FileOutputStream(file);
		// Sixteen zero bytes: the content is never decoded, because the shadow's media info is
		// registered for this path.
		out.write(new byte[16]);
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		sm.SetSoundListParaDL(1, 0);
		// The bare file name is found in the app's files folder, where the file above was written.
		sm.SetSoundListRecordDL("dl_voice.ogg", 0, SoundTable.CODE_MP_SE, 0);
		sm.play(0);
		awaitPlaying(0);
	}
}
