/*
 * Runs the main screen: a figure image that switches between a still picture and frame animations,
 * looping music for the dance and bless modes, a one-shot bell sound, and a background Record
 * thread that listens to the microphone. Each mode handler first stops listening, then picks its
 * mode by resetting the other buttons' tags and images. When a mode is switched off or the bell
 * ends, the handler posts MSG_RECORD to handler1 to resume listening. handler1 runs on the main
 * thread: on MSG_RECORD it tells record1 to record, and on MSG_PLAYBACK it plays the size and byte
 * array carried in the message through a new Playback while the talk animation runs. onPause and
 * onResume stop and restart listening and the looping tracks through the paused and recordOnResume
 * fields, and a back press shows a loaded interstitial ad, when ads are on, before the screen
 * closes.
 */
package com.obmetra.globle.talkingshiva;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("NewApi")
public class EditorActivity extends Activity implements View.OnClickListener {

    Button btndance, btnbless, btntalk, btnnormal;
    /**
     * Mode flags: the click handlers set at most one of bless, dance and talk at a time, and
     * flagsound follows the sound button's "On"/"Off" tag; Sound_Click and onResume read them to
     * decide which looping track to restart.
     */
    Boolean flagsound = true, flagbless = false, flagnormal = false, flagdance = false, flagtalk = false, flagrecord = false;
    MediaPlayer mediaPlayer_bless, mediaPlayer_dance, mediaPlayer_talk, mediaPlayerbell, mediaplayer_record;
    Handler handler;
    int streamId = 0, soundId = -1;
    float pitch = 1;
    AudioManager am = null;
    int selectedfigure = 0;
    Button popup;
    Display display;
    int height, width;
    ImageView figure;
    static Integer[] freqset;
    Animation animation;
    /**
     * Click counter shared by the dance, bless and bell handlers; it goes 1, 2, 3, then back to 0
     * on the fourth click, so it stays in 0..3 between calls.
     */
    int count = 0;
    AudioRecord record;
    AudioTrack track;
    static String audiofile;
    static Boolean recording;
    static AudioRecord localAudioRecord;
    /**
     * Background Record thread, started in onCreate with handler1; the activity only starts or
     * stops its recording, checks isRec, and closes it when leaving.
     */
    private Record record1 = null;
    private Playback playback = null;
    /**
     * paused is true between onPause and onResume and makes handler1 drop messages; recordOnResume
     * remembers whether listening should restart on the next onResume.
     */
    private boolean paused = false, recordOnResume = false;
    /**
     * Set to the current instance in each onResume and handed to the consent flow as its activity.
     */
    public static Activity activity;

    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception during setup is caught and dropped, so a failure here leaves a partly
        // built screen instead of a crash.
        try {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_editor);
            display = getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();

            figure = findViewById(R.id.imageView_maa);
            figure.setBackgroundResource(R.drawable.shiva_normal);

            btndance = findViewById(R.id.button_dance);
            btnbless = findViewById(R.id.button_bless);
            btnnormal = findViewById(R.id.button_normal);
            btntalk = findViewById(R.id.button_talk);

            popup = findViewById(R.id.imageView_popup);

            // Only the bell button is registered here; its clicks go to onClick.
            btnnormal.setOnClickListener(this);

            handler = new Handler();

            // MSG_RECORD is queued before record1 exists, but it is handled only after onCreate
            // returns, by which point record1 has been created and started, so handler1 finds it
            // non-null.
            handler1.sendEmptyMessage(Constants.MSG_RECORD);
            btntalk.setTag("talk");
            btntalk.setBackgroundResource(R.drawable.talk_hover);
            popup.setVisibility(View.VISIBLE);

