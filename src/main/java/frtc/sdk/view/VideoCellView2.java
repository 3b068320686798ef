package frtc.sdk.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 视频view以及视频相关控制的接口
 */
public interface VideoCellView2 {
    /**
     * 更新声音模式
     *
     * @param isAudioMode
     */
    void setAudioMode(boolean isAudioMode);

    /**
     * 设置视频回调
     */
    void setVideoCallback(SurfaceCallback surfaceCallback);

    /**
     * The uuid and the source id are separate values; ContentCellAdapter stores each on its own
     * and labels its view with the source id only.
     */
    boolean getAudioMode();

    String getUuid();

    void setUuid(String uuid);

    /**
     * setSourceId 设置视频源id
     */
    void setSourceId(String sourceId);

    String getSourceId();

    void setDisplayName(String name);

    /**
     * 设置视频输入状态
     */
    void setCameraState(boolean isExceptionSource, int errorState);

    /**
     * 显示提示消息
     */
    void showMessage(boolean isShowNoVideoView, String message);

    /**
     * 设置静音状态的图标
     */
    void setCellMuteState(boolean isMuted);

    /**
     * 设置source pin图标
     */
    void setCellPinState(boolean isPin);

    /**
     * 设置是否暂停视频流
     *
     * @param isActive
     */
    void setActive(boolean isActive);

    /**
     * 设置source是否可用
     */
    void setSourceAvailable(boolean isAvailable);

    /**
     * 设置是否显示loading框
     *
     * @param isShow
     */
    void setLoadingPic(boolean isShow);

    /**
     * 获得videoView 对象
     */
    View getVideoView();

    /**
     * 释放资源
     */
    void release();

    /**
     * 将自己从 旧父view view中 移除
     *
     * @param viewGroup
     */
    void detachFrom(ViewGroup viewGroup);

    /**
     * 刷新
     */
    void refresh();


    /**
     * In ContentCellAdapter setVisible does nothing, while isVisible reads the view's actual
     * visibility, so the two need not agree.
     */
    void setVisible(boolean visibility);

    boolean isVisible();

}
