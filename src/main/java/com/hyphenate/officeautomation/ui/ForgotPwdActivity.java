package com.hyphenate.officeautomation.ui;

/** The forgotten-password entry that the login screen opens with extra "username". */
public class ForgotPwdActivity extends BaseActivity {
}
