/*
 * Shows one chat message (text, image or file) that must disappear after viewing, in one of two
 * modes chosen by the "isTimeLimit" extra. onCreate builds the views, then initDatas loads the
 * message by id and fills the matching view. In time-limited mode it asks the server for the
 * remaining seconds, and showTimer counts them down on a Timer thread, refreshing the label each
 * second until destroyLimitMessage runs. In the other mode nothing counts down; onDestroy notifies
 * the sender, marks the message read and deletes the local copy. The fields message, isTimeLimit,
 * currentTime and mTimer are shared by all these steps.
 */
package com.hyphenate.mp.ui.burn;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easemob.hxt.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseFilePreviewActivity;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.eventbus.Subscribe;
import com.hyphenate.eventbus.ThreadMode;
import com.hyphenate.mp.utils.MPMessageUtils;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.events.EventMsgExpiration;
import com.hyphenate.mp.events.MessageChanged;
import com.hyphenate.mp.utils.DateTimeUtil;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.util.TextFormater;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BurnMsgPreviewActivity extends BaseActivity {
    private static final String TAG = BurnMsgPreviewActivity.class.getSimpleName();
    private EMMessage message;
    private View backView;
    private TextView tvContent, tvTime, tvUserId, tvTimestamp;
    private ImageView ivImage, ivFile;
    private AvatarImageView ivAvatar;
    private LinearLayout llFile;
    private TextView fileNameView;
    private TextView fileSizeView;
    private Timer mTimer;
    /**
     * Remaining seconds in the countdown. The initial 10 is replaced by the server's value before
     * any timer starts, and the timer thread decrements it.
     */
    private long currentTime = 10;
    /**
     * Set once from the launching intent. It selects countdown behaviour and which extra key the
     * image and file screens receive.
     */
    private boolean isTimeLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burn_preview_txt);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the message
        // is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setSwipeEnabled(false);
        initViews();
        initDatas();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivImage = findViewById(R.id.iv_img);

        llFile = findViewById(R.id.ll_file);
        fileNameView = findViewById(R.id.tv_file_name);
        fileSizeView = findViewById(R.id.tv_file_size);
        ivFile = findViewById(R.id.iv_file);

        tvUserId = findViewById(R.id.tv_userid);
        tvTimestamp = findViewById(R.id.tv_timestamp);
        ivAvatar = findViewById(R.id.iv_avatar);
        // The full-size image screen gets the message and conversation ids. It also gets the
        // message id under a mode key: "time_limit_msg_id" for time-limited messages, otherwise
        // "destory_msg_id".
        ivImage.setOnClickListener(v -> {
            Intent intent = new Intent(this, EaseShowBigImageActivity.class);
            intent.putExtra("messageId", message.getMsgId());
            intent.putExtra("convId", message.conversationId());
            if(isTimeLimit){
                intent.putExtra("time_limit_msg_id", message.getMsgId());
            }else {
                intent.putExtra("destory_msg_id", message.getMsgId());
            }
            startActivity(intent);
        });
        // The message object itself goes to the file preview, with the same mode key as the image
        // viewer.
        llFile.setOnClickListener(v -> {
            Intent intent = new Intent(this, EaseFilePreviewActivity.class);
            intent.putExtra("msg", message);
            if(isTimeLimit){
                intent.putExtra("time_limit_msg_id", message.getMsgId());
            }else {
                intent.putExtra("destory_msg_id", message.getMsgId());
            }
            startActivity(intent);
        });
    }

    private void initDatas() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The caller must pass "msgId". If it is missing or unknown to the local chat store,
        // message stays null and the screen closes before any view is filled.
        final String msgId = intent.getStringExtra("msgId");
        isTimeLimit = intent.getBooleanExtra("isTimeLimit", false);
        if (msgId != null) {
            message = EMClient.getInstance().chatManager().getMessage(msgId);
        }
        if (message == null) {
            finish();
            return;
        }

        EaseUserUtils.setUserNick(message.getFrom(), tvUserId, this);
        tvTimestamp.setText(DateTimeUtil.getTimestampString(new Date(message.getMsgTime())));
        AvatarUtils.setAvatarContent(this, message.getFrom(), ivAvatar);
        // Only one content view stays visible: the text view for TXT, the image for IMAGE, the
        // file row for FILE. Other message types leave every view as laid out.
        if (message.getType() == EMMessage.Type.TXT) {
            ivImage.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
            // Emoji codes in the text are turned into image spans before display.
            Spannable span = EaseSmileUtils.getSmiledText(this, ((EMTextMessageBody) message.getBody()).getMessage());
            // 设置内容
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            tvContent.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
            showImageView();
        } else if (message.getType() == EMMessage.Type.FILE) {
            tvContent.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
            showFileView();
        }

        // The countdown starts only after the server answers. The reply body must carry status
        // "OK", and "entity" is divided by 1000 with integer division to match the one-second
        // ticks, so 90500 gives 90. On an error or unparsable reply no timer runs and the screen
        // stays open.
        if (isTimeLimit) {
            EMAPIManager.getInstance().getMsgExpireTime(msgId, new EMDataCallBack<String>() {
                @Override
                public void onSuccess(String value) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        if (TextUtils.equals("OK", jsonObject.optString("status"))) {
                            currentTime = jsonObject.optLong("entity")/1000;
                            showTimer();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    MPLog.e(TAG, "getMsgExpireTime failed:" + error + " = " + errorMsg);
                }
            });
        }
    }

    private void showTimer() {
        // If the time has already run out, the message is handled at once and no timer is started.
        // A reply that comes after the screen closed starts no timer either.
        if (currentTime <= 0) {
            if(!isTimeLimit) {
                finish();
            }else {
                destroyLimitMessage();
            }
        } else if (!isDestroyed()) {
            mTimer = new Timer();
            // The first tick fires one second after scheduling, and each tick lowers the count by
            // one. The label is therefore first written when 89 seconds are left for a start of
            // 90, and the message is destroyed on the tick that reaches 0. The task runs on the
            // Timer's own thread.
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    currentTime--;
                    if (currentTime > 0) {
                        refreshTimeView();
                    } else {
                        if (!isTimeLimit) {
                            finish();
                        } else {
                            destroyLimitMessage();
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    private void refreshTimeView() {
        // Tick callbacks run off the main thread, so the label update is posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(getFormatTime());
            }
        });
    }

    /**
     * Sends a "destory_msg" command to the original sender, carrying this message's id. It then
     * marks the local copy with "readed", saves it and posts MessageChanged so other screens
     * refresh. It is called only from onDestroy for received messages outside time-limited mode.
     */
    private void destroyMessage() {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setTo(message.getFrom());
        String action = "destory_msg";
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute("destory_msg_id", message.getMsgId());
        MPMessageUtils.sendMessage(cmdMsg);

        message.setAttribute("readed", true);
        EMClient.getInstance().chatManager().updateMessage(message);
        MPEventBus.getDefault().post(new MessageChanged(message.getMsgId()));
    }

    /**
     * Marks the message read, saves it and broadcasts the change, the same as destroyMessage, but
     * sends no command to the sender. The local attachment is removed only for received messages,
     * so a sender keeps its own file. It can be reached from the timer thread or directly from
     * showTimer.
     */
    private void destroyLimitMessage(){
        message.setAttribute("readed", true);
        EMClient.getInstance().chatManager().updateMessage(message);
        MPEventBus.getDefault().post(new MessageChanged(message.getMsgId()));

        if(message.direct() == EMMessage.Direct.RECEIVE) {
            deleteLocalFile();
        }
        finish();
    }

    /**
     * Formats currentTime as HH:MM:SS. For example 3725 gives hour 1, minute 2, second 5, which
     * becomes "01:02:05". Each field is zero-padded to two digits, and hours above 99 print with
     * three or more digits.
     */
    private String getFormatTime() {
        long minute = (currentTime / 60) % 60;
        long hour = (currentTime / 60) / 60;
        long sec = currentTime % 60;
        String secStr = sec > 9 ? String.valueOf(sec) : "0" + sec;
        String minuteStr = minute > 9 ? String.valueOf(minute) : "0" + minute;
        String hourStr = hour > 9 ? String.valueOf(hour) : "0" + hour;
        return hourStr + ":" + minuteStr + ":" + secStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so no tick fires after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Closing a burn-after-reading message that was received is what consumes it. The sender
        // is notified and the message marked read, then the image or file copy on disk is deleted.
        if(!isTimeLimit && message != null) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                destroyMessage();
                deleteLocalFile();
            }
        }
    }

    /**
     * The back key is ignored. The screen closes only through the back icon, the countdown ending,
     * or an expiration event.
     */
    @Override
    public void onBackPressed() {
    }

    private void showImageView() {
        // Source choice: the full local image if it exists and is readable, otherwise the local
        // thumbnail path. If that path is null or missing, the thumbnail URL is used, then the
        // remote URL. If every one is empty, nothing is loaded and the placeholder is never shown.
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        String filePath = imgBody.thumbnailLocalPath();
        String path = imgBody.getLocalUrl();
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                filePath = path;
            }
        }

        if (filePath == null || !(new File(filePath).exists())) {
            if (!TextUtils.isEmpty(imgBody.getThumbnailUrl())) {
                filePath = imgBody.getThumbnailUrl();
            } else {
                if (!TextUtils.isEmpty(imgBody.getRemoteUrl())) {
                    filePath = imgBody.getRemoteUrl();
                } else {
                    return;
                }
            }
        }

        Glide.with(getApplicationContext())
                .load(filePath)
                .apply(RequestOptions.placeholderOf(R.drawable.ease_default_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // Scales the image so its longer side equals dp_140 in pixels, with
                        // neither side below dp_50. With 280 px and 100 px, a 400x200 image gives
                        // rate 0.7 and a size of 280x140. A 1000x100 image gives rate 0.28, so its
                        // height of 28 is raised to 100.
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();
                        int maxwidth = getResources().getDimensionPixelSize(com.shenqi.sqt.R.dimen.dp_140);
                        int maxAttr = Math.max(width, height);
                        int minheight = getResources().getDimensionPixelSize(com.shenqi.sqt.R.dimen.dp_50);

                        double rate = (maxwidth * 1.0) / maxAttr;

                        ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
                        lp.width = Math.max((int) (width * rate), minheight);
                        lp.height = Math.max((int) (height * rate), minheight);
                        ivImage.setLayoutParams(lp);

                        ivImage.setImageDrawable(drawable);
                    }
                });
    }

    protected void showFileView() {
        // Fills the file row with name, readable size and an icon chosen from the file name. The
        // file itself is not opened here.
        EMNormalFileMessageBody fileMessageBody = (EMNormalFileMessageBody) message.getBody();
        fileNameView.setText(fileMessageBody.getFileName());
        fileSizeView.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
        ivFile.setImageResource(EaseCommonUtils.getFileIconRes(fileMessageBody.getFileName()));
    }

    /**
     * Handled on the main thread. It closes the screen only in time-limited mode and only when the
     * expired id matches the message shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgExpiration(EventMsgExpiration event) {
        if(isTimeLimit) {
            if (TextUtils.equals(event.msgId, message.getMsgId())) {
                finish();
            }
        }
    }

    /**
     * Resolves the local attachment path for image and file messages. It returns true only when
     * that file existed and was deleted; text messages and missing files return false.
     */
    private boolean deleteLocalFile(){
        File file = null;
        if(message.getType() == EMMessage.Type.IMAGE){
            EMImageMessageBody body = (EMImageMessageBody)message.getBody();
            file = new File(body.getLocalUrl());
        }else if(message.getType() == EMMessage.Type.FILE){
            EMNormalFileMessageBody body = (EMNormalFileMessageBody) message.getBody();
            file = new File(body.getLocalUrl());
        }

        if(file != null && file.exists()){
           return file.delete();
        }
        return false;
    }
}
