/*
 * Checks the app's runtime permissions. Static helpers test one permission at a time. An instance
 * built with a context and a request code finds which entries of the fixed mPermissions list are
 * still denied, and reads the results of a permission request. On API 23 and later the context's
 * own check is used; on older levels the package manager checks this package.
 */
package frtc.sdk.interfaces;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 权限帮助类
 */
public class PermissionHelper {

    private static final Logger LOGGER = Logger.getLogger(PermissionHelper.class.getName());
    /**
     * Fixed list scanned by getDeniedPermissions; the order here is the order of the array it
     * returns.
     */
    public static final String[] mPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * Kept for the caller to match a permission request with its result; nothing in this class
     * reads it.
     */
    public int mRequestCode;
    private Context mContext;

    public PermissionHelper(Context context, int requestCode) {
        mContext = context;
        mRequestCode = requestCode;
    }

    /**
     * Returns false for a null context and for any exception thrown during the check, so a failed
     * check reads as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        try {
            int perm = 0;
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                perm = context.checkSelfPermission(permission);
            } else {
                perm = context.getPackageManager().checkPermission(permission, context.getPackageName());
            }

            return perm == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Log.w("", e);
            return false;
        }
    }

    /**
     * Both branches go through hasPermission, so a null context gives false here too.
     */
    public static boolean hasReadExternalStorage(Context context) {
        // check API level 14
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // check old WRITE_EXTERNAL_STORAGE pemission
            return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static boolean hasWriteExternalStorage(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the denied part of mPermissions in list order, or null rather than an empty array
     * when all are granted, so callers must test for null. Example: if only CAMERA and
     * RECORD_AUDIO are denied, the result is those two, in that order.
     */
    public String[] getDeniedPermissions() {
        List<String> perNeeded = new ArrayList<String>();
        for (String perm : mPermissions) {
            int state = Build.VERSION.SDK_INT >= 23 ? mContext.checkSelfPermission(perm)
                    : mContext.getPackageManager().checkPermission(perm, mContext.getPackageName());
            LOGGER.info(perm + " is " + state);
            if (state != PackageManager.PERMISSION_GRANTED) {
                perNeeded.add(perm);
            }
        }

        if (perNeeded.size() > 0) {
            return perNeeded.toArray(new String[perNeeded.size()]);
        } else {
            return null;
        }
    }

    /**
     * True only when PerResults is non-empty and each entry equals PERMISSION_GRANTED; an empty
     * array gives false. Example: {GRANTED, DENIED} sets result to true, keeps it on the first
     * entry and clears it on the second.
     */
    public boolean isAllPermissionsGranted(String[] permissions, int[] PerResults) {
        boolean result = false;

        LOGGER.info("isAllPermissionsGranted()");
        if (PerResults.length > 0) {
            result = true;

            for (int ret : PerResults) {
                result &= (ret == PackageManager.PERMISSION_GRANTED);
            }
        }

        return result;
    }
}
