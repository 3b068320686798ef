package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.utils.MyToast;

/** The forgotten-password entry that the login screen opens with extra "username": asks for the phone number that the code goes to. */
public class ForgotPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        EditText etPhone = $(R.id.et_phone);
        etPhone.setText(getIntent().getStringExtra("username"));
        $(R.id.ll_back).setOnClickListener(v -> finish());
        $(R.id.btn_next).setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                MyToast.showToast(getString(R.string.tip_phone_cannot_empty));
                return;
            }
            startActivity(new Intent(activity, SendVerificateCodeActivity.class).putExtra("phone", phone));
        });
    }
}
