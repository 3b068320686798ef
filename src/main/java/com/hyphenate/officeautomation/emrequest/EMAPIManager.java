/*
 * A single instance created eagerly, with no state of its own. Each API method forwards its
 * arguments unchanged to EMRequestManager.getInstance(), and callers get nothing back, so every
 * result has to be handled in callBack. A few methods add a choice of their own before forwarding.
 * closeTask and openTask pass the action word "close" or "open". The two mark-finished methods
 * pass "creator" or "rec" as the role. getConferenceList picks one of two request methods by type.
 */
package com.hyphenate.officeautomation.emrequest;

import com.hyphenate.mp.EMDataCallBack;

import java.io.File;

/**
 * Public entry point to the server API. Each method hands its arguments to the package-private
 * EMRequestManager, which sends the request; the result arrives only through the callBack,
 * possibly on a background thread.
 */
public class EMAPIManager {

    /**
     * Created when the class is initialized, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final EMAPIManager instance = new EMAPIManager();

    private EMAPIManager() {
    }

    public static EMAPIManager getInstance() {
        return instance;
    }

    /**
     * Fetches the request singleton on every call instead of caching it, so this class holds no
     * reference of its own.
     */
    private EMRequestManager request() {
        return EMRequestManager.getInstance();
    }

    /*----------- 登录 -------------*/

    /**
     * The reply's session cookie is kept by OkHttpClientManager.
     */
    public void login(String username, String password, EMDataCallBack<String> callBack) {
        request().login(username, password, callBack);
    }

    public void ssoLogin(String ticket, EMDataCallBack<String> callBack) {
        // The ticket is forwarded as given; nothing here checks it for null or emptiness.
        request().ssoLogin(ticket, callBack);
    }

    /*----------- 用户 / 联系人 -------------*/

    public void getAllUsers(int companyId, int page, int size, EMDataCallBack<String> callBack) {
        // page and size are forwarded unchecked. No range check is made here, for example on
        // whether pages count from 0 or 1.
        request().getAllUsers(companyId, page, size, callBack);
    }

    public void getSubOrgsOfUsers(int companyId, int orgId, int page, int size, EMDataCallBack<String> callBack) {
        request().getSubOrgsOfUsers(companyId, orgId, page, size, callBack);
    }

    public void getUserDetails(int userId, EMDataCallBack<String> callBack) {
        request().getUserDetails(userId, callBack);
    }

    /**
     * Looks the user up by an IM user name string, while getUserDetails takes the numeric userId.
     */
    public void getUserByImUser(String imUser, EMDataCallBack<String> callBack) {
        request().getUserByImUser(imUser, callBack);
    }

    public void getSearchUser(int companyId, String queryString, int page, int size, EMDataCallBack<String> callBack) {
        // queryString is forwarded raw, with no trimming or encoding at this level.
        request().getSearchUser(companyId, queryString, page, size, callBack);
    }

    /**
     * json is a request body the caller builds. This layer neither parses nor checks it, so
     * malformed text reaches the request unchanged; the same holds for every json argument below.
     */
    public void putUserInfo(int userId, String json, EMDataCallBack<String> callBack) {
        request().putUserInfo(userId, json, callBack);
    }

    public void putUserAvatar(String json, EMDataCallBack<String> callBack) {
        request().putUserAvatar(json, callBack);
    }

    public void putUpdatePassword(String json, EMDataCallBack<String> callBack) {
        request().putUpdatePassword(json, callBack);
    }

    public void postVerificationCode(String json, EMDataCallBack<String> callBack) {
        request().postVerificationCode(json, callBack);
    }

    public void postVerificationToken(String json, EMDataCallBack<String> callBack) {
        request().postVerificationToken(json, callBack);
    }

    /**
     * The token and the body are separate arguments, and both are forwarded as given.
     */
    public void putPassword(String token, String json, EMDataCallBack<String> callBack) {
        request().putPassword(token, json, callBack);
    }

    public void getIsStaredFriend(int friendId, EMDataCallBack<String> callBack) {
        request().getIsStaredFriend(friendId, callBack);
    }

    /**
     * Forwards to addStaredFriends, whose spelling differs from this method's name. Search for
     * both names when tracing calls.
     */
    public void addStartedFriends(int friendId, String json, EMDataCallBack<String> callBack) {
        request().addStaredFriends(friendId, json, callBack);
    }

