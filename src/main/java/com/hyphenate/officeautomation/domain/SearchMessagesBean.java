/*
 * Carries one conversation's message-search result between Android components as a Parcelable: the
 * chat type, display fields, the matched keyword and the matching EMMessage objects. Screens build
 * it through the no-arg constructor and setters. A Parcel has no field names and is read by
 * position, so writeToParcel and the Parcel constructor must handle fields in the same order.
 * Android rebuilds instances through CREATOR, which calls that constructor.
 */
package com.hyphenate.officeautomation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** One conversation among message search results: who it is with, the summary, and the hits. */
public class SearchMessagesBean implements Parcelable {

    private EMMessage.ChatType type;
    private String avatar;
    private String userName;
    private String realName;
    private String content;
    private String easemobName;
    private String messageId;
    private String keyWord;
    private List<EMMessage> msgList;

    public SearchMessagesBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. To add a field, put its read
     * and its write at matching positions; otherwise every later field is read from the wrong
     * slot.
     */
    protected SearchMessagesBean(Parcel in) {
        int t = in.readInt();
        // -1 marks a null type. Any other value is an enum ordinal, so 1 gives the second ChatType
        // constant. The writer and the reader must use the same ChatType declaration order.
        type = t < 0 ? null : EMMessage.ChatType.values()[t];
        avatar = in.readString();
        userName = in.readString();
        realName = in.readString();
        content = in.readString();
        easemobName = in.readString();
        messageId = in.readString();
        keyWord = in.readString();
        // Rebuilds each message through EMMessage.CREATOR. A list that was null when written with
        // writeTypedList comes back null, not empty.
        msgList = in.createTypedArrayList(EMMessage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the enum as its ordinal so the reader can index values(); null is written as the
        // sentinel -1.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(avatar);
        dest.writeString(userName);
        dest.writeString(realName);
        dest.writeString(content);
        dest.writeString(easemobName);
        dest.writeString(messageId);
        dest.writeString(keyWord);
        // Writes nothing but the list's size and each element's own parcel data, with no class
        // names, so the reader must know the element type.
        dest.writeTypedList(msgList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name when it unparcels the class.
     */
    public static final Creator<SearchMessagesBean> CREATOR = new Creator<SearchMessagesBean>() {
        @Override
        public SearchMessagesBean createFromParcel(Parcel in) {
            return new SearchMessagesBean(in);
        }

        @Override
        public SearchMessagesBean[] newArray(int size) {
            return new SearchMessagesBean[size];
        }
    };

    public EMMessage.ChatType getType() {
        return type;
    }

    public void setType(EMMessage.ChatType type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEasemobName() {
        return easemobName;
    }

    public void setEasemobName(String easemobName) {
        this.easemobName = easemobName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<EMMessage> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<EMMessage> msgList) {
        this.msgList = msgList;
    }
}
