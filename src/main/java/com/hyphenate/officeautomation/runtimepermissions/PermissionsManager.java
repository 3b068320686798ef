/*
 * One shared instance keeps a list of waiting actions, each with the permissions still missing
 * when it asked, and both public methods lock on it. A request either runs its action at once or
 * records it and asks the system. The activity must pass its permission result arrays to
 * notifyPermissionsChange, which strikes answered permissions off and ends entries.
 */
package com.hyphenate.officeautomation.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: an action runs at once when they are all granted, otherwise when
 * the activity hands the user's answer to notifyPermissionsChange.
 */
public class PermissionsManager {

    private static final PermissionsManager instance = new PermissionsManager();
    private final List<Pending> pending = new ArrayList<>();

    private static class Pending {
        final List<String> permissions;
        final PermissionsResultAction action;

        Pending(String[] permissions, PermissionsResultAction action) {
            // A resizable copy, since notifyPermissionsChange removes each granted permission from
            // it and the list from Arrays.asList alone cannot shrink.
            this.permissions = new ArrayList<>(Arrays.asList(permissions));
            this.action = action;
        }
    }

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.add(new Pending(missing.toArray(new String[0]), action));
        // Request code 1 is used for every request; answers are matched by permission name, not by
        // code.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    /** The user's answer: actions whose permissions are all granted run, the others hear the denial. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length; i++) {
            // Walks a copy because entries are removed from pending inside this loop.
            for (Pending p : new ArrayList<>(pending)) {
                if (!p.permissions.contains(permissions[i])) {
                    continue;
                }
                // For example, an entry missing CAMERA and RECORD_AUDIO runs onGranted only once
                // both have come back granted.
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    p.permissions.remove(permissions[i]);
                    if (p.permissions.isEmpty()) {
                        pending.remove(p);
                        p.action.onGranted();
                    }
                } else {
                    // The first denial ends the entry, so onDenied runs at most once for each
                    // entry.
                    pending.remove(p);
                    p.action.onDenied(permissions[i]);
                }
            }
        }
    }
}
