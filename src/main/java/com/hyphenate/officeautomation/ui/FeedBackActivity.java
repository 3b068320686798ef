package com.hyphenate.officeautomation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the user's comments to the app server. */
public class FeedBackActivity extends BaseActivity {

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etContent = $(R.id.et_content);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        $(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MyToast.showToast(getString(R.string.content_empty));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("content", content);
        } catch (JSONException e) {
            return;
        }
        showProgressDialog();
        EMAPIManager.getInstance().postFeedBack(body.toString(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    MyToast.showToast(getString(R.string.feedback_sent));
                    finish();
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    try {
                        MyToast.showToast(new JSONObject(errorMsg).optString("errorDescription"));
                    } catch (JSONException e) {
                        MyToast.showToast(getString(R.string.network_unavailable));
                    }
                });
            }
        });
    }
}
