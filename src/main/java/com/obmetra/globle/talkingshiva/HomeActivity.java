/*
 * Shows the start screen: the start button asks for the record-audio permission through
 * TedPermission and opens the editor screen only once it is granted, and the info button opens the
 * settings screen. Unless FastSave's REMOVE_ADS flag is set, onCreate schedules two daily wake-up
 * alarms, at 10:00 and 18:00 local time, that broadcast to the morning and evening receivers. Each
 * onResume runs the same consent and connectivity check as the editor before loading a banner, and
 * hides both ad areas when ads are off. A back press opens the exit screen when ads are on and the
 * device is online, and an exit dialog otherwise.
 */
package com.obmetra.globle.talkingshiva;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obmetra.globle.talkingshiva.firebase.EveningReceiver;
import com.obmetra.globle.talkingshiva.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.myexitviewlibrary.MyExitView;

public class HomeActivity extends Activity {

    Animation push_animation;
    RelativeLayout rel_ad_layout,rel_static_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    /**
     * Holds this instance for the consent and exit dialog calls, which take it as their activity.
     */
    Activity home_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_home);

            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            home_activity = this;

            MyExitView.init(this);

            // Alarms are scheduled on every onCreate, but re-registering the same PendingIntent
            // replaces its earlier alarm instead of adding a second one.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                MorningTask();
                EveningTask();
            }

        } catch (Exception e) {
            e.toString();
        }

    }

    public void OnStart(View v) {
        try {

            v.startAnimation(push_animation);

            // The editor opens only from the granted callback; a denial runs the empty callback
            // and leaves the user on this screen.
            TedPermission.with(HomeActivity.this)
                    .setPermissions(Manifest.permission.RECORD_AUDIO)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Intent editorintent = new Intent(HomeActivity.this, EditorActivity.class);
                            startActivity(editorintent);
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        }
                    }).check();

        } catch (Exception e) {
            e.toString();
        }
    }

    public void OnInfo(View v) {
        try {

            v.startAnimation(push_animation);

            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();
    }

    /**
     * Same decision as the editor's consent check, except that hiding also covers the static ad
     * area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, home_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

                rel_static_ad_layout = findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);

            rel_static_ad_layout = findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }


            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With ads on, the exit screen is used only when online; offline, or with ads removed, the
        // exit dialog is shown.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                MyExitView.OpenExitScreen();
            } else {
                eu_consent_Class.ExitDialog(this, home_activity);
            }
        } else {
            eu_consent_Class.ExitDialog(this, home_activity);
        }
    }

    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Moves the first run to tomorrow when today's 10:00 has passed: at 14:30 the alarm starts
        // at 10:00 tomorrow, and at 09:00 it starts at 10:00 today.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent myintent = new Intent(HomeActivity.this, MorningReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so repeated scheduling
        // keeps one morning alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 10000, myintent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // The interval is one day. RTC_WAKEUP wakes the device to deliver it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent myintent = new Intent(HomeActivity.this, EveningReceiver.class);
        // Request code 10000 matches the morning alarm, but the Intent targets a different
        // receiver class, so the two PendingIntents stay distinct and neither alarm replaces the
        // other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 10000, myintent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
