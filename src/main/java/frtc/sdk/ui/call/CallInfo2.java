package frtc.sdk.ui.call;

/**
 * Plain call-details holder. The strings are null until set, and the flags start false.
 */
public class CallInfo2 {
    private String name;
    private String address;
    private String password;
    private String id;
    private boolean videoMuted = false;
    private boolean locked = false;
    private boolean audioMuted = false;
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getAddress() {
        return address;
    }
    
    public String getPassword() {
        return password;
    }
    
    public boolean isVideoMuted() {
        return videoMuted;
    }
    
    public boolean isLocked() {
        return locked;
    }
    
    public boolean isAudioMuted() {
        return audioMuted;
    }
    
    public void setName(String name) {
        this.name=name;
    }
    
    public void setAddress(String address) {
        this.address=address;
    }
    
    public void setPassword(String password) {
        this.password=password;
    }
    
    public void setId(String id) {
        this.id=id;
    }
    
    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted=videoMuted;
    }
    
    public void setLocked(boolean locked) {
        this.locked=locked;
    }
    
    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted=audioMuted;
    }
}
