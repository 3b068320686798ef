/*
 * Holds one collected chat message's id, text, sender, recipient, type, chat type and timestamp,
 * and maps its type string to a list row type. The mapping is shared with CMessage, which passes
 * its own fallback number.
 */
package com.hyphenate.mp.entity.collect;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/** One collected chat message; its row type follows its type (txt, link, card, img, ...). */
public class CMessageBody implements MultiItemEntity, Serializable {

    private String msg_id;
    private String msg;
    private String from_id;
    private String to_id;
    private String type;
    private String chat_type;
    private long timestamp;

    /** Row type of a message type: txt 1, img 2, file 3, loc 4, audio 5, video 6, link 8, card 11, else other. */
    static int itemType(String type, int other) {
        // Switching on a null String throws a NullPointerException, so null is handled first.
        if (type == null) return other;
        // Example: "loc" gives 4, "link" gives 8, and "voice" gives the caller's fallback.
        switch (type) {
            case "txt": return 1;
            case "img": return 2;
            case "file": return 3;
            case "loc": return 4;
            case "audio": return 5;
            case "video": return 6;
            case "link": return 8;
            case "card": return 11;
            default: return other;
        }
    }

    @Override
    public int getItemType() {
        // Unknown or null types map to 0 here.
        return itemType(type, 0);
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
