/*
 * Lets the user choose between automatic, Chinese and English display language, then restarts the
 * main screen so the choice takes effect. On creation it reads the stored choice as a code (0
 * automatic, 1 Chinese, 2 English) and shows the check mark on the matching row. A tap on a row is
 * mapped back to the same code and handed to switchLanguage. switchLanguage applies the change,
 * reopens MainActivity with a marker extra, and closes this screen.
 */
package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.prefs.PreferenceUtils;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.utils.ChangeLanguageHelper;
import com.hyphenate.officeautomation.utils.LanguageUtils;

public class LanguageChangeActivity extends BaseActivity {
    private ImageView ivBack;

    private RelativeLayout mRlOkAuto;
    private ImageView mIvOkAuto;

    private RelativeLayout mRlOkChinese;
    private ImageView mIvOkChinese;

    private RelativeLayout mRlOkEnglish;
    private ImageView mIvOkEnglish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        //需要在显示之前初始化
        ChangeLanguageHelper.init(this);
        //显示数据
        initViews();
        initListeners();
    }

    private void initViews() {
        ivBack = $(R.id.iv_back);

        mIvOkAuto = $(R.id.iv_ok_auto);
        mIvOkChinese = $(R.id.iv_ok_chinese);
        mIvOkEnglish = $(R.id.iv_ok_english);

        mRlOkAuto = $(R.id.rl_ok_auto);
        mRlOkChinese = $(R.id.rl_ok_chinese);
        mRlOkEnglish = $(R.id.rl_ok_english);

        // Each code maps to one row's check mark. Any other stored value leaves all three marks at
        // their layout default.
        int flag = PreferenceUtils.getInstance().getMultiLanguage();
        if (flag == 0){
            mIvOkAuto.setVisibility(View.VISIBLE);
        }else if (flag == 1){
            mIvOkChinese.setVisibility(View.VISIBLE);
        }else if (flag == 2){
            mIvOkEnglish.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners(){

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRlOkAuto.setOnClickListener(mLanguageonClickListener);
        mRlOkChinese.setOnClickListener(mLanguageonClickListener);
        mRlOkEnglish.setOnClickListener(mLanguageonClickListener);
    }
    /**
     * 界面点击监听
     */
    private View.OnClickListener mLanguageonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Rows are matched by object identity against the fields set in initViews. The numbers
            // passed use the same scheme that initViews reads back, so the check mark reopens on
            // the row just chosen.
            if (view == mRlOkAuto){
                switchLanguage(0);
            }else if (view == mRlOkChinese){
                switchLanguage(1);
            }else if (view == mRlOkEnglish){
                switchLanguage(2);
            }
        }
    };




    /**
     * 1.保存语言选择标识
     * 2.重新启动主界面
     */

    private void switchLanguage(int language){
        // LanguageUtils.applyChange runs before the helper records the new code. Both finish
        // before MainActivity is started, so the restarted screen is built after the change.
        LanguageUtils.applyChange(LanguageChangeActivity.this);
        ChangeLanguageHelper.changeLanguage(LanguageChangeActivity.this, language);
        Intent intent = new Intent(LanguageChangeActivity.this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity, so it comes back to the
        // front. The "language_change" extra lets MainActivity tell this restart apart from a
        // normal launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("language_change", true);
        startActivity(intent);
        finish();
    }




}
