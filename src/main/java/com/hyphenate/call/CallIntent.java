/*
 * Builds call intent actions by putting the host app's package name in front of a fixed suffix,
 * reading the package from the EaseUI context on each call. Each getter covers one kind of call:
 * FRTC voice, single audio, single video, multi-party video or MCU video.
 */
package com.hyphenate.call;

import com.hyphenate.easeui.EaseUI;

/**
 * 呼叫service接收消息
 */
public class CallIntent
{
    private static final String CALL_INTENT_ACTION_SINGLE_VIDEO = ".action.call.SingleVideo";
    private static final String CALL_INTENT_ACTION_SINGLE_AUDIO = ".action.call.SingleAudio";
    private static final String CALL_INTENT_ACTION_MULTI_VIDEO = ".action.call.MultiVideo";
    private static final String CALL_INTENT_ACTION_MULTI_VIDEO_FOR_AUDIT = ".action.call.MultiVideoForAudit";
    private static final String CALL_INTENT_ACTION_MCU = ".action.call.MCUCall";

    /**
     * FRTC语音呼叫
     */
    public static String getCallIntentActionFrtc() {
        // The FRTC suffix is written inline here rather than kept among the constants above.
        return EaseUI.getInstance().getContext().getPackageName() + ".action.frtc.call";
    }
    /**
     * 单人语音通话
     */
    public static String getCallIntentActionSingleAudio()
    {
        // Example: for a package named com.example.app this returns
        // com.example.app.action.call.SingleAudio.
        return EaseUI.getInstance().getContext().getPackageName() + CallIntent.CALL_INTENT_ACTION_SINGLE_AUDIO;
    }
    /**
     * 单人视频通话
     */
    public static String getCallIntentActionSingleVideo()
    {
        return EaseUI.getInstance().getContext().getPackageName() + CallIntent.CALL_INTENT_ACTION_SINGLE_VIDEO;
    }

    /**
     * 多人视频通话
     */
    public static String getCallIntentActionMultiVideo()
    {
        // Appends the for-audit multi-video suffix, so receivers of multi-party calls must
        // register that action.
        return EaseUI.getInstance().getContext().getPackageName() + CallIntent.CALL_INTENT_ACTION_MULTI_VIDEO_FOR_AUDIT;
    }

    /**
     * MCU 接入视频会话
     */
    public static String getCallIntentActionMCUVideo() {
        return EaseUI.getInstance().getContext().getPackageName() + CallIntent.CALL_INTENT_ACTION_MCU;
    }
}