    public void deleteStaredFriends(int friendId, EMDataCallBack<String> callBack) {
        request().deleteStaredFriends(friendId, callBack);
    }

    public void postAlias(int friendId, String json, EMDataCallBack<String> callBack) {
        request().postAlias(friendId, json, callBack);
    }

    public void friendRelationStatus(int friendId, EMDataCallBack<String> callBack) {
        request().friendRelationStatus(friendId, callBack);
    }

    public void invitedOrAcceptFriend(int friendId, EMDataCallBack<String> callBack) {
        request().invitedOrAcceptFriend(friendId, callBack);
    }

    public void deleteFriend(int friendId, EMDataCallBack<String> callBack) {
        request().deleteFriend(friendId, callBack);
    }

    /*----------- 群组 -------------*/

    public void getGroupsDisturb(int page, int size, EMDataCallBack<String> callBack) {
        request().getGroupsDisturb(page, size, callBack);
    }

    public void getGroupInfo(String imChatId, EMDataCallBack<String> callBack) {
        // Keyed by the chat id string, while getGroupDetailWithMemberList takes a numeric groupId
        // plus the isCluster flag.
        request().getGroupInfo(imChatId, callBack);
    }

    public void getCollectedGroups(int page, int size, int groupType, EMDataCallBack<String> callBack) {
        request().getCollectedGroups(page, size, groupType, callBack);
    }

    public void getGroupDetailWithMemberList(int groupId, boolean isCluster, EMDataCallBack<String> callBack) {
        request().getGroupDetailWithMemberList(groupId, isCluster, callBack);
    }

    public void postCreateGroup(String json, EMDataCallBack<String> callBack) {
        request().postCreateGroup(json, callBack);
    }

    public void getGroupAdmin(int chatGroupId, EMDataCallBack<String> callBack) {
        request().getGroupAdmin(chatGroupId, callBack);
    }

    /**
     * Unlike most methods here, this takes no id argument, so any group or user ids must already
     * be inside body; the same holds for removeGroupAdmin.
     */
    public void addGroupAdmin(String body, EMDataCallBack<String> callBack) {
        request().addGroupAdmin(body, callBack);
    }

    public void removeGroupAdmin(String body, EMDataCallBack<String> callBack) {
        request().removeGroupAdmin(body, callBack);
    }

    public void muteGroupMembers(int groupId, String json, EMDataCallBack<String> callBack) {
        request().muteGroupMembers(groupId, json, callBack);
    }

    /**
     * Muting takes a JSON body, but unmuting names one user by id, together with the isCluster
     * flag.
     */
    public void unMuteGroupMember(int groupId, int userId, boolean isCluster, EMDataCallBack<String> callBack) {
        request().unMuteGroupMember(groupId, userId, isCluster, callBack);
    }

    /**
     * A read call that still takes a json argument. It is forwarded with groupId.
     */
    public void getMuteGroupMembers(int groupId, String json, EMDataCallBack<String> callBack) {
        request().getMuteGroupMembers(groupId, json, callBack);
    }

    /** Lets the PC client that showed the QR code sign in as this user. */
    public void authWebLogin(String token, EMDataCallBack<String> callBack) {
        request().authWebLogin(token, callBack);
    }

    /*----------- 文件 -------------*/

    public void postFile(File file, int type, EMDataCallBack<String> callBack) {
        // The File and the int type are forwarded as given; nothing here checks that the file
        // exists.
        request().postFile(file, type, callBack);
    }

    /**
     * httpUrl is a server path or an absolute URL; onSuccess receives localPath once it is saved.
     */
    public void downloadFile(String httpUrl, String localPath, EMDataCallBack<String> callBack) {
        request().downloadFile(httpUrl, localPath, callBack);
    }

    /*----------- 日程 -------------*/

    public void newSchedule(String json, EMDataCallBack<String> callBack) {
        request().newSchedule(json, callBack);
    }

    public void modifySchedule(int scheduleId, String json, EMDataCallBack<String> callBack) {
        request().modifySchedule(scheduleId, json, callBack);
    }

    public void deleteSchedule(int scheduleId, EMDataCallBack<String> callBack) {
        request().deleteSchedule(scheduleId, callBack);
    }

