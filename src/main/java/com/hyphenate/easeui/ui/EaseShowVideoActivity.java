package com.hyphenate.easeui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hyphenate.officeautomation.ui.BaseActivity;

/** Plays a video from its address (extra "remote_url"). */
public class EaseShowVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setBackgroundColor(0xFF000000);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("remote_url")));
        video.start();
    }
}
