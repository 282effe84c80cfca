package rb.exit.myexitviewlibrary;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the MyExitView library: a plain full-screen exit screen whose Exit finishes the
 * activity given to init and whose Cancel stays.
 */
public class MyExitView {

    private static Activity activity;

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen() {
        new AlertDialog.Builder(activity, android.R.style.Theme_Material_NoActionBar_Fullscreen)
                .setMessage("Exit?")
                .setPositiveButton("Exit", (dialog, which) -> activity.finish())
                .setNegativeButton("Cancel", null)
                .show();
    }
}
