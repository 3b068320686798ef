/*
 * Runs the phone-verification step: it reads the phone number from the launching intent, shows it
 * grouped with a +86 prefix, and at once asks the server to send a code. A successful send stores
 * the returned codeId and starts a countdown on the resend button; when the countdown ends the
 * button turns green again and a click sends a new code. Submitting a non-empty code posts it with
 * the stored codeId, and a token in the reply opens the password-setting screen. Server callbacks
 * return early if the activity is finishing, and otherwise switch to the UI thread before touching
 * views or dialogs.
 */
package com.hyphenate.officeautomation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.widget.TimerButton;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerificateCodeActivity extends BaseActivity {

    private View llBack;
    private ImageView ivClear;
    private EditText etCode;
    private Button btnNext;
    private String phoneNum;
    private TextView tvPhone;
    private TimerButton mTimerButton;

    /**
     * Set only by a successful send reply, and each later send overwrites it; until then it is
     * null, and putting a null value into a JSONObject leaves the key out of the check request.
     */
    private String codeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_verificatecode);

        initViews();
        initListeners();

        // Must follow initViews, which reads phoneNum from the intent.
        sendRequest(phoneNum);
    }

    @Override
    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Ignores the requested colour and always uses R.color.bg.
        super.setWindowStatusBarColor(activity, R.color.bg);
    }

    private void initViews() {
        llBack = findViewById(R.id.ll_back);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        mTimerButton = (TimerButton) findViewById(R.id.timerBtn);

        // The caller must supply the "phone" extra, since the formatting below dereferences it.
        phoneNum = getIntent().getStringExtra("phone");
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
        etCode = (EditText) findViewById(R.id.et_code);
        // Adds a dash after the first three digits and after each later group of four that is not
        // at the end: "13812345678" becomes "138-1234-5678", because the last "5678" is followed
        // by a word boundary, so \B does not match.
        String s2 = phoneNum.replaceAll("(^\\d{3}|\\d{4}\\B)", "$1-");
        tvPhone.setText("+86 " + s2);
    }

    private void initListeners() {
        llBack.setOnClickListener(view -> finish());

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCode.setText("");
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's layout space when the field is
                // empty.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etCode.getText().toString();
                // Empty input sends nothing and gives no feedback.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                checkVerificationCode(s);
            }
        });

        mTimerButton.setTimerDuration(30);
        mTimerButton.setOnEverySecondListener(new TimerButton.OnEverySecondListener() { //每一秒回调一次 seconds表示剩余秒数
            @Override
            public void onEverySecond(int seconds) {
                mTimerButton.setText(getString(R.string.tip_seconds_after_resent_verification_code, seconds));
            }

            @Override
            public boolean onTimingStart() {

                return false;
            }

            // Undoes the gray styling that autoSendVerificationCode applied when the countdown
            // began.
            @Override
            public void onTimingFinish() {
                mTimerButton.setText(R.string.get_the_verification_code);
                mTimerButton.setBackgroundResource(R.drawable.bg_btn_countdown_green);
                mTimerButton.setTextColor(getResources().getColor(R.color.colorAccent));
            }

        });
        mTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each resend replaces codeId, so only the most recently sent code's id is
                // checked.
                sendRequest(phoneNum);
            }
        });
    }

    /**
     * Called only after the server accepts a send request, so the countdown starts only when a
     * code was actually issued.
     */
    private void autoSendVerificationCode() {
        mTimerButton.setBackgroundResource(R.drawable.bg_btn_countdown_gray);
        mTimerButton.setTextColor(getResources().getColor(R.color.gray));
        mTimerButton.go();
    }

    private void checkVerificationCode(String code) {
        showProgressDialog();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("codeId", codeId);
            jsonParams.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EMAPIManager.getInstance().postVerificationToken(jsonParams.toString(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(final String value) {
                // Skips the reply if the screen is closing, so no dialog or activity start runs
                // against a finishing activity.
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(value);
                            // If "entity" is missing, optJSONObject returns null and optString
                            // throws; the catch below turns that into requestFailed.
                            String token = obj.optJSONObject("entity").optString("token");
                            startActivity(new Intent(SendVerificateCodeActivity.this.activity, SetPwdActivity.class).putExtra("token", token));
                        } catch (Exception e) {
                            requestFailed();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, final String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            // Error bodies that are not JSON fall through to requestFailed, which
                            // closes the screen. A readable error only shows a toast and keeps the
                            // screen open so the user can retry the code.
                            JSONObject obj = new JSONObject(errorMsg);
                            MyToast.showToast(obj.optString("errorDescription"));
                        } catch (Exception e) {
                            requestFailed();
                        }
                    }
                });
            }
        });
    }

    private void sendRequest(String phoneNum) {
        showProgressDialog();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("username", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EMAPIManager.getInstance().postVerificationCode(jsonParams.toString(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(final String value) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(value);
                            JSONObject entity = obj.optJSONObject("entity");
                            // As with the check reply, a missing entity throws here and ends in
                            // requestFailed before the countdown starts.
                            codeId = entity.optString("codeId");

                            Log.e("###", "codeId:" + codeId);
                            autoSendVerificationCode();
                        } catch (Exception e) {
                            requestFailed();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, final String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(errorMsg);
                            MyToast.showToast(obj.optString("errorDescription"));
                            // A failed send closes the screen, since there is no code to enter.
                            finish();
                        } catch (Exception e) {
                            requestFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared fallback for any reply that cannot be parsed: shows the generic network message and
     * always closes the activity.
     */
    private void requestFailed() {
        MyToast.showToast(getString(R.string.request_failed_check_network));
        finish();
    }

}