    public void acceptSchedule(int scheduleId, EMDataCallBack<String> callBack) {
        request().acceptSchedule(scheduleId, callBack);
    }

    public void refuseSchedule(int scheduleId, EMDataCallBack<String> callBack) {
        request().refuseSchedule(scheduleId, callBack);
    }

    /**
     * year and month are passed as plain ints. Whether month counts from 0 or 1 is not checked
     * here, so the caller must match what the server expects.
     */
    public void getScheduleByMonth(int year, int month, EMDataCallBack<String> callBack) {
        request().getScheduleByMonth(year, month, callBack);
    }

    /**
     * Same convention as getScheduleByMonth, with day added.
     */
    public void getAppointDateSchedules(int year, int month, int day, EMDataCallBack<String> callBack) {
        request().getAppointDateSchedules(year, month, day, callBack);
    }

    public void getScheduleReceiverList(int scheduleId, EMDataCallBack<String> callBack) {
        request().getScheduleReceiverList(scheduleId, callBack);
    }

    public void getScheduleDetails(int scheduleId, EMDataCallBack<String> callBack) {
        request().getScheduleDetails(scheduleId, callBack);
    }

    public void publishScheduleMessage(int scheduleId, String json, EMDataCallBack<String> callBack) {
        request().publishScheduleMessage(scheduleId, json, callBack);
    }

    public void getBindSchedule(String bindData, EMDataCallBack<String> callBack) {
        request().getBindSchedule(bindData, callBack);
    }

    /**
     * type 0 deletes schedule attachments, any other value task attachments.
     */
    public void deleteAttachments(int id, String ids, int type, EMDataCallBack<String> callBack) {
        request().deleteAttachments(id, ids, type, callBack);
    }

    /*----------- 任务 -------------*/

    public void newTask(String json, EMDataCallBack<String> callBack) {
        request().newTask(json, callBack);
    }

    public void modifyTask(int taskId, String json, EMDataCallBack<String> callBack) {
        request().modifyTask(taskId, json, callBack);
    }

    public void deleteTask(int taskId, EMDataCallBack<String> callBack) {
        request().deleteTask(taskId, callBack);
    }

    public void closeTask(int taskId, EMDataCallBack<String> callBack) {
        // Shares closeOrOpenTask with openTask; only the action string differs, here "close".
        request().closeOrOpenTask(taskId, "close", callBack);
    }

    public void openTask(int taskId, EMDataCallBack<String> callBack) {
        // Passes "open"; everything else matches closeTask.
        request().closeOrOpenTask(taskId, "open", callBack);
    }

    /**
     * status 0 marks the task unfinished, any other value finished.
     */
    public void creatorMarkFinishedStatus(int taskId, int status, String json, EMDataCallBack<String> callBack) {
        // The role string "creator" is fixed here. receiverMarkFinishedStatus sends "rec" to the
        // same request method.
        request().markFinishedStatus(taskId, "creator", status, json, callBack);
    }

    /**
     * status 0 marks the task unfinished, any other value finished.
     */
    public void receiverMarkFinishedStatus(int taskId, int status, String json, EMDataCallBack<String> callBack) {
        // The same call as creatorMarkFinishedStatus, with the role "rec".
        request().markFinishedStatus(taskId, "rec", status, json, callBack);
    }

    public void getTaskDetails(int taskId, EMDataCallBack<String> callBack) {
        request().getTaskDetails(taskId, callBack);
    }

    public void publishTaskMessage(int taskId, String json, EMDataCallBack<String> callBack) {
        request().publishTaskMessage(taskId, json, callBack);
    }

    /**
     * Takes two filters, while getCreateTaskList and getCcTaskList each take a single status.
     */
    public void getReceiveTaskList(int receiveStatus, int taskStatus, EMDataCallBack<String> callBack) {
        request().getReceiveTaskList(receiveStatus, taskStatus, callBack);
    }

    public void getCreateTaskList(int status, EMDataCallBack<String> callBack) {
        request().getCreateTaskList(status, callBack);
    }

    public void getCcTaskList(int status, EMDataCallBack<String> callBack) {
        request().getCcTaskList(status, callBack);
    }

