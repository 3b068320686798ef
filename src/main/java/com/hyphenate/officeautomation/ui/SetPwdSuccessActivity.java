/*
 * Confirmation screen shown after a password change whose only exit is its button, which opens
 * LoginActivity with NEW_TASK and CLEAR_TOP and then finishes. Consuming every key in onKeyDown
 * and leaving onBackPressed empty stop the back key from closing it.
 */
package com.hyphenate.officeautomation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.hyphenate.officeautomation.R;

public class SetPwdSuccessActivity extends BaseActivity {

    private Button btnBackLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd_success);

        // Reuses the btn_next id from this layout for the back-to-login button.
        btnBackLogin = (Button) findViewById(R.id.btn_next);
        btnBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task, so
                // login becomes the visible screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void setWindowStatusBarColor(Activity activity, int color) {
        super.setWindowStatusBarColor(activity, R.color.bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key event this activity receives, the back key included.
        return true;
    }

    /**
     * Left empty, so a back press that reaches here does nothing.
     */
    @Override
    public void onBackPressed() {
    }
}
