package com.obmetra.globle.talkingshiva;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Plays a recording at a higher sample rate than Record's, so the voice comes back higher, then
 * tells the handler to listen again.
 */
public class Playback extends Thread {

    /**
     * One and a half times Record's rate: 11025 * 3 / 2 = 16537 Hz, so the same bytes play faster
     * and higher.
     */
    static final int SAMPLE_RATE = Record.SAMPLE_RATE * 3 / 2;

    private final Handler handler;
    private int size;
    private byte[] data;

    public Playback(Handler handler) {
        this.handler = handler;
    }

    public void setData(int size, byte[] data) {
        this.size = size;
        this.data = data;
    }

    @Override
    public void run() {
        // At least the clip's size, so the single write fits in the buffer; never below the
        // platform minimum.
        int bufferSize = Math.max(size, AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);
        track.play();
        track.write(data, 0, size);
        // Waits out the clip before stopping; for example, 33075 bytes at 16537 Hz sleep 1000 ms.
        try {
            // The clip's length: two bytes a sample.
            Thread.sleep(size * 1000L / (2 * SAMPLE_RATE));
        } catch (InterruptedException e) {
            e.toString();
        }
        track.stop();
        track.release();
        // Sent even after an interrupted sleep, so listening always resumes.
        handler.sendEmptyMessage(Constants.MSG_RECORD);
    }
}
