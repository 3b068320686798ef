/*
 * Screen that lets the user turn an app passcode lock on or off, change the passcode, or clear it
 * by entering the login password. Toggling the switch or tapping the modify row opens
 * PasscodeManagePasswordActivity with a "type" extra. The lock's real state lives in
 * AppLockManager, and refreshUI reads it back on each resume so the switch and the modify and
 * forgot rows match it. The forgot row opens an input dialog that checks the entry against the
 * stored login password hash before clearing the lock.
 */
package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.easemob.passcodelock.AppLockManager;
import com.easemob.passcodelock.PasscodeManagePasswordActivity;
import com.hyphenate.easeui.prefs.PreferenceUtils;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.utils.CommonUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;

/**
 * 安全锁
 */
public class SecurityPwdSetActivity extends BaseActivity {


	private ImageView ivBack;

	private SwitchButton mSwitchButton;
	private View llModifyLock;
	private View rlModifyPwd;
	private View rlForgotPwd;
	/**
	 * Kept so onDestroy can dismiss the forgot-password dialog if it is still open.
	 */
	private DialogFragment dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_pwd_set);

		mSwitchButton = (SwitchButton) findViewById(R.id.sb_pwd_lock);
		llModifyLock = findViewById(R.id.ll_modify_lock);
		rlModifyPwd = findViewById(R.id.rl_modify_password);
		rlForgotPwd = findViewById(R.id.rl_forgot_password);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch only launches the passcode screen and does not change the lock
				// itself: turning it on sends type 0, turning it off sends 1. onResume then resets
				// the switch from the real lock state, so backing out of that screen leaves the
				// switch as it was.
				if (isChecked) {
					startActivity(new Intent(activity, PasscodeManagePasswordActivity.class).putExtra("type", 0));
				} else {
					startActivity(new Intent(activity, PasscodeManagePasswordActivity.class).putExtra("type", 1));
				}
			}
		});

		rlModifyPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, PasscodeManagePasswordActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("message", getString(R.string.passcode_enter_old_passcode));
				// The result is picked up by refreshUI when this screen resumes.
				startActivityForResult(intent, 2);
			}
		});


		rlForgotPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogFragment = new CircleDialog.Builder()
						.setTitle("请输入登录密码")
						.setInputText("")
						.setInputHint("登录密码")
						.setInputHeight(getResources().getDimensionPixelSize(R.dimen.dp_100))
						.setInputShowKeyboard(true)
						.setPositiveInput(getString(R.string.ok), new OnInputClickListener() {
							@Override
							public boolean onClick(String text, View v) {
								final String sharedKeyCryptedPwd = PreferenceUtils.getInstance().getSharedKeyCryptedPwd();
								// Accepts non-empty input when no login password hash is stored,
								// or when the MD5 hash of the input equals the stored one. Empty
								// input always fails.
								if ((!TextUtils.isEmpty(text) && TextUtils.isEmpty(sharedKeyCryptedPwd)) || (!TextUtils.isEmpty(text) && CommonUtils.getMd5Hash(text).equals(sharedKeyCryptedPwd))) {
									// Setting a null password clears the lock, and refreshUI then
									// hides the lock rows.
									AppLockManager.getInstance().getAppLock().setPassword(null);
									Toast.makeText(getApplicationContext(), "安全锁已关闭！", Toast.LENGTH_SHORT).show();
									refreshUI();
								} else {
									Toast.makeText(getApplicationContext(), "密码为空或输入错误！", Toast.LENGTH_SHORT).show();
								}
								return false;
							}
						})
						.show(getSupportFragmentManager());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return from PasscodeManagePasswordActivity, so the switch reflects
		// whatever that screen decided.
		refreshUI();
	}

	private void refreshUI() {
		boolean passwordLocked = AppLockManager.getInstance().getAppLock().isPasswordLocked();
		// setCheckedNoEvent updates the switch without firing its listener, which would otherwise
		// launch the passcode screen again on every resume.
		mSwitchButton.setCheckedNoEvent(passwordLocked);
		if (mSwitchButton.isChecked()) {
			llModifyLock.setVisibility(View.VISIBLE);
			rlForgotPwd.setVisibility(View.VISIBLE);
		} else {
			llModifyLock.setVisibility(View.GONE);
			rlForgotPwd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until the forgot-password row has been tapped.
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}
}
