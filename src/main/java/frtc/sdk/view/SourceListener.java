/*
 * Callbacks that SourceManager issues once it has classified a source id: add, update and remove
 * for people and content, add and remove for the local preview, setup and update for local
 * content, and a start-sending signal.
 */
package frtc.sdk.view;

/**
 * 源监听器，与源有关的回调
 */
public interface SourceListener {
    void removeLocalPreview(String sourceId);

    void updatePeople(String sourceId, int w, int h);

    void initializeContentDataSource(String sourceId, int w, int h, float selfDefinedScale, int osType, boolean keepAspectRatio);

    void removeContent(String sourceId);


    void addContent(String sourceId, int w, int h);

    void updateLocalContentDataSource(String sourceId, int w, int h, float selfDefinedScale, int osType, boolean keepAspectRatio);

    void removePeople(String sourceId);

    void addPeople(String sourceId, int w, int h);

    void addLocalPreview(String sourceId, int w, int h, float selfDefinedScale, int osType, boolean keepAspectRatio);

    void updateContent(String sourceId, int w, int h);

    void startSendContent();
}
