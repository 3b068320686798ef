/*
 * Changes the signed-in user's password. Three trimmed fields are checked in order: old password
 * present, new present, confirmation present, new password format, then new equals confirmation.
 * The first failing check shows its toast and stops. A JSON body is then sent through
 * EMAPIManager.putUpdatePassword while a progress dialog is shown. Both callbacks move their work
 * onto the UI thread before hiding the dialog. Success logs out and returns to the login screen.
 * Errors are turned into toasts, and error code 1400001 also forces a fresh login.
 */
package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.RegexUtils;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPErrorUtils;
import com.hyphenate.mp.MyApplication;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {
    private Button btnSave;
    private ImageView ivBack;
    static String TAG = "ModifyPwdActivity";
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtComfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initViews();
        initDatas();
    }
    private void initViews() {
        btnSave = $(R.id.btn_save);
        ivBack = $(R.id.iv_back);
        mEtOldPwd = $(R.id.et_old_password);
        mEtNewPwd = $(R.id.et_new_password);
        mEtComfirmPwd = $(R.id.et_comfirm_password);
    }

    private void initDatas() {
        ivBack.setOnClickListener(v -> finish());
        btnSave.setOnClickListener(v -> {
            // Trimming makes a whitespace-only field count as empty. It also strips leading and
            // trailing spaces from the passwords that are sent.
            String oldPwd = mEtOldPwd.getText().toString().trim();
            String newPwd = mEtNewPwd.getText().toString().trim();
            String comfirmPwd = mEtComfirmPwd.getText().toString().trim();
            if(TextUtils.isEmpty(oldPwd)) {
                MyToast.showErrorToast(getString(R.string.tip_old_password_donot_empty));
                return;
            }
            if(TextUtils.isEmpty(newPwd)) {
                MyToast.showErrorToast(getString(R.string.tip_new_password_donot_empty));
                return;
            }
            if(TextUtils.isEmpty(comfirmPwd)) {
                MyToast.showErrorToast(getString(R.string.tip_confirm_password_donot_empty));
                return;
            }
            // Requires 6 to 16 characters drawn only from ASCII letters and digits, with at least
            // one of each. For example, "abc123" passes, "abcdef" fails for lacking a digit, and
            // "abc12!" fails on the symbol.
            if(!RegexUtils.isMatch("^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]{6,16})$", newPwd)) {//密码规则验证
                MyToast.showErrorToast(getString(R.string.tip_input_password_setttings));
                return;
            }
            // The match test comes after the format check. A mismatch is therefore only reported
            // once the new password is itself valid.
            if(!newPwd.equals(comfirmPwd)) {
                MyToast.showErrorToast(getString(R.string.tip_newpassword_is_inconsistent_with_the_confirmation_password));
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("oldPassword",oldPwd);
                jsonObject.put("newPassword",newPwd);
                jsonObject.put("deviceType","MOBILE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog stays up until a callback answers. Every path in both callbacks hides it
            // first.
            showProgressDialog();
            EMAPIManager.getInstance().putUpdatePassword(jsonObject.toString(), new EMDataCallBack<String>() {
                @Override
                public void onSuccess(String value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            try {
                                JSONObject obj = new JSONObject(value);
                                String status = obj.optString("status");
                                // The status is compared without regard to case. On any other
                                // status, optLong yields 0 when errorCode is missing, and the
                                // server's errorDescription is passed to MPErrorUtils together
                                // with the code.
                                if("ok".equalsIgnoreCase(status)){
                                    updateSuccess();
                                }else {
                                    long errorCode = obj.optLong("errorCode");
                                    String tips = MPErrorUtils.getErrorTips(errorCode,obj.optString("errorDescription"));
                                    MyToast.showErrorToast(tips);
                                }
                            } catch (JSONException e) {
                                // A success body that is not valid JSON is treated as a failed
                                // change.
                                e.printStackTrace();
                                updateFailed();
                            }
                        }
                    });
                }

                @Override
                public void onError(int error, String errorMsg) {
                    MPLog.e(TAG,"update password onError:"+errorMsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            try {
                                // The error message is expected to be a JSON string. If it cannot
                                // be parsed, the catch below shows the generic failure toast
                                // instead.
                                JSONObject obj = new JSONObject(errorMsg);
                                long errorCode = obj.optLong("errorCode");
                                // Unlike the success path, this passes the local failure string
                                // rather than any server description.
                                String tips = MPErrorUtils.getErrorTips(errorCode,getString(R.string.tip_passowrd_modify_failed));
                                MyToast.showErrorToast(tips);
                                //需重新登录
                                if(errorCode == 1400001){
                                    // The toast is shown first, then the session is ended and a
                                    // new login is requested.
                                    AppHelper.getInstance().logout(true);
                                    MyApplication.getInstance().loginAgain();
                                }
                            }catch (JSONException e){
                                MPLog.d(TAG, MPLog.getStackTraceString(e));
                                MyToast.showErrorToast(getString(R.string.tip_passowrd_modify_failed));
                            }
                        }
                    });
                }
            });
        });
    }


    /**
     * Posts its own work to the UI thread, so it runs the same whichever thread calls it. After
     * logging out it opens LoginActivity and then clears the stored activities, so the user has to
     * sign in with the new password.
     */
    final void updateSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyToast.showInfoToast(getString(R.string.tip_password_modify_success_plz_relogin));
                AppHelper.getInstance().logout(false);
                startActivity(new Intent(activity, LoginActivity.class));
                //结束下该任务栈中的所有页面
                MyApplication.getInstance().clearActivitys();
            }
        });
    }
    /**
     * Only reached when a success response cannot be parsed as JSON. It shows the same generic
     * failure message used in onError.
     */
    final void updateFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyToast.showErrorToast(getString(R.string.tip_passowrd_modify_failed));
            }
        });
    }

}