    public void getMyTaskList(EMDataCallBack<String> callBack) {
        // The only task list call with no filter argument.
        request().getMyTaskList(callBack);
    }

    /*----------- 会议 -------------*/

    public void startConference(String json, EMDataCallBack<String> callBack) {
        request().startConference(json, callBack);
    }

    public void joinConference(String json, EMDataCallBack<String> callBack) {
        request().joinConference(json, callBack);
    }

    /**
     * type 0 lists the conferences I created, any other value those I joined.
     */
    public void getConferenceList(int type, int page, int size, EMDataCallBack<String> callBack) {
        // Only exactly 0 selects the list of mine. For example, both 1 and -1 fall through to the
        // joined list.
        if (type == 0) {
            request().getConferenceListOfMine(page, size, callBack);
        } else {
            request().getConferenceListOfJoined(page, size, callBack);
        }
    }

    public void getConfListItemDetail(int conferenceId, boolean isRegion, EMDataCallBack<String> callBack) {
        request().getConfListItemDetail(conferenceId, isRegion, callBack);
    }

    public void tryToJoinConfFromListItem(String json, EMDataCallBack<String> callBack) {
        request().tryToJoinConfFromListItem(json, callBack);
    }

    /*----------- 应用 -------------*/

    public void getAppListFromServer(int page, int size, EMDataCallBack<String> callBack) {
        // Paged like getCommonAppListFromServer. getGroupAppListFromServer and
        // getBillBoardFromServer below take no paging arguments.
        request().getAppListFromServer(page, size, callBack);
    }

    public void getCommonAppListFromServer(int page, int size, EMDataCallBack<String> callBack) {
        request().getCommonAppListFromServer(page, size, callBack);
    }

    public void addCommonAppListFromServer(String json, EMDataCallBack<String> callBack) {
        request().addCommonAppListFromServer(json, callBack);
    }

    public void getGroupAppListFromServer(EMDataCallBack<String> callBack) {
        request().getGroupAppListFromServer(callBack);
    }

    public void getBillBoardFromServer(EMDataCallBack<String> callBack) {
        request().getBillBoardFromServer(callBack);
    }

    /*----------- 其他 -------------*/

    /**
     * Reads http://{ip}/config; ip is host[:port], not the stored app server.
     */
    public void getServerIp(String ip, EMDataCallBack<String> callBack) {
        request().getServerIp(ip, callBack);
    }

    public void getServiceConfig(EMDataCallBack<String> callBack) {
        request().getServiceConfig(callBack);
    }

    public void getTenantOptions(EMDataCallBack<String> callBack) {
        request().getTenantOptions(callBack);
    }

    public void getVersionStatus(EMDataCallBack<String> callBack) {
        request().getVersionStatus(callBack);
    }

    public void postFeedBack(String json, EMDataCallBack<String> callBack) {
        request().postFeedBack(json, callBack);
    }

    public void getAllAtMeList(EMDataCallBack<String> callBack) {
        request().getAllAtMeList(callBack);
    }

    public void removeToDoList(String todoId, EMDataCallBack<String> callBack) {
        request().removeToDoList(todoId, callBack);
    }

    public void getMsgExpireTime(String msgId, EMDataCallBack<String> callBack) {
        request().getMsgExpireTime(msgId, callBack);
    }

    /**
     * chatType and msgSource are plain strings rather than EMMessage.ChatType, so callers supply
     * the text form themselves.
     */
    public void getCollectMsgs(String chatType, String msgSource, int page, int size, EMDataCallBack<String> callBack) {
        request().getCollectMsgs(chatType, msgSource, page, size, callBack);
    }

    public void deleteCollect(String ids, EMDataCallBack<String> callBack) {
        // All ids travel in one string, which the caller must format before calling.
        request().deleteCollect(ids, callBack);
    }

    public void postSticker(String json, EMDataCallBack<String> callBack) {
        request().postSticker(json, callBack);
    }

    public void getStickers(String groupName, EMDataCallBack<String> callBack) {
        request().getStickers(groupName, callBack);
    }

    public void deleteSticker(int stickerId, EMDataCallBack<String> callBack) {
        // Deletes by an int id, while postSticker takes a JSON body and getStickers a group name.
        request().deleteSticker(stickerId, callBack);
    }
}
