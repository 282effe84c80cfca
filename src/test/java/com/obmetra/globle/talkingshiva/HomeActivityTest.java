/*
 * Launches HomeActivity the way a launcher would and checks its start-up state: a full-screen
 * window, ad areas that show unless ads are removed or the device is offline, and two daily
 * reminder alarms. FastSave values, permissions, network state and locale are all set before
 * launching, since the activity reads them while it is created. Dialogs are driven through the
 * latest one ShadowAlertDialog saw. The alarms' PendingIntents are fired to check the
 * notifications the receivers post.
 */
package com.obmetra.globle.talkingshiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.obmetra.globle.talkingshiva.firebase.EveningReceiver;
import com.obmetra.globle.talkingshiva.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts the launcher activity through the intent the package manager gives, as a launcher does. */
    static HomeActivity launch(boolean online) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (!online) {
            // With no active network, isOnline sees null and reports offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is read from the manifest's launch intent, and the cast then fails unless the
        // entry point is HomeActivity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (HomeActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * The expected trigger: today at the hour, or tomorrow if it has passed. At 11:30, next(10) is
     * tomorrow at 10:00 and next(18) is today at 18:00.
     */
    private static long next(int hour) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // after is strict, so a time exactly on the hour stays today.
        if (Calendar.getInstance().after(at)) {
            at.add(Calendar.DATE, 1);
        }
        return at.getTimeInMillis();
    }

    private static List<ScheduledAlarm> alarms(Activity activity) {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The looper idle runs what the click posted; the dialog is returned so its message can still
     * be checked.
     */
    private static AlertDialog clickLatestDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startsFullScreenWithFastSaveAndBothReminders() throws Exception {
        HomeActivity activity = launch(true);

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_staticad).getVisibility());
        // Two alarms, one for each reminder.
        assertEquals(2, alarms(activity).size());
    }

    @Test
    public void remindersRingDailyAtTenAndSixAndOpenTheApp() throws Exception {
        HomeActivity activity = launch(true);

        for (ScheduledAlarm alarm : alarms(activity)) {
            // The receiver's class picks the expected hour; any receiver other than
            // MorningReceiver is checked against 18:00.
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? next(10) : next(18), alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // send fires the broadcast the alarm would, delivered when the looper next idles.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Both notifications remain because each reminder posts under its own string id.
        assertEquals(2, notifications.size());
        assertFalse(shadowOf(notifications.get(0)).getContentText().equals(shadowOf(notifications.get(1)).getContentText()));
        for (Notification notification : notifications) {
            assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void adsRemovedHidesBothAdAreasAndSchedulesNoReminder() throws Exception {
        // Saved before the launch, since the activity reads it while it is created.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity activity = launch(true);

        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_staticad).getVisibility());
        assertTrue(alarms(activity).isEmpty());
    }

    @Test
    public void offlineHidesBothAdAreas() throws Exception {
        HomeActivity activity = launch(false);

        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_staticad).getVisibility());
    }

    @Test
    public void startOpensTheEditorWhenTheMicrophoneIsGranted() throws Exception {
        // Granted before the launch, so the click finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity activity = launch(true);

        activity.findViewById(R.id.button_start).performClick();

        assertEquals(EditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksForTheMicrophoneAndStaysWhenNotGranted() throws Exception {
        HomeActivity activity = launch(true);

        activity.findViewById(R.id.button_start).performClick();

        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the only activity started is the system's permission request.
        // getNextStartedActivity consumes it, so the following call returning null shows the
        // editor was never opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void infoOpensSettingsWhereTheAdChoiceChanges() throws Exception {
        HomeActivity activity = launch(true);

        activity.findViewById(R.id.button_info).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // The settings screen is built from the very intent the click started.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        screen.findViewById(R.id.button_consent).performClick();
        // The negative button is the non-personalised choice, which stores true under both keys.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserWithoutConsentIsAskedAndLaterAdsFollowTheChoice() throws Exception {
        HomeActivity activity = launch(true);
        // No banner request is built while consent is still missing.
        assertNull(activity.banner_adRequest);

        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // A second launch reads the stored choice; AdMob's npa extra set to "1" asks for
        // non-personalised ads.
        assertEquals("1", launch(true).banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void backOnlineOpensTheExitScreenWhoseExitCloses() throws Exception {
        HomeActivity activity = launch(true);

        // Online, the dialog reached after back has the text Exit?, and its positive button ends
        // the activity.
        activity.onBackPressed();
        AlertDialog screen = clickLatestDialog(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Exit?", shadowOf(screen).getMessage().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineOpensTheExitDialogWhoseCancelStays() throws Exception {
        HomeActivity activity = launch(false);

        activity.onBackPressed();
        // Offline, back shows the shared exit dialog, whose negative button leaves the activity
        // open.
        AlertDialog dialog = clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(activity.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
    }
}
