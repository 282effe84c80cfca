package com.obmetra.globle.talkingshiva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check, exit dialog and ad consent dialog shared by the screens.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return network != null && network.isConnected();
    }

    /**
     * Only yes closes the activity; no just dismisses the dialog.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> activity.finish())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Asks whether ads may be personalised and stores the answer. The screens load their ads with
     * that choice on their next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Only a button stores a choice; dismissing the dialog any other way leaves
        // ADS_CONSENT_SET as it was.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.personalised, (dialog, which) -> SaveConsent(false))
                .setNegativeButton(R.string.non_personalised, (dialog, which) -> SaveConsent(true))
                .show();
    }

    private static void SaveConsent(boolean nonPersonalised) {
        // Marks that a choice was made; the second key holds which one, with the negative button
        // meaning non-personalised.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
    }
}
