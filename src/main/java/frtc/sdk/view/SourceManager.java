/*
 * Sorts media sources by the prefix of their id and relays each add, update, remove or send to a
 * SourceListener. Every public handler returns early if no listener was given, then calls
 * getSourceType and branches on the result. Remote people and remote or app content are cached in
 * concurrent maps keyed by id, while the local preview and the HDMI content source are single
 * fields. For HDMI, sendSource creates the source and starts sending on the first call and updates
 * it on later ones; clearContentSource makes the next call start afresh.
 */
package frtc.sdk.view;

import android.content.Context;

import frtc.sdk.log.Log;
import frtc.sdk.view.support.SvcSource;
import frtc.sdk.view.support.SvcSourceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 源管理，用于创建和更新源
 */
public class SourceManager {

    private static final String TAG = "ra";

    private Context context;
    private SourceListener listener;
    /**
     * Set by sendSource for People ids and set back to null by removeSource.
     */
    private SvcSource localPreviewSource = null;
    /**
     * Null until the first HDMI sendSource; while it is set, later HDMI sends update it in place.
     */
    private SvcSource contentSource = null;
    private Map<String, SvcSource> remotePeopleSources = new ConcurrentHashMap<>();
    /**
     * Holds both C_R_ and C_RT_ entries; HDMI ids are never stored.
     */
    private Map<String, SvcSource> remoteContentSources = new ConcurrentHashMap<>();

