package frtc.sdk.ui.call;

/**
 * One row of the participants list: the participant's display name, its audio and video mute
 * states as "true"/"false", its uuid, and whether it is this device's user, the lecturer and pinned.
 * The strings are null until set, and the flags start false.
 */
public class ParticipantRow {
    private String audioMuted;
    private String videoMuted;
    private String uuid;
    private String displayName;
    private boolean lecturer = false;
    private boolean me = false;
    private boolean pinned = false;
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getAudioMuted() {
        return audioMuted;
    }
    
    public String getVideoMuted() {
        return videoMuted;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public boolean isLecturer() {
        return lecturer;
    }
    
    public boolean isMe() {
        return me;
    }
    
    public boolean isPinned() {
        return pinned;
    }
    
    public void setAudioMuted(String audioMuted) {
        this.audioMuted=audioMuted;
    }
    
    public void setVideoMuted(String videoMuted) {
        this.videoMuted=videoMuted;
    }
    
    public void setUuid(String uuid) {
        this.uuid=uuid;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName=displayName;
    }
    
    public void setLecturer(boolean lecturer) {
        this.lecturer=lecturer;
    }
    
    public void setMe(boolean me) {
        this.me=me;
    }
    
    public void setPinned(boolean pinned) {
        this.pinned=pinned;
    }
}
