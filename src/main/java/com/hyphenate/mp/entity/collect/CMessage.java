/*
 * Holds one collected favourite as a bean: user and friend ids, from and to ids, creation time,
 * collection type and extra data, the bodies of its messages and, for a group message, the group's
 * key, name and avatar. As a MultiItemEntity it tells a multi-type list which row layout to use,
 * through the same type-to-number mapping as CMessageBody but with 7 for any type that mapping
 * does not know. Being Serializable, it can be serialised whole together with its GroupInfoBody
 * and each CMessageBody.
 */
package com.hyphenate.mp.entity.collect;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One favourite: the message (or several messages, msgIds comma-separated) collected together.
 * Its row type follows the first message's type, or the collection's type when it has none.
 */
public class CMessage implements MultiItemEntity, Serializable {

    private String id;
    private String msgIds;
    private int userId;
    private int friendId;
    private String fromId;
    private String toId;
    private long createTime;
    private String colType;
    private String colExt;
    /**
     * May be null or empty; getItemType then falls back to colType.
     */
    private List<CMessageBody> msgs;
    private GroupInfoBody groupInfo;

    /** The group a collected group message was sent in. */
    public static class GroupInfoBody implements Serializable {
        private String key;
        private String name;
        private String avatar;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    @Override
    public int getItemType() {
        // With messages present, the first one's type decides; with none (null or an empty list)
        // colType decides. Unknown or null types give 7, unlike CMessageBody's own 0. Example:
        // bodies of types img then txt give 2; no bodies and colType "file" give 3; colType "note"
        // gives 7.
        return msgs == null || msgs.isEmpty() ? CMessageBody.itemType(colType, 7) : CMessageBody.itemType(msgs.get(0).getType(), 7);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(String msgIds) {
        this.msgIds = msgIds;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getColType() {
        return colType;
    }

    public void setColType(String colType) {
        this.colType = colType;
    }

    public String getColExt() {
        return colExt;
    }

    public void setColExt(String colExt) {
        this.colExt = colExt;
    }

    public List<CMessageBody> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<CMessageBody> msgs) {
        this.msgs = msgs;
    }

    public GroupInfoBody getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfoBody groupInfo) {
        this.groupInfo = groupInfo;
    }
}