            record1 = new Record(handler1);
            record1.start();
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * The sound button's tag holds its state: "On" turns sound off and stops every player, and any
     * other tag turns sound on.
     */
    public void Sound_Click(View v) {
        if (popup.getVisibility() == View.VISIBLE) {
            popup.setVisibility(View.GONE);
        }
        if (v.getTag().toString().equalsIgnoreCase("On")) {
            flagsound = false;
            v.setBackgroundResource(R.drawable.sound_off);
            v.setTag("Off");
            if (mediaPlayer_bless != null) {
                mediaPlayer_bless.stop();
            }
            if (mediaPlayer_dance != null) {
                mediaPlayer_dance.stop();
            }
            if (mediaPlayer_talk != null) {
                mediaPlayer_talk.stop();
            }
            if (mediaPlayerbell != null) {
                mediaPlayerbell.stop();
            }
        } else {
            flagsound = true;
            v.setBackgroundResource(R.drawable.sound_on);
            v.setTag("On");
            // Outside talk mode, turning sound on rebuilds and loops whichever of the bless or
            // dance tracks is active; in talk mode it instead stops listening, clears queued
            // record, listen and playback messages, and stops all players.
            if (flagtalk == false) {
                if (flagbless == true) {
                    // A new player is created each time, because a stopped MediaPlayer cannot
                    // simply be started again; the stopped one is released.
                    if (mediaPlayer_bless != null) {
                        mediaPlayer_bless.release();
                    }
                    mediaPlayer_bless = MediaPlayer.create(getApplicationContext(), R.raw.bless);
                    mediaPlayer_bless.start();
                    mediaPlayer_bless.setLooping(true);
                }
                if (flagdance == true) {
                    if (mediaPlayer_dance != null) {
                        mediaPlayer_dance.release();
                    }
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.tandav);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                }
            } else {
                if (record1 != null) {
                    if (record1.isAlive()) {
                        record1.stopRecord();
                        handler1.removeMessages(Constants.MSG_RECORD);
                        handler1.removeMessages(Constants.MSG_LISTEN);
                        handler1.removeMessages(Constants.MSG_PLAYBACK);
                        if (mediaPlayer_bless != null) {
                            mediaPlayer_bless.stop();
                        }
                        if (mediaPlayer_dance != null) {
                            mediaPlayer_dance.stop();
                        }
                        if (mediaPlayer_talk != null) {
                            mediaPlayer_talk.stop();
                        }
                        if (mediaPlayerbell != null) {
                            mediaPlayerbell.stop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles dance mode: a tag of "not_dance" means it is off and this click turns it on, and any
     * other tag turns it off.
     */
    public void dance_click(View v) {

        try {
            popup.setVisibility(View.GONE);
            // Listening stops and queued messages are removed first, so a pending MSG_RECORD or
            // MSG_PLAYBACK cannot restart the microphone or the talk animation over the dance.
            if (record1 != null) {
                if (record1.isAlive()) {
                    record1.stopRecord();
                    handler1.removeMessages(Constants.MSG_RECORD);
                    handler1.removeMessages(Constants.MSG_LISTEN);
                    handler1.removeMessages(Constants.MSG_PLAYBACK);
                }
            }
            // With count kept in 0..3 between calls, this test holds on every click; for example 3
            // becomes 4 and is reset to 0.
            if (count <= 3) {
                count++;
                if (count == 4) {
                    count = 0;
                }

                flagdance = true;
                flagbless = false;
                flagnormal = false;
                flagtalk = false;
                flagrecord = false;

                // The other modes' players stop and their buttons go back to unselected tags and
                // images, so only this mode shows as chosen.
                if (mediaPlayer_bless != null) {
                    mediaPlayer_bless.stop();
                }
                if (mediaPlayer_talk != null) {
                    mediaPlayer_talk.stop();
                }
                btnbless.setTag("not_bless");
                btntalk.setTag("not_talk");
                btnnormal.setTag("not_normal");
                btnbless.setBackgroundResource(R.drawable.bless);
                btnnormal.setBackgroundResource(R.drawable.bell);
                btntalk.setBackgroundResource(R.drawable.talk);

                if (v.getTag().toString().equalsIgnoreCase("not_dance")) {

                    v.setTag("dancing");
                    v.setBackgroundResource(R.drawable.tandav_hover);
                    if (selectedfigure == 0) {
                        figure.setBackgroundResource(R.drawable.tandav_animation);
                    }
                    // The cast needs the background to be a frame animation. With selectedfigure
                    // left at 0, the line above always sets one.
                    AnimationDrawable frameAnimation = (AnimationDrawable) figure.getBackground();
                    frameAnimation.start();
                    if (flagsound == true) {
                        // A null player is created; a player that is not playing has been stopped,
                        // so it is released and rebuilt; one already playing keeps going.
                        if (mediaPlayer_dance == null) {
                            mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.tandav);
                            mediaPlayer_dance.start();
                            mediaPlayer_dance.setLooping(true);
                        } else if (!mediaPlayer_dance.isPlaying()) {
                            mediaPlayer_dance.release();
                            mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.tandav);
                            mediaPlayer_dance.start();
                            mediaPlayer_dance.setLooping(true);
                        }

                    }
                } else {
                    // Switching dance off returns to listening: MSG_RECORD restarts recording, and
                    // the talk button and popup are shown as they are in onCreate.
                    if (selectedfigure == 0) {
                        figure.setBackgroundResource(R.drawable.shiva_normal);
                    }
                    if (mediaPlayer_dance != null) {
                        mediaPlayer_dance.stop();
                    }
                    v.setTag("not_dance");
                    v.setBackgroundResource(R.drawable.tandav);
                    flagdance = false;
                    handler1.sendEmptyMessage(Constants.MSG_RECORD);
                    btntalk.setTag("talk");
                    btntalk.setBackgroundResource(R.drawable.talk_hover);
                    popup.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Same toggle as dance_click for the bless mode, using the tags "not_bless" and "bless" with
     * the bless track and animation.
     */
    public void bless_click(View v) {

        try {
            popup.setVisibility(View.GONE);

            if (record1 != null) {
                if (record1.isAlive()) {
                    record1.stopRecord();
                    handler1.removeMessages(Constants.MSG_RECORD);
                    handler1.removeMessages(Constants.MSG_LISTEN);
                    handler1.removeMessages(Constants.MSG_PLAYBACK);
                }
            }
            if (count <= 3) {
                count++;
                if (count == 4) {
                    count = 0;
                }

                flagdance = false;
                flagbless = true;
                flagnormal = false;
                flagtalk = false;
                if (mediaPlayer_dance != null) {
                    mediaPlayer_dance.stop();
                }

                if (mediaPlayer_talk != null) {
                    mediaPlayer_talk.stop();
                }
                btndance.setTag("not_dance");
                btntalk.setTag("not_talk");
                btnnormal.setTag("not_normal");
                btndance.setBackgroundResource(R.drawable.tandav);
                btnnormal.setBackgroundResource(R.drawable.bell);
                btntalk.setBackgroundResource(R.drawable.talk);

                if (v.getTag().toString().equalsIgnoreCase("not_bless")) {
                    v.setTag("bless");
                    v.setBackgroundResource(R.drawable.bless_hover);
                    if (selectedfigure == 0) {
                        figure.setBackgroundResource(R.drawable.bless_animation);
                    }
                    AnimationDrawable frameAnimation = (AnimationDrawable) figure.getBackground();
                    frameAnimation.start();
                    if (flagsound == true) {
                        if (mediaPlayer_bless == null) {
                            mediaPlayer_bless = MediaPlayer.create(getApplicationContext(), R.raw.bless);
                            mediaPlayer_bless.start();
                            mediaPlayer_bless.setLooping(true);
                        } else if (!mediaPlayer_bless.isPlaying()) {
                            mediaPlayer_bless.release();
                            mediaPlayer_bless = MediaPlayer.create(getApplicationContext(), R.raw.bless);
                            mediaPlayer_bless.start();
                            mediaPlayer_bless.setLooping(true);
                        }
                    }
                } else {

                    if (selectedfigure == 0) {
                        figure.setBackgroundResource(R.drawable.shiva_normal);
                    }
                    if (mediaPlayer_bless != null) {
                        mediaPlayer_bless.stop();
                    }
                    v.setTag("not_bless");
                    v.setBackgroundResource(R.drawable.bless);
                    flagbless = false;
                    handler1.sendEmptyMessage(Constants.MSG_RECORD);
                    btntalk.setTag("talk");
                    btntalk.setBackgroundResource(R.drawable.talk_hover);
                    popup.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Selects talk mode: the music stops and the other buttons reset, but listening is started
     * only when the talk tag reads "not_talk"; if it already reads "talk", nothing more happens.
     */
    public void talk_click(View v) {
        try {

            flagdance = false;
            flagbless = false;
            flagnormal = false;
            flagrecord = false;
            flagtalk = true;

            if (mediaPlayer_bless != null) {
                mediaPlayer_bless.stop();
            }

            if (mediaPlayer_dance != null) {
                mediaPlayer_dance.stop();
            }

            btndance.setTag("not_dance");
            btnbless.setTag("not_bless");
            btnnormal.setTag("not_normal");
            btndance.setBackgroundResource(R.drawable.tandav);
            btnnormal.setBackgroundResource(R.drawable.bell);
            btnbless.setBackgroundResource(R.drawable.bless);

            if (v.getTag().toString().equalsIgnoreCase("not_talk")) {
                if (!record1.isAlive()) {
                    record1.start();
                }
                // handler1 calls startRecord for this message only if record1 is not already
                // recording.
                handler1.sendEmptyMessage(Constants.MSG_RECORD);
                v.setTag("talk");
                v.setBackgroundResource(R.drawable.talk_hover);
                popup.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * The duration metadata is in milliseconds. 0 is returned when the file cannot be
     * read or has no duration.
     */
    public Long getFileDetail(String audiofile) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(audiofile);
            // extractMetadata returns a string; a null or non-numeric value makes Long.valueOf
            // throw, which the catch absorbs before falling through to 0.
            return Long.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.toString();
        } finally {
            // The finally block releases the retriever on both the return path and the error path,
            // and any failure in release itself is ignored.
            try {
                metaRetriever.release();
            } catch (Exception e) {
                e.toString();
            }
        }
        return 0L;
    }


    @Override
    public void onClick(final View v) {
        if (record1 != null) {
            if (record1.isAlive()) {
                record1.stopRecord();
                handler1.removeMessages(Constants.MSG_RECORD);
                handler1.removeMessages(Constants.MSG_LISTEN);
                handler1.removeMessages(Constants.MSG_PLAYBACK);
            }
        }
        popup.setVisibility(View.GONE);
        if (count <= 3) {
            count++;
            if (count == 4) {
                count = 0;
            }
            // With sound off the bell is not played, so no completion fires and this path posts no
            // MSG_RECORD; listening stays off until another control restarts it.
            if (flagsound == true) {
                if (mediaPlayerbell != null) {
                    mediaPlayerbell.release();
                }
                mediaPlayerbell = MediaPlayer.create(getApplicationContext(), R.raw.bell);
                mediaPlayerbell.start();
                // A faster second click releases this player, so its end never stops the next one.
                mediaPlayerbell.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        handler1.sendEmptyMessage(Constants.MSG_RECORD);
                        btntalk.setTag("talk");
                        btntalk.setBackgroundResource(R.drawable.talk_hover);
                        popup.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            // paused is cleared before posting because handler1 checks it when the message is
            // handled, after onResume returns; while it is true the message would be dropped.
            paused = false;
            if (recordOnResume) {
                handler1.sendEmptyMessage(Constants.MSG_RECORD);
            }
            // Only the active mode's track restarts, and only with sound on; these are the players
            // onPause paused.
            if (flagsound && flagdance && mediaPlayer_dance != null) {
                mediaPlayer_dance.start();
            }
            if (flagsound && flagbless && mediaPlayer_bless != null) {
                mediaPlayer_bless.start();
            }

            // Ads and consent are checked again on every resume, so changes to the stored flags or
            // to connectivity take effect when the screen returns.
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Away from the screen the microphone is off and the looping tracks pause; onResume starts
     * listening again if it was on, or was asked for meanwhile, and restarts the active mode's track.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Read before stopRecord, so it reflects whether listening was on when the screen left.
        recordOnResume = record1 != null && record1.isRec();
        if (record1 != null) {
            record1.stopRecord();
        }
        if (mediaPlayer_dance != null && mediaPlayer_dance.isPlaying()) {
            mediaPlayer_dance.pause();
        }
        if (mediaPlayer_bless != null && mediaPlayer_bless.isPlaying()) {
            mediaPlayer_bless.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (record1 != null) {
            // Closes the Record thread, then releases whichever of the bless, dance, talk and bell
            // players exist.
            record1.close();
        }
        for (MediaPlayer player : new MediaPlayer[] {mediaPlayer_bless, mediaPlayer_dance, mediaPlayer_talk, mediaPlayerbell}) {
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Chooses between loading ads, running the consent flow and hiding the ad area, from stored
     * FastSave flags: with ads removed or the device offline the area is hidden; a user marked
     * EEA_USER gets ads only once ADS_CONSENT_SET is true and otherwise the consent process runs;
     * any other user gets ads directly.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // With SHOW_NON_PERSONALIZE_ADS set, both requests carry the AdMob extra "npa" set to
            // "1", which asks for non-personalized ads.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            admob_interstitial = new InterstitialAd(EditorActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial calls BackScreen, which is how a back press finishes the
            // screen once the ad has been shown.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    BackScreen();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // When no interstitial exists or none has loaded yet, the screen closes at once; after a
        // shown ad, closing waits for onAdClosed.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        if (mediaPlayer_dance != null) {
            mediaPlayer_dance.stop();
        }
        if (mediaPlayer_talk != null) {
            mediaPlayer_talk.stop();
        }
        if (mediaPlayer_bless != null) {
            mediaPlayer_bless.stop();
        }
        if (mediaPlayerbell != null) {
            mediaPlayerbell.stop();
        }
        // The thread is stopped and closed before finishing, and queued messages are removed so
        // handler1 starts no recording or playback after the screen is gone.
        if (record1.isAlive()) {
            record1.stopRecord();
            record1.close();
            handler1.removeMessages(Constants.MSG_RECORD);
            handler1.removeMessages(Constants.MSG_LISTEN);
            handler1.removeMessages(Constants.MSG_PLAYBACK);
        }
        finish();
        // Zero resources turn off the exit transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Restores the still figure and removes any further queued runs of itself from handler.
     */
    Runnable resetFigure = new Runnable() {

        @Override
        public void run() {

            figure.setBackgroundResource(R.drawable.shiva_normal);
            handler.removeCallbacks(resetFigure);

        }
    };
    
    /**
     * As a field it exists before onCreate runs; the no-argument Handler binds to the looper of
     * the thread that builds the activity, the main thread, so every message is handled on the UI
     * thread.
     */
    private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// While the screen is away, record and playback messages are dropped; onResume then
				// starts listening again.
				if (paused) {
					recordOnResume = true;
					return;
				}
				switch (msg.what) {

				case Constants.MSG_RECORD:

					// Returns the figure to its still image, and calls startRecord only when
					// record1 reports it is not recording.
					if (selectedfigure == 0) {
						figure.setBackgroundResource(R.drawable.shiva_normal);
					}

					if (record1 != null) {
						if (!record1.isRec()) {
							record1.startRecord();
						}
					}
					break;

				// MSG_LISTEN is accepted and ignored.
				case Constants.MSG_LISTEN:

					break;

				case Constants.MSG_PLAYBACK:
					if (selectedfigure == 0) {
						figure.setBackgroundResource(R.drawable.talk_animation);
					}
					AnimationDrawable frameAnimation = (AnimationDrawable) figure
							.getBackground();
					frameAnimation.start();

					// A fresh Playback is built for each message; size and array come from the
					// message's data bundle under DATA_SIZE and DATA_ARRAY, and a missing size
					// reads as 0 and a missing array as null.
					playback = new Playback(handler1);

					int size = msg.getData().getInt(Constants.DATA_SIZE);

					byte[] array = msg.getData().getByteArray(
							Constants.DATA_ARRAY);

					playback.setData(size, array);
					playback.start();

				}

			} catch (Exception ex) {
				// Any exception while handling a message is shown as a long Toast instead of
				// propagating out of the handler.
				Toast.makeText(getApplicationContext(),
						"Error in Thread=" + ex.toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

}
