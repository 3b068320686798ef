/*
 * Shows a conference-setup form with a title field, switches for camera, password and recording,
 * and a start button. onCreate inflates the layout and then calls initViews before initListeners,
 * because every listener is attached to a field that initViews fills. The password switch shows or
 * hides the password row, the row's background follows the password field's focus, and a clear
 * icon appears only while the field holds text.
 */
package com.hyphenate.mp.ui.meeting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.easemob.hxt.R;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.kyleduo.switchbutton.SwitchButton;

public class CreateConferenceActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etTitle;
    private SwitchButton sbOpenCamera;
    private SwitchButton sbEnterPwd;
    private View rlPwd;
    private EditText etPwd;
    private ImageView ivPwdClose;
    private SwitchButton sbRecord;
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_meeting_create);
        initViews();
        initListeners();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etTitle = (EditText) findViewById(R.id.et_title);
        sbOpenCamera = (SwitchButton) findViewById(R.id.sb_open_camera);
        sbEnterPwd = (SwitchButton) findViewById(R.id.sb_enter_pwd);
        rlPwd = findViewById(R.id.rl_pwd);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        ivPwdClose = (ImageView) findViewById(R.id.iv_close);
        sbRecord = (SwitchButton) findViewById(R.id.switch_record);
        btnStart = (Button) findViewById(R.id.btn_start_conf);
    }

    private void initListeners() {
        ivBack.setOnClickListener((v)->{
            finish();
        });

        // Runs on every edit, including the setText("") from the clear icon, so the icon's
        // visibility always matches the current text.
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty counts both null and "" as empty; INVISIBLE keeps the icon's
                // space, so the password row does not shift when text appears.
                if (TextUtils.isEmpty(s)) {
                    ivPwdClose.setVisibility(View.INVISIBLE);
                } else {
                    ivPwdClose.setVisibility(View.VISIBLE);
                }
            }
        });

        // The background is set on the surrounding row rather than on the EditText, so the whole
        // row shows the focused or normal drawable.
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus == true) {
                rlPwd.setBackgroundResource(R.drawable.mp_line_et_focused);
            } else {
                rlPwd.setBackgroundResource(R.drawable.mp_line_et_normal);
            }
        });

        ivPwdClose.setOnClickListener((v)->{
            // Clearing the text fires afterTextChanged, which hides this icon again.
            etPwd.setText("");
        });

        btnStart.setOnClickListener((v)->{
        });

        sbEnterPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == true) {
                rlPwd.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the row from layout; any password already typed stays in etPwd.
                rlPwd.setVisibility(View.GONE);
            }
        });

        btnStart.setOnClickListener((v)->{

        });
    }

}
