/*
 * Shows a splash screen for two seconds, then opens MainActivity if a login session already
 * exists, or LoginActivity if not. A launch that is not the root of its task finishes at once,
 * without a layout or a scheduled jump. For a logged-in user it also fetches the muted state of
 * each group and saves the muted groups through NoDisturbManager. The illustration is picked by
 * the screen's aspect ratio.
 */
package com.hyphenate.officeautomation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.manager.NoDisturbManager;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.NoDisturbEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{
    private TextView tvCopyFrom;
    private ImageView ivLogo;
    /**
     * Holds the delayed routing runnable so that onDestroy can cancel it.
     */
    private Handler mHandler = new Handler();
    /**
     * The delay is in milliseconds and goes to postDelayed.
     */
    private static final int LOAD_DISPLAY_TIME = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isTaskRoot()){
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        setSwipeEnabled(false);
        initView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isLoggedInBefore is the only thing that decides which screen opens.
                if (EMClient.getInstance().isLoggedInBefore()) {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                    getGroupsDisturb();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }

                // Both branches finish the splash, so pressing back on the next screen does not
                // return to it.
                finish();
            }
        }, LOAD_DISPLAY_TIME);
    }

    private void getGroupsDisturb(){
        EMAPIManager.getInstance().getGroupsDisturb(0,100, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONObject jsResult = new JSONObject(value);
                    JSONArray jsArray = jsResult.getJSONArray("entities");
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject json = jsArray.getJSONObject(i);
                        // optInt and optBoolean return 0 and false when a key is missing, so an
                        // entry without "disturb" is never saved.
                        int groupId = json.optInt("chatGroupId");
                        boolean disturb = json.optBoolean("disturb");

                        GroupBean bean = AppHelper.getInstance().getModel().getGroupInfoById(groupId);
                        // Only muted groups that the local model knows are saved. Unmuted entries
                        // are not removed from the store here.
                        if (bean != null && disturb) {
                            NoDisturbEntity entity = new NoDisturbEntity();
                            // The saved id is the IM group id from the local bean, not the
                            // chatGroupId sent in the response.
                            entity.setId(bean.getImGroupId());
                            entity.setLastUpdateTime(System.currentTimeMillis());
                            entity.setGroup(true);
                            entity.setName(bean.getNick());
                            NoDisturbManager.getInstance().saveNoDisturb(entity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                Log.i("info","error:"+errorMsg);
            }
        });
    }

    @Override
    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        // The requested colour is ignored, so the status bar is always white.
        super.setWindowStatusBarColor(activity, R.color.white);
    }

    private void initView(){
        ImageView ivChatu = (ImageView) findViewById(R.id.iv_chatu);
        DisplayMetrics dmMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmMetrics);
        int intPixelsW = dmMetrics.widthPixels;
        int intPixelsH = dmMetrics.heightPixels;
        // For example, 1080x1920 gives 0.5625, which is below 0.6, so the full image is used.
        // 1200x1920 gives 0.625, so the small image is used.
        double U_Mid = (double) intPixelsW / intPixelsH;

        if(U_Mid < 0.6 ) {
            ivChatu.setImageResource(R.drawable.splash_chatu);
        }else {
            ivChatu.setImageResource(R.drawable.splash_chatu_small);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the pending routing runnable, so if the splash is destroyed within two
        // seconds, no next screen is started.
        mHandler.removeCallbacksAndMessages(null);
    }

}
