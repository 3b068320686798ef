/*
 * Converts a JSON array of saved message entries into CMessage objects, each holding a list of
 * typed CMessageBody subclasses. getMessageFromArray reads the top-level fields of each entry and
 * skips repeated single-id entries using the static filterList. It then passes the entry's "msgs"
 * array to getMessagesBody, which picks a body class for each element by its "type" value. That
 * method also reclassifies text as link or card, resolves media URLs through MPUtil, and attaches
 * matching group info for group chats. filterList is static and cleared at the start of each call,
 * so duplicates are filtered only within one call, and simultaneous calls share the same list.
 */
package com.hyphenate.mp.ui.collect;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.hyphenate.mp.entity.collect.CAudioMessageBody;
import com.hyphenate.mp.entity.collect.CFileMessageBody;
import com.hyphenate.mp.entity.collect.CImageMessageBody;
import com.hyphenate.mp.entity.collect.CLocationMessageBody;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.entity.collect.CMessageBody;
import com.hyphenate.mp.entity.collect.CTextMessageBody;
import com.hyphenate.mp.entity.collect.CVideoMessageBody;
import com.hyphenate.mp.utils.MPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CMessageUtils {
    /**
     * Holds the msgIds values already seen during the current getMessageFromArray call.
     */
    private static List<String> filterList = new ArrayList<>();
    /**
     * Returns one CMessage per entry, in array order, minus skipped duplicates. A null array
     * yields an empty list.
     */
    static List<CMessage> getMessageFromArray(JSONArray jsonArray){
        filterList.clear();
        List<CMessage> messageList = new ArrayList<>();
        if(jsonArray == null){
            return messageList;
        }
        for(int i =0; i < jsonArray.length(); i++){
            JSONObject object = jsonArray.optJSONObject(i);
            CMessage message = new CMessage();
            message.setId(object.optString("id"));
            message.setMsgIds(object.optString("msgIds"));
            message.setUserId(object.optInt("userId"));
            message.setFriendId(object.optInt("friendId"));
            message.setFromId(object.optString("fromId",""));
            // toId defaults to null when absent, while fromId defaults to an empty string.
            message.setToId(object.optString("toId",null));
            message.setCreateTime(object.optLong("createTime"));
            message.setColType(object.optString("colType"));
            message.setColExt(object.optString("colExt"));
            // Deduplication applies only to entries whose msgIds has no comma, which is a single
            // id. Entries listing several ids are always kept, even when repeated. Example: "a",
            // "a", "a,b", "a,b" yields "a", "a,b", "a,b".
            if(!message.getMsgIds().contains(",")){
                if(filterList.contains(message.getMsgIds())){
                    continue;
                }
                filterList.add(message.getMsgIds());
            }
            message.setMsgs(CMessageUtils.getMessagesBody(message,object.optJSONArray("msgs"),object));
            messageList.add(message);
        }
        return messageList;
    }
    
    /**
     * Builds one body per element of the entry's "msgs" array. Elements whose type is not txt,
     * img, audio, video, loc or file add no body, but they still go through the group-info step
     * below.
     */
    private static List<CMessageBody> getMessagesBody(CMessage cMessage, JSONArray jsonArray,JSONObject rootObject){
        List<CMessageBody> messageBodies = new ArrayList<>();
        for(int i =0; i < jsonArray.length(); i++){
            JSONObject object = jsonArray.optJSONObject(i);
            String msgId = object.optString("msg_id","");
            String msg = object.optString("msg","");
            String fromId = object.optString("from_id","");
            String toId = object.optString("to_id","");
            String chatType = object.optString("chat_type","");
            String type = object.optString("type","");
            long timestamp = object.optLong("timestamp");
            if("txt".equals(type)){
                CTextMessageBody textBody = new CTextMessageBody();
                textBody.setMsg_id(msgId);
                textBody.setTo_id(toId);
                textBody.setFrom_id(fromId);
                textBody.setMsg(msg);
                textBody.setType(type);
                // A text that matches the Android web URL pattern or passes URLUtil's URL check
                // becomes a "link". Only non-URL text can become a card.
                if (Patterns.WEB_URL.matcher(msg).matches() || URLUtil.isValidUrl(msg)) {
                    textBody.setType("link");
                }else{
                    // colExt is parsed as a JSON array of card objects. The first card whose msgId
                    // equals this body's msg_id turns the body into a "card" and copies that
                    // card's user id, real name and avatar.
                    if(!TextUtils.isEmpty(cMessage.getColExt())){
                        try {
                            JSONArray cardArray = new JSONArray(cMessage.getColExt());
                            for(int j =0; j< cardArray.length(); j++){
                                JSONObject cObject = cardArray.getJSONObject(j);
                                if(msgId.equals(cObject.getString("msgId"))){
                                    textBody.setCardUserId(cObject.getInt("cardUserId"));
                                    textBody.setRealName(cObject.getString("realName"));
                                    textBody.setAvatar(cObject.getString("avatar"));
                                    textBody.setType("card");//名片
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed colExt or a card missing a required key is only logged.
                            // Card fields set before the failure stay set, and the body is still
                            // added.
                            e.printStackTrace();
                        }
                    }else {
                        if(jsonArray.length() > 1) {
                            textBody.setType("txt");
                        }
                    }
                }
                textBody.setChat_type(chatType);
                textBody.setTimestamp(timestamp);
                messageBodies.add(textBody);
            }else if("img".equals(type)){
                CImageMessageBody imgBody = new CImageMessageBody();
                imgBody.setMsg(msg);
                imgBody.setMsg_id(msgId);
                imgBody.setTo_id(toId);
                imgBody.setFrom_id(fromId);
                imgBody.setType(type);
                imgBody.setChat_type(chatType);
                imgBody.setTimestamp(timestamp);
                // Both the remote and thumbnail URLs come from the same "url" field after
                // resolution.
                imgBody.setRemoteUrl(getRealRequestUrl(object.optString("url")));
                imgBody.setThumbnailUrl(getRealRequestUrl(object.optString("url")));
                imgBody.setFileLength(object.optLong("file_length"));
                imgBody.setWidth(object.optInt("size.width"));
                imgBody.setHeight(object.optInt("size.height"));
                messageBodies.add(imgBody);
            }else if("audio".equals(type)) {
                CAudioMessageBody voiceBody = new CAudioMessageBody();
                voiceBody.setMsg(msg);
                voiceBody.setMsg_id(msgId);
                voiceBody.setTo_id(toId);
                voiceBody.setFrom_id(fromId);
                voiceBody.setType(type);
                voiceBody.setChat_type(chatType);
                voiceBody.setTimestamp(timestamp);
                voiceBody.setRemoteUrl(getRealRequestUrl(object.optString("url")));
                voiceBody.setDuration(object.optInt("length"));
                messageBodies.add(voiceBody);
            }else if("video".equals(type)) {
                CVideoMessageBody videoBody = new CVideoMessageBody();
                videoBody.setMsg(msg);
                videoBody.setMsg_id(msgId);
                videoBody.setTo_id(toId);
                videoBody.setFrom_id(fromId);
                videoBody.setType(type);
                videoBody.setChat_type(chatType);
                videoBody.setTimestamp(timestamp);
                videoBody.setRemoteUrl(getRealRequestUrl(object.optString("url")));
                videoBody.setThumbUrl(getRealRequestUrl(object.optString("thumb")));
                videoBody.setFileLength(object.optLong("file_length"));
                videoBody.setDuration(object.optInt("length"));
                messageBodies.add(videoBody);
            }else if("loc".equals(type)){
                CLocationMessageBody locationBody = new CLocationMessageBody();
                locationBody.setMsg(msg);
                locationBody.setMsg_id(msgId);
                locationBody.setTo_id(toId);
                locationBody.setFrom_id(fromId);
                locationBody.setType(type);
                locationBody.setChat_type(chatType);
                locationBody.setTimestamp(timestamp);
                locationBody.setAddress(object.optString("addr"));
                locationBody.setLatitude(object.optDouble("lat"));
                locationBody.setLongitude(object.optDouble("lng"));
                messageBodies.add(locationBody);
            }else if("file".equals(type)){
                CFileMessageBody fileBody = new CFileMessageBody();
                fileBody.setMsg(msg);
                fileBody.setMsg_id(msgId);
                fileBody.setTo_id(toId);
                fileBody.setFrom_id(fromId);
                fileBody.setType(type);
                fileBody.setChat_type(chatType);
                fileBody.setTimestamp(timestamp);
                fileBody.setFileLength(object.optLong("file_length"));
                fileBody.setRemoteUrl(getRealRequestUrl(object.optString("url")));
                fileBody.setFileName(object.optString("filename"));
                messageBodies.add(fileBody);
            }
            // For each group-chat body, scans the entry's "groupInfo" array and sets the group
            // info whose key equals this body's to_id. If several match, the last one wins, and
            // the scan repeats for every group-chat body in the entry.
            if("groupchat".equals(chatType)){
                JSONArray groupInfoArray = rootObject.optJSONArray("groupInfo");
                for(int j =0; j < groupInfoArray.length(); j++){
                    JSONObject gObject = groupInfoArray.optJSONObject(j);
                    // Each element is mapped with a new Gson instance by round-tripping its JSON
                    // text into GroupInfoBody.
                    CMessage.GroupInfoBody groupInfoBody = new Gson().fromJson(gObject.toString(),CMessage.GroupInfoBody.class);
                    if(groupInfoBody.getKey()!= null && groupInfoBody.getKey().equals(toId)){
                        cMessage.setGroupInfo(groupInfoBody);
                    }
                }
            }
        }
        return messageBodies;
    }
    /**
     * Passes the URL to MPUtil.getRealRequestUrl, so every media URL in this class is resolved the
     * same way.
     */
    public static String getRealRequestUrl(String url){
        return MPUtil.getRealRequestUrl(url);
    }
}
