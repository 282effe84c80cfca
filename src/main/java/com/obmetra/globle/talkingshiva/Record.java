/*
 * Runs one background thread that waits on its own lock until startRecord turns recording on. It
 * then reads the microphone in chunks the size of AudioRecord's minimum buffer and keeps every
 * chunk from the first loud one onward. It hands the clip off after enough quiet bytes. After
 * sending a clip the thread clears recording itself, so run goes back to waiting until startRecord
 * is called again. close ends the loop in run and releases the microphone. Both flags are read and
 * written only under the object's lock.
 */
package com.obmetra.globle.talkingshiva;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;

/**
 * Listens on the microphone while recording is on. Once a voice is heard and a short silence
 * follows, recording stops and the captured sound goes to the handler as MSG_PLAYBACK.
 */
public class Record extends Thread {

    /**
     * Playback derives its faster rate from this value: 11025 * 3 / 2 gives 16537 in integer math.
     */
    static final int SAMPLE_RATE = 11025;
    // Peak 16-bit amplitude above which a read counts as voice.
    private static final int VOICE_LEVEL = 2000;
    // Half a second of 16-bit mono sound.
    private static final int SILENCE_BYTES = SAMPLE_RATE;

    private final Handler handler;
    /**
     * Set by startRecord; cleared by stopRecord, which capture also calls itself once a clip has
     * been sent.
     */
    private boolean recording = false;
    /**
     * Cleared only by close; once it is false, waitForRecording returns false and run leaves its
     * loop.
     */
    private boolean running = true;

    public Record(Handler handler) {
        this.handler = handler;
    }

    /**
     * notify is enough because the only thread that ever waits here is the one running run.
     */
    public synchronized void startRecord() {
        recording = true;
        notify();
    }

    public synchronized void stopRecord() {
        recording = false;
    }

    public synchronized boolean isRec() {
        return recording;
    }

    public synchronized void close() {
        running = false;
        notify();
    }

    /**
     * Waiting in a loop means a wakeup re-checks both flags. The method returns false after close
     * even if recording is still on.
     */
    private synchronized boolean waitForRecording() throws InterruptedException {
        while (running && !recording) {
            wait();
        }
        return running;
    }

    @Override
    public void run() {
        // Each read asks for this many bytes, so silence is counted in whole chunks of this size.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        byte[] buffer = new byte[bufferSize];
        try {
            // startRecording and stop bracket each capture, so the microphone is held only while
            // recording is on.
            while (waitForRecording()) {
                audioRecord.startRecording();
                capture(audioRecord, buffer);
                audioRecord.stop();
            }
        } catch (InterruptedException e) {
            e.toString();
        }
        // Reached both on close and on interrupt, so the AudioRecord is always released.
        audioRecord.release();
    }

    private void capture(AudioRecord audioRecord, byte[] buffer) {
        // A new stream for each capture means a clip holds only one turn's sound.
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        int silence = 0;
        while (isRec()) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read <= 0) {
                continue;
            }
            boolean loud = isLoud(buffer, read);
            // Quiet chunks before the first loud one are dropped. After that every chunk is kept,
            // so the clip ends with its trailing silence. If each read returns 1024 bytes, eleven
            // quiet chunks reach 11264, which is at least 11025, and end the clip.
            if (loud || voice.size() > 0) {
                voice.write(buffer, 0, read);
                // A loud chunk resets the count, so only an unbroken run of quiet chunks ends the
                // clip.
                silence = loud ? 0 : silence + read;
            }
            if (silence >= SILENCE_BYTES) {
                // Clearing recording first makes this the last pass of the loop, so the clip is
                // sent once.
                stopRecord();
                Bundle data = new Bundle();
                data.putInt(Constants.DATA_SIZE, voice.size());
                data.putByteArray(Constants.DATA_ARRAY, voice.toByteArray());
                Message msg = handler.obtainMessage(Constants.MSG_PLAYBACK);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

    private static boolean isLoud(byte[] buffer, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            // Little-endian: the low byte is masked to unsigned and the high byte keeps its sign.
            // Bytes 0x30 then 0xF8 give -2000, whose absolute value is not above 2000, so that
            // sample is not loud. A trailing odd byte is skipped.
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            if (Math.abs(sample) > VOICE_LEVEL) {
                return true;
            }
        }
        return false;
    }
}
