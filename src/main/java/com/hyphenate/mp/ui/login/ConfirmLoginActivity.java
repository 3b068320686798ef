/*
 * Shows a confirm screen for a scanned PC-login code. On confirm it sends {"authId": ...} through
 * authWebLogin and closes with RESULT_OK on success; on failure it shows an error toast and stays
 * open. A progress dialog covers the request, and both callbacks move to the UI thread before
 * hiding it.
 */
package com.hyphenate.mp.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.hxt.R;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the PC sign-in whose QR code was scanned (extra "authId"): confirming lets that PC
 * client in as this user and closes with RESULT_OK. With "qrcodeError" the code was unreadable.
 */
public class ConfirmLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_login);
        $(R.id.btn_cancel).setOnClickListener(v -> finish());
        // The error case shows a tip, hides confirm and returns before the confirm listener is
        // set, so no request can be sent from this screen.
        if (getIntent().getBooleanExtra("qrcodeError", false)) {
            ((TextView) $(R.id.tv_tip)).setText(R.string.qrcode_login_invalid);
            $(R.id.btn_confirm).setVisibility(View.GONE);
            return;
        }
        // The extra is read at tap time; a missing authId is null, which JSONObject.put treats as
        // removing the key, giving the body "{}".
        $(R.id.btn_confirm).setOnClickListener(v -> confirm(getIntent().getStringExtra("authId")));
    }

    private void confirm(String authId) {
        String body;
        try {
            body = new JSONObject().put("authId", authId).toString();
        } catch (JSONException e) {
            return;
        }
        showProgressDialog();
        EMAPIManager.getInstance().authWebLogin(body, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // The activity stays open, so the user can confirm again or cancel.
                    MyToast.showErrorToast(getString(R.string.qrcode_login_failed));
                });
            }
        });
    }
}
