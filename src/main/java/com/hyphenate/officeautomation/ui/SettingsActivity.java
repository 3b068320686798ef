/*
 * Settings screen whose rows open sub-screens (general, notifications, do-not-disturb, account)
 * and also check for updates, log out, clear caches and send a test UDP packet. Logging out goes
 * through AppHelper.logout; on success it clears the tracked activities and starts LoginActivity
 * in a new task. The cache row shows the combined size of the internal and external cache
 * directories and recomputes it after cleaning. The static main method is a standalone UDP
 * listener on port 3000, the port the test row sends to. onDestroy releases the CheckVersion
 * singleton.
 */
package com.hyphenate.officeautomation.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MyApplication;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.utils.AppUtil;
import com.hyphenate.officeautomation.utils.CheckVersion;
import com.hyphenate.officeautomation.utils.MyToast;
import com.hyphenate.officeautomation.utils.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SettingsActivity extends BaseActivity {
    private RelativeLayout mRlLogout;
    private RelativeLayout mRlNewMsgNotify;
    private RelativeLayout mRlNoDisturbMode;
    private RelativeLayout mRlUpdate;
    private RelativeLayout rlUdpTest;
    private ImageView ivBack;
    private RelativeLayout mRlAccount;
    private RelativeLayout rlManageCache;
    private TextView tvManageCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        initListeners();
    }

    private void initViews() {
        mRlLogout = (RelativeLayout) findViewById(R.id.rl_logout);
        mRlNewMsgNotify = (RelativeLayout) findViewById(R.id.rl_new_msg_notification);
        mRlNoDisturbMode = (RelativeLayout) findViewById(R.id.rl_disturb_mode);
        mRlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlUdpTest = (RelativeLayout) findViewById(R.id.rl_test_udp);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mRlAccount = (RelativeLayout) findViewById(R.id.rl_account);
        rlManageCache = (RelativeLayout) findViewById(R.id.rl_manage_cache);
        tvManageCache = (TextView) findViewById(R.id.tv_manage_cache);
        //设置管理缓存的大小
        tvManageCache.setText(getDataSize());

    }

    private void initListeners() {
        // The progress dialog opened here is hidden in both the success and the error callback.
        mRlLogout.setOnClickListener(v-> {
            showProgressDialog();
            AppHelper.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (SettingsActivity.this.isFinishing())
                        return;
                    runOnUiThread(new Runnable() {

                        public void run() {
                            hideProgressDialog();
                            //跳转到登录界面
                            MyApplication.getInstance().clearActivitys();
                            Intent intent = new Intent();
                            // The Intent is started from the application context rather than an
                            // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(MyApplication.getContext(), LoginActivity.class);
                            MyApplication.getContext().startActivity(intent);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    if (SettingsActivity.this.isFinishing())
                        return;
                    runOnUiThread(new Runnable() {

                        public void run() {
                            hideProgressDialog();
                            // Every logout error code is reported as a network problem.
                            MyToast.showToast(getString(R.string.network_unavailable));
                        }
                    });
                }
            });
        });

        findViewById(R.id.rl_general).setOnClickListener(v->startActivity(new Intent(this, GeneralActivity.class)));

        mRlNewMsgNotify.setOnClickListener(v->startActivity(new Intent(this, NewMsgNotifyActivity.class)));

        mRlNoDisturbMode.setOnClickListener(v->startActivity(new Intent(this, SetNoDisturbModeActivity.class)));

        ivBack.setOnClickListener(v->finish());

        mRlUpdate.setOnClickListener(v-> CheckVersion.getInstance().update(activity, true));

        mRlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AccountActivity.class));
            }
        });
        rlManageCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.manage_cache));
                progressDialog.show();
                // The cleanup runs 2000 ms later on the main thread's looper, because the Handler
                // is created on the UI thread. Once both caches are wiped, the dialog closes and
                // the size label is recomputed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.cleanExternalCache(SettingsActivity.this);
                        AppUtil.cleanInternalCache(SettingsActivity.this);
                        progressDialog.dismiss();
                        tvManageCache.setText(getDataSize());
                    }
                }, 2000);
            }
        });


        rlUdpTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android forbids network I/O on the main thread, so the send runs on a new
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DatagramSocket ds;
                        try {
                            InetAddress serverAddress = null;
                            // Passing null creates an unbound socket; send binds it to a free
                            // local port.
                            ds = new DatagramSocket(null);
                            try {
                                // The target host comes from preferences; if the lookup fails, the
                                // socket is closed and nothing is sent.
                                serverAddress = InetAddress.getByName(PreferenceManager.getInstance().getUdpTestHost());
                            } catch (UnknownHostException e) {
                                Log.d("info", "can't find server");
                                e.printStackTrace();
                                ds.close();
                                return;
                            }
                            // The payload is the bytes of the text "2000", sent to port 3000, the
                            // same port main listens on.
                            String str = "2000";
                            byte data[] = str.getBytes();
                            DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, 3000);
                            try {
                                ds.send(packet);
                            } catch (IOException e) {
                                Log.d("info", "udp send fail");
                                e.printStackTrace();
                            }
                            // Reached whether or not send threw, so the socket is closed in both
                            // cases.
                            ds.close();
                        } catch (SocketException e) {
                            Log.i("info", "udp socket fail");
                            e.printStackTrace();
                        }
                    }
                }).start();


            }
        });
    }


    /**
     * Not called by the Android app; when run on a desktop JVM it binds UDP port 3000 and prints
     * each datagram it receives until an IOException, such as the port already being in use, ends
     * the loop.
     */
    public static void main(String[] args) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket ds;
                try {
                    ds = new DatagramSocket(3000);
                    // Datagrams longer than 4096 bytes are truncated to fit this buffer.
                    byte[] buffe = new byte[4096];
                    DatagramPacket msgPacket = new DatagramPacket(buffe, buffe.length);
                    while (true) {
                        ds.receive(msgPacket);
                        // Uses the packet's offset and length so that only the received bytes are
                        // decoded, with the platform default charset.
                        String msg = new String(msgPacket.getData(), msgPacket.getOffset(),
                                msgPacket.getLength());
                        System.out.println("service result = " + msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Lets the update checker release its state before the activity is torn down.
        CheckVersion.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Adds the directory sizes of getCacheDir and getExternalCacheDir and formats the sum with
     * AppUtil.getFormatSize. It is called when the views are set up and again after each cache
     * cleanup.
     */
    private String getDataSize() {
        long cacheSize = 0;
        File externalCacheDir = getExternalCacheDir();
        long sLong = AppUtil.getDirSize(getCacheDir());
        long eLong = AppUtil.getDirSize(externalCacheDir);
        cacheSize = sLong + eLong;
        return AppUtil.getFormatSize(cacheSize);

    }
}
