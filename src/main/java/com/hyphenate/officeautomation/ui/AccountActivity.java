/*
 * Opens activity_account and wires three views: the back arrow closes the screen, and two rows
 * each start another screen with an Intent that has no extras.
 */
package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.officeautomation.R;

/** Account and security: the login password and the app lock. */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The arrow calls finish() directly; the back key goes through BaseActivity's
        // finishActivity().
        $(R.id.iv_back).setOnClickListener(v -> finish());
        $(R.id.rl_modify_pwd).setOnClickListener(v -> startActivity(new Intent(this, ModifyPwdActivity.class)));
        $(R.id.rl_security_pwd).setOnClickListener(v -> startActivity(new Intent(this, SecurityPwdSetActivity.class)));
    }
}
