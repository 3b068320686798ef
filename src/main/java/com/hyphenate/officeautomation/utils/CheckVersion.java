/*
 * Compares the version code on the app server with the installed one and offers a download dialog
 * when the server's is higher. The singleton remembers the last activity that asked. A reply is
 * used only while that activity is still remembered, since a later update call or onDestroy
 * replaces or clears it. Any dialog shown is also kept for onDestroy to dismiss.
 */
package com.hyphenate.officeautomation.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.pm.PackageInfoCompat;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the app server for the current client version and offers it when it is newer than this one. */
public class CheckVersion {

    private static final CheckVersion instance = new CheckVersion();
    private Activity activity;
    private AlertDialog dialog;

    public static CheckVersion getInstance() {
        return instance;
    }

    /** showLatest: also say so when this version is the current one, or when the check fails. */
    public void update(Activity activity, boolean showLatest) {
        // A newer call replaces the remembered activity, so a reply to an earlier call is dropped.
        this.activity = activity;
        EMAPIManager.getInstance().getVersionStatus(new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                activity.runOnUiThread(() -> {
                    // Checked on the UI thread, after onDestroy may have cleared the field.
                    if (CheckVersion.this.activity != activity) {
                        return;
                    }
                    try {
                        JSONObject entity = new JSONObject(value).optJSONObject("entity");
                        // A missing entity or versionCode counts as 0, never newer. Server 42
                        // against installed 41 shows the dialog; 41 against 41 only toasts when
                        // showLatest.
                        if (entity != null && entity.optLong("versionCode") > versionCode(activity)) {
                            showUpdate(activity, entity);
                        } else if (showLatest) {
                            MyToast.showToast(activity.getString(R.string.version_latest));
                        }
                    } catch (JSONException | PackageManager.NameNotFoundException e) {
                        // A malformed reply, or a package lookup failure, takes the failure path,
                        // which toasts only when showLatest.
                        onError(-1, value);
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Toasting from this callback is fine on any thread because MyToast posts to the
                // main thread.
                if (showLatest && CheckVersion.this.activity == activity) {
                    MyToast.showToast(activity.getString(R.string.version_check_failed));
                }
            }
        });
    }

    /**
     * Reads the installed long version code through PackageInfoCompat, so it works on every API
     * level.
     */
    private static long versionCode(Activity activity) throws PackageManager.NameNotFoundException {
        return PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
    }

    private void showUpdate(Activity activity, JSONObject entity) {
        // A missing downloadUrl is parsed as an empty Uri.
        Uri download = Uri.parse(entity.optString("downloadUrl"));
        // Kept so that onDestroy can dismiss it with its activity.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.version_new, entity.optString("versionName")))
                .setMessage(entity.optString("description"))
                .setPositiveButton(R.string.version_update,
                        (d, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, download)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The screen that asked is closing: its dialog goes, and a late reply is dropped. */
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }
}
