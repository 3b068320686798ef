package com.hyphenate.officeautomation.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.easeui.widget.WaterMarkBg;
import com.hyphenate.mp.cache.TenantOptionCache;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.utils.MyToast;

/**
 * Base of the app's screens: view lookup, status bar colour, progress dialog, keyboard, and a
 * finishActivity() that back runs, so that screens can set their result before closing. Every
 * screen is on MPEventBus while it exists, so that its @Subscribe methods receive events.
 */
public class BaseActivity extends AppCompatActivity {

    protected BaseActivity activity;
    private ProgressDialog progressDialog;
    private boolean swipeEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        MPEventBus.getDefault().register(this);
        setWindowStatusBarColor(this, R.color.colorPrimary);
    }

    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    /** Whether a swipe from the edge closes this screen. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    /** Dark status bar icons for a light status bar, light icons otherwise. */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    public void finishActivity() {
        finish();
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** A reply the screen could not use: logged with its reason, and the user is told. */
    public void toastInvalidResponse(String tag, String msg) {
        Log.e(tag, "invalid response: " + msg);
        MyToast.showErrorToast(getString(R.string.invalid_response));
    }

    /** Lays the user's name over the screen while the tenant has the watermark on. */
    public void refreshWaterMark(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.setForeground(TenantOptionCache.getInstance().isShowWaterMark() ? WaterMarkBg.create(activity) : null);
    }

    @Override
    protected void onDestroy() {
        MPEventBus.getDefault().unregister(this);
        hideProgressDialog();
        super.onDestroy();
    }
}
