/*
 * Lets the user set a new password and sends it to the server together with a token taken from the
 * launching Intent. onCreate binds the views and listeners and then reads the "token" extra. The
 * next button checks the input and calls requestSetPwd. That method shows a progress dialog and
 * calls EMAPIManager.putPassword. On success this screen is replaced by SetPwdSuccessActivity; on
 * failure the server's error text is shown. The eye icon switches the field between masked and
 * plain text, and isChecked records which mode is active.
 */
package com.hyphenate.officeautomation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.RegexUtils;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdActivity extends BaseActivity {

    private View llBack;
    private EditText etPwd;
    private ImageView ivToggle;
    private Button btnNext;
    /**
     * True while the password is shown as plain text; it starts false, so the first tap on the
     * icon reveals the text.
     */
    private boolean isChecked;
    /**
     * Passed unchanged to putPassword; stays null when the Intent carries no "token" extra.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        initViews();
        initListeners();
        Intent intent = getIntent();
        if (intent != null) {
            token = intent.getStringExtra("token");
        }
    }

    @Override
    public void setWindowStatusBarColor(Activity activity, int color) {
        // Ignores the color argument and always passes R.color.bg, so callers cannot change the
        // status bar color of this screen.
        super.setWindowStatusBarColor(activity, R.color.bg);
    }


    private void initViews() {
        llBack = findViewById(R.id.ll_back);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        ivToggle = (ImageView) findViewById(R.id.iv_toggle);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    private void initListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = etPwd.getText().toString();
                // Whitespace-only input counts as empty, but the untrimmed text is what gets
                // checked and sent, so any leading or trailing space fails the pattern below.
                if (TextUtils.isEmpty(pwd.trim())) {
                    MyToast.showToast(getString(R.string.password_cannot_isempty));
                    return;
                }
                // Requires 6 to 18 ASCII letters or digits, with at least one digit and one
                // letter; for example "abc123" passes, while "abcdef" (no digit) and "abc 123"
                // (space) fail.
                boolean match = RegexUtils.isMatch("^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]{6,18})$", pwd);
                if (!match) {
                    MyToast.showToast(getString(R.string.tip_input_password_setttings));
                    return;
                }
                requestSetPwd(pwd);
            }
        });

        ivToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode, and the icon's selected state mirrors it so the
                // drawable can show which mode is active.
                isChecked = !isChecked;
                ivToggle.setSelected(isChecked);
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation changes,
                // so typing continues where the input ends.
                etPwd.setSelection(etPwd.getText().length());
            }
        });

    }


    /**
     * 修改密码
     */
    private void requestSetPwd(String pwd) {
        showProgressDialog();
        // The screen has a single input, so the same value fills both newPassword and
        // confirmPassword in the request body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newPassword", pwd);
            jsonObject.put("confirmPassword", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EMAPIManager.getInstance().putPassword(token, jsonObject.toString(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply can arrive after the user has left; returning early avoids touching a
                // closing activity.
                if (isFinishing()) {
                    return;
                }
                // The callback thread is not assumed to be the UI thread, so the dialog and
                // navigation work is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // Finishing first keeps this form from staying in the back stack beneath
                        // the success screen.
                        finish();
                        startActivity(new Intent(activity, SetPwdSuccessActivity.class));
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            // The error body is read as JSON carrying errorDescription, and
                            // optString gives an empty string when that key is absent; a body that
                            // is not JSON falls through to the generic reset-failed message.
                            JSONObject json = new JSONObject(error);
                            MyToast.showToast(json.optString("errorDescription"));
                        } catch (Exception e) {
                            MyToast.showToast(getString(R.string.password_reset_failed));
                        }

                    }
                });
            }
        });
    }

}
