/*
 * Drives EditorActivity under Robolectric with a scripted microphone and a listening speaker. The
 * AudioRecord source returns the bytes of voice followed by zeros and counts its reads. Every
 * AudioTrack write is collected into played along with its sample rate. Record and Playback run on
 * real threads, so the tests poll with waitFor, which sleeps and drains the main looper so
 * messages posted from those threads get delivered. A read count that keeps rising shows the
 * recorder is listening, and one that stands still shows it is not.
 */
package com.obmetra.globle.talkingshiva;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    // What the microphone hears first; silence follows.
    private byte[] voice = new byte[0];
    /**
     * Position in the microphone's stream, kept across reads so voice is handed out only once;
     * past its end every byte is zero.
     */
    private int heard;
    /**
     * Atomic because the recorder's thread increments it while the test thread reads it.
     */
    private final AtomicInteger reads = new AtomicInteger();
    /**
     * Every byte any AudioTrack wrote, in order, across all playbacks of a test.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private int playedRate;
    /**
     * Kept in a field so tearDown removes the very object that setUp added.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = this::onPlayed;
    private ActivityController<EditorActivity> controller;
    private EditorActivity activity;

    /**
     * Runs on the thread that writes to the track and keeps the last write's rate, so the pitch
     * can be checked.
     */
    private synchronized void onPlayed(AudioTrack track, byte[] data, AudioFormat format) {
        played.write(data, 0, data.length);
        playedRate = format.getSampleRate();
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Each raw sound is registered as 500 ms long with no preparation delay, since the shadow
        // player needs media info for a source before it can prepare it.
        for (int id : new int[] {R.raw.bell, R.raw.bless, R.raw.tandav}) {
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + id);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // A microphone takes as long to read as the sound lasts.
                sleep(size * 1000L / (2 * Record.SAMPLE_RATE));
                // heard keeps counting past voice, so later reads return only silence.
                for (int i = 0; i < size; i++, heard++) {
                    data[offset + i] = heard < voice.length ? voice[heard] : 0;
                }
                reads.incrementAndGet();
                // Returning the full size means every read fills the recorder's whole buffer.
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        activity.onBackPressed();
        // Both registrations are static, so they are undone here to keep them out of the next
        // test.
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void open() {
        // setup runs create, start and resume; the idle then runs what those steps posted.
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries up to 300 times, 20 ms apart, about six seconds in all, then asserts, so a timeout
     * fails instead of passing silently.
     */
    private void waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 300 && !condition.get(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.get());
    }

    /**
     * The first second lets a read already under way and any pending messages finish before the
     * count is taken.
     */
    private void assertNotListeningWhilePaused() {
        controller.pause();
        sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        int before = reads.get();
        // Longer than two microphone reads.
        sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, reads.get());
        controller.resume();
    }

    /**
     * Talking means the figure's background is a frame animation that is currently running.
     */
    private boolean talking() {
        return activity.figure.getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) activity.figure.getBackground()).isRunning();
    }

    /**
     * The tag and the popup mark talk mode; needing at least two new reads proves the recorder is
     * listening again.
     */
    private void assertTalkMode() {
        assertEquals("talk", activity.btntalk.getTag());
        assertEquals(View.VISIBLE, activity.popup.getVisibility());
        int before = reads.get();
        waitFor(() -> reads.get() > before + 1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void talkPlaysTheVoiceBackHigherThenListensAgain() {
        // 2000 samples of a square wave: low bytes are zero and high bytes are plus or minus 40,
        // that is ±10240, far above the voice level. The sign flips every 10 samples, and the clip
        // lasts about 0.18 s at 11025 Hz.
        voice = new byte[4000];
        for (int i = 0; i < voice.length; i += 2) {
            voice[i + 1] = (byte) (i % 40 < 20 ? 40 : -40);
        }
        open();
        waitFor(() -> played.size() > 0);
        assertTrue(talking());
        // The played clip begins with the voice exactly. Only its first voice.length bytes are
        // compared, because the tail is the silence that ended recording.
        assertArrayEquals(voice, Arrays.copyOf(played.toByteArray(), voice.length));
        assertTrue(playedRate > Record.SAMPLE_RATE);

        // Leaving the screen during the playback, and then while listening, stops listening until
        // the screen is back.
        assertNotListeningWhilePaused();
        // Waits for playback to finish and the animation to stop before checking that listening
        // resumed.
        waitFor(() -> !talking());
        assertTalkMode();
        assertNotListeningWhilePaused();
        assertTalkMode();
    }

    @Test
    public void silenceAlonePlaysNothing() {
        open();

        // More than eight silent reads: none is loud, so nothing reaches playback.
        waitFor(() -> reads.get() > 8);
        assertEquals(0, played.size());
        assertFalse(talking());
    }

    /**
     * One click enters the mode with a looping track that pausing stops and resuming restarts. A
     * second click returns to talk mode. A third click must release the earlier player.
     */
    private void assertModeToggles(int buttonId, String onTag, String offTag, Supplier<MediaPlayer> track) {
        open();
        View button = activity.findViewById(buttonId);

        click(buttonId);
        assertEquals(onTag, button.getTag());
        assertTrue(talking());
        assertTrue(track.get().isPlaying() && track.get().isLooping());
        controller.pause();
        assertFalse(track.get().isPlaying());
        controller.resume();
        assertTrue(track.get().isPlaying());

        click(buttonId);
        assertEquals(offTag, button.getTag());
        assertFalse(track.get().isPlaying());
        assertFalse(talking());
        assertTalkMode();

        // Holding the earlier player lets the third click be checked for releasing it rather than
        // reusing it.
        MediaPlayer stopped = track.get();
        click(buttonId);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
    }

    @Test
    public void danceStartsAndAsecondClickReturnsToTalk() {
        assertModeToggles(R.id.button_dance, "dancing", "not_dance", () -> activity.mediaPlayer_dance);
    }

    @Test
    public void blessStartsAndAsecondClickReturnsToTalk() {
        assertModeToggles(R.id.button_bless, "bless", "not_bless", () -> activity.mediaPlayer_bless);
    }

    @Test
    public void withSoundOffDanceAndBlessCanStillBeLeft() {
        open();
        click(R.id.button_sound);

        click(R.id.button_dance);
        // With sound off no player is created, yet each second click still returns the button to
        // its off tag.
        assertNull(activity.mediaPlayer_dance);
        click(R.id.button_dance);
        click(R.id.button_bless);
        assertNull(activity.mediaPlayer_bless);
        click(R.id.button_bless);

        assertEquals("not_dance", activity.btndance.getTag());
        assertEquals("not_bless", activity.btnbless.getTag());
        assertTalkMode();
    }

    @Test
    public void bellRingsThenTalkResumes() {
        open();

        click(R.id.button_normal);
        assertTrue(activity.mediaPlayerbell.isPlaying());
        assertEquals(View.GONE, activity.popup.getVisibility());

        // A second ring replaces the first, whose end no longer stops it.
        MediaPlayer first = activity.mediaPlayerbell;
        // 300 ms into the 500 ms bell. After the second ring, another 300 ms passes the first
        // bell's end, and the new one must still play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(R.id.button_normal);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.mediaPlayerbell.isPlaying());

        // One more second passes the second bell's 500 ms, so it stops and talk mode returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.mediaPlayerbell.isPlaying());
        assertTalkMode();
    }

    @Test
    public void soundOffStopsThePlayersAndOnRestartsTheDance() {
        open();
        click(R.id.button_dance);

        click(R.id.button_sound);
        assertEquals("Off", activity.findViewById(R.id.button_sound).getTag());
        assertFalse(activity.mediaPlayer_dance.isPlaying());

        click(R.id.button_sound);
        assertTrue(activity.mediaPlayer_dance.isPlaying());

        // Back in talk mode, sound off and on again brings back no dance track.
        click(R.id.button_dance);
        click(R.id.button_sound);
        click(R.id.button_sound);
        assertFalse(activity.mediaPlayer_dance.isPlaying());
    }

    @Test
    public void backShowsTheInterstitialAndClosesAfterIt() {
        open();
        assertTrue(activity.admob_interstitial.isLoaded());

        activity.onBackPressed();

        assertFalse(activity.admob_interstitial.isLoaded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithAdsRemovedClosesAtOnceAndEndsTheRecorder() throws Exception {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        open();
        // enumerate fills at most the array's length; the spare slots leave room for threads
        // started after activeCount is read.
        Thread[] threads = new Thread[Thread.activeCount() + 4];
        Thread recorder = Arrays.stream(threads, 0, Thread.enumerate(threads))
                .filter(t -> t instanceof Record).findFirst().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertNull(activity.admob_interstitial);
        // join waits at most two seconds; the thread must be dead by then, showing that back ended
        // the recorder.
        recorder.join(2000);
        assertFalse(recorder.isAlive());
    }

    @Test
    public void fileDetailIsTheDurationInMillisecondsOrZero() {
        open();
        // Only the first path has duration metadata; the second has none and is expected to give
        // 0.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/voice.wav", MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");

        assertEquals(Long.valueOf(1500), activity.getFileDetail("/sdcard/voice.wav"));
        assertEquals(Long.valueOf(0), activity.getFileDetail("/sdcard/missing.wav"));
    }
}
