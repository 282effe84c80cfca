package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Stand-in for the TedPermission library: grants at once when every permission is held; otherwise
 * asks the system for the missing ones and reports them as denied.
 */
public class TedPermission {

    private final Context context;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
            }
            // Reports denial right after asking, without waiting for the user's answer, unlike
            // TedPermission, which calls the listener only once the permission dialog is answered.
            listener.onPermissionDenied(missing);
        }
    }
}
