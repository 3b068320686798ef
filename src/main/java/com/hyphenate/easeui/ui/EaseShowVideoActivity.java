/*
 * Plays a video in a full-screen VideoView with standard playback controls. The source is the
 * "remote_url" extra, unless the message with the "msgId" extra is a video message. In that case
 * its local file is used when it exists, and its remote address otherwise. With no source at all,
 * the screen closes.
 */
package com.hyphenate.easeui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.officeautomation.ui.BaseActivity;

import java.io.File;

/**
 * Plays a video: the one of the message "msgId" (its file on the device, else its address on the
 * server), or the one at "remote_url".
 */
public class EaseShowVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("remote_url");
        EMMessage message = EMClient.getInstance().chatManager().getMessage(getIntent().getStringExtra("msgId"));
        if (message != null && message.getBody() instanceof EMVideoMessageBody) {
            EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
            path = new File(body.getLocalUrl()).exists() ? body.getLocalUrl() : body.getRemoteUrl();
        }
        if (path == null || path.isEmpty()) {
            finish();
            return;
        }
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        video.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        video.start();
    }
}
