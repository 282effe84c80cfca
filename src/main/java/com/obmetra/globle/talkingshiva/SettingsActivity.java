package com.obmetra.globle.talkingshiva;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the app's name and lets the user change the stored ad choice.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    /**
     * Bound from the layout, since no listener is set here; keep this public signature.
     */
    public void OnConsent(View v) {
        eu_consent_Class.DoConsentProcess(this, this);
    }
}
