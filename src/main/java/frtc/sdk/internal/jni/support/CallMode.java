package frtc.sdk.internal.jni.support;

public enum CallMode {
    CALL_MODE_AUDIO_VIDEO,//音视频模式
    CALL_MODE_AUDIO_ONLY,//纯音频模式
    CALL_MODE_AUDIO_CONTENT_ONLY,//会议内容分享模式
    CALL_MODE_UNKNOWN//其他模式，不应该存在
}