    public SourceManager(Context context, SourceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 更新本地内容源
     * @param sourceId
     * @param w
     * @param h
     * @param selfDefinedScale
     * @param osType
     */
    private void updateLocalContentSource(String sourceId, int w, int h, float selfDefinedScale, int osType) {
        //HDMI材料
        Log.d(TAG, "updateLocalContentSource:" + sourceId + "," + w + "," + h);
        // Does nothing when no HDMI source exists; sendSource only calls it after one was created.
        if (contentSource != null) {
            contentSource.setSourceId(sourceId);
            contentSource.setSourceType(SvcSourceType.HDMI_IN_CONTENT);
            contentSource.setWidth(w);
            contentSource.setHeight(h);
            contentSource.setScale(selfDefinedScale);
            contentSource.setOsType(osType);
        }
    }

    /**
     * 获取远程内容源
     * @param sourceId
     * @return
     */
    public SvcSource getRemoteContentSource(String sourceId) {
        return remoteContentSources.get(sourceId);
    }

    /**
     * 创建本地预览源
     * @param sourceId
     * @param w
     * @param h
     * @param selfDefinedScale
     * @param osType
     * @return
     */
    public SvcSource createLocalPreviewSource(String sourceId, int w, int h, float selfDefinedScale, int osType) {
        // Built and returned but not stored; sendSource keeps it in localPreviewSource.
        SvcSource source = new SvcSource();
        source.setSourceId(sourceId);
        source.setSourceType(SvcSourceType.LOCAL_PREVIEW);
        source.setWidth(w);
        source.setHeight(h);
        source.setScale(selfDefinedScale);
        source.setOsType(osType);
        return source;
    }

    /**
     * 判断源是否为内容源
     * 以C_R_开头为远程内容
     * 以C_T_开头为HDMI内容
     * 以C_RT_开头为其它
     * @param sourceId
     * @return
     */
    public boolean isContentId(String sourceId) {
        // C_RT_ ids fail the C_R_ test because their fourth character is T rather than an
        // underscore, so only the last test catches them; a null id throws.
        return (sourceId.startsWith("C_R_") // 远程内容
                || sourceId.startsWith("C_T_")) // HDMI
                || sourceId.startsWith("C_RT_");

    }

    /**
     * 移除源
     * 重新判断源类型，并通知监听器做相应处理
     * @param sourceId
     */
    public void removeSource(String sourceId) {
        Log.d(TAG, "removeSource:" + sourceId);
        // Without a listener, nothing is removed from the caches either.
        if (listener == null) {
            return;
        }
        SvcSourceType type = getSourceType(sourceId);
        if (SvcSourceType.LOCAL_PREVIEW.equals(type)) {
            listener.removeLocalPreview(sourceId);
            localPreviewSource = null;
        } else if (SvcSourceType.REMOTE_PEOPLE.equals(type)) {
            remotePeopleSources.remove(sourceId);
            listener.removePeople(sourceId);
        } else if (SvcSourceType.REMOTE_CONTENT.equals(type)
                || SvcSourceType.CONTENT_APP_CONTENT.equals(type)) {
            // C_R_ and C_RT_ ids leave the map; HDMI and unknown ids fall through with no effect,
            // and contentSource stays set until clearContentSource is called.
            remoteContentSources.remove(sourceId);
            listener.removeContent(sourceId);
        } else if (SvcSourceType.HDMI_IN_CONTENT.equals(type)) {
            // HDMI输入内容无需处理
        }
    }

    /**
     * 发送源
     * @param sourceId
     * @param w
     * @param h
     * @param selfDefinedScale
     * @param osType
     * @param keepAspectRatio
     */
    public void sendSource(String sourceId, int w, int h, float selfDefinedScale, int osType, boolean keepAspectRatio) {
        Log.d(TAG, "sendSource:" + sourceId);
        if (listener == null) {
            return;
        }
        SvcSourceType type = getSourceType(sourceId);
        if(SvcSourceType.LOCAL_PREVIEW.equals(type)) {
            localPreviewSource = createLocalPreviewSource(sourceId, w, h, selfDefinedScale, osType);
            // The listener is always given 1280 by 720, while the cached source keeps the w and h
            // passed in; for a 640 by 480 People source the listener still sees 1280 by 720.
            listener.addLocalPreview(sourceId, 1280, 720, selfDefinedScale, osType, keepAspectRatio);
        } else if (SvcSourceType.HDMI_IN_CONTENT.equals(type)) {
            Log.d(TAG, "sendSource:" + sourceId + "," + contentSource);
            // On the first HDMI send, the content data source is initialised before
            // startSendContent is called; remote and unknown ids are ignored by this method.
            if (contentSource == null) {
                contentSource = initLocalContentSource(sourceId, w, h, selfDefinedScale, osType);
                listener.initializeContentDataSource(sourceId, w, h, selfDefinedScale, osType, keepAspectRatio);
                listener.startSendContent();
            } else {
                updateLocalContentSource(sourceId, w, h, selfDefinedScale, osType);
                listener.updateLocalContentDataSource(sourceId, w, h, selfDefinedScale, osType, keepAspectRatio);
            }
        }
    }

    /**
     * 获取远程人员源
     * @param sourceId
     * @return
     */
    public SvcSource getRemotePeopleSource(String sourceId) {
        return remotePeopleSources.get(sourceId);
    }

    /**
     * 更新源
     * @param sourceId
     * @param w
     * @param h
     */
    public void updateSource(String sourceId, int w, int h) {
        Log.d(TAG, "updateSource:" + sourceId + "," + w + "," + h);
        if (listener == null) {
            return;
        }
        SvcSourceType type = getSourceType(sourceId);
        // Only the listener is told; cached entries keep their original fields, and local preview
        // or unknown ids are ignored.
        if (SvcSourceType.REMOTE_PEOPLE.equals(type)) {
            listener.updatePeople(sourceId, w, h);
        } else if (SvcSourceType.REMOTE_CONTENT.equals(type)
                || SvcSourceType.HDMI_IN_CONTENT.equals(type)
                || SvcSourceType.CONTENT_APP_CONTENT.equals(type)) {
            listener.updateContent(sourceId, w, h);
        }
    }

    /**
     * 获取源类型
     * 根据源ID判断
     * @param sourceId
     * @return
     */
    public SvcSourceType getSourceType(String sourceId) {
        // Checks run in order on case-sensitive prefixes: call-7 gives REMOTE_PEOPLE and People0
        // gives LOCAL_PREVIEW, while people0 falls through to UNKNOWN.
        if (sourceId.startsWith("C_R_")) {
            return SvcSourceType.REMOTE_CONTENT;
        } else if (sourceId.startsWith("C_T_")) {
            return SvcSourceType.HDMI_IN_CONTENT; // HDMI输入
        } else if (sourceId.startsWith("C_RT_")) {
            return SvcSourceType.CONTENT_APP_CONTENT;
        } else if (sourceId.startsWith("People")) {
            return SvcSourceType.LOCAL_PREVIEW; // 本地预览
        } else if (sourceId.startsWith("call-")) {
            return SvcSourceType.REMOTE_PEOPLE; // 远程人员
        } else {
            return SvcSourceType.UNKNOWN;
        }
    }

    /**
     * 添加源
     * 根据源类型分别添加到各自对应的缓存，并调用监听器相应接口
     * @param sourceId
     * @param w
     * @param h
     */
    public void addSource(String sourceId, int w, int h) {
        if(listener == null) {
            return;
        }
        SvcSourceType type = getSourceType(sourceId);
        // Logged only after the listener check, so adds made without a listener leave no log
        // entry.
        Log.d(TAG, "addSource sourceId:" + sourceId + ",width:" + w + ",height:" + h + ",type:" + type);
        if (SvcSourceType.REMOTE_PEOPLE.equals(type)) {
            // A repeated id replaces the cached entry with a fresh one.
            remotePeopleSources.put(sourceId, new SvcSource(SvcSourceType.REMOTE_PEOPLE, sourceId));
            listener.addPeople(sourceId, w, h);
        } else if (SvcSourceType.REMOTE_CONTENT.equals(type)
                || SvcSourceType.HDMI_IN_CONTENT.equals(type)
                || SvcSourceType.CONTENT_APP_CONTENT.equals(type)) {
            if(SvcSourceType.REMOTE_CONTENT.equals(type)) {
                remoteContentSources.put(sourceId, new SvcSource(SvcSourceType.REMOTE_CONTENT, sourceId));
            } else if(SvcSourceType.HDMI_IN_CONTENT.equals(type)) {
                // HDMI输入内容不缓存
            } else {
                remoteContentSources.put(sourceId, new SvcSource(SvcSourceType.CONTENT_APP_CONTENT, sourceId));
            }
            // HDMI content is still announced to the listener even though nothing was cached, so
            // getRemoteContentSource returns null for it.
            listener.addContent(sourceId, w, h);
        }
    }

    /**
     * 创建本地内容源
     * @param sourceId
     * @param w 宽
     * @param h 高
     * @param selfDefinedScale
     * @param osType
     * @return
     */
    public SvcSource initLocalContentSource(String sourceId, int w, int h, float selfDefinedScale, int osType) {
        // Sets the same fields as createLocalPreviewSource but with type HDMI_IN_CONTENT; the
        // caller stores the result.
        Log.d(TAG, "initLocalContentSource:" + sourceId + "," + w + "," + h);
        //HDMI材料
        SvcSource source = new SvcSource();
        source.setSourceId(sourceId);
        source.setSourceType(SvcSourceType.HDMI_IN_CONTENT);
        source.setWidth(w);
        source.setHeight(h);
        source.setScale(selfDefinedScale);
        source.setOsType(osType);
        return source;
    }

    public void clearContentSource() {
        // The next HDMI sendSource takes the create path again and calls startSendContent once
        // more.
        contentSource = null;
    }
}
