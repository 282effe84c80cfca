package com.obmetra.globle.talkingshiva;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Locale;

/**
 * Makes FastSave ready before any screen reads it, and stores whether the device's country is in
 * the EEA, where ads wait for the user's consent.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the next line, which already uses the instance.
        FastSave.init(getApplicationContext());
        // Based on the locale's country, so a locale with no country counts as outside the EEA.
        FastSave.getInstance().saveBoolean("EEA_USER",
                eu_consent_Helper.eea_country_codes.contains(Locale.getDefault().getCountry()));
    }
}
