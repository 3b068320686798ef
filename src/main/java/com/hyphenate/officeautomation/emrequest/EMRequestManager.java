/*
 * Builds the client's REST calls. Each request method turns its arguments into a path and query
 * with String.format and resolves that to a full URL. It then hands the URL, an optional body and
 * the caller's EMDataCallBack to one transport helper for GET, POST, PUT, DELETE, upload or
 * download. Most paths are resolved by MPUtil.getRealRequestUrl. Whiteboard paths go through
 * getWBRealRequestUrl, which prefixes the whiteboard server stored in PrefsUtil, and getServerIp
 * builds its URL itself. The useCurl flag picks EMCurlManager or the OkHttpClientManager
 * singleton. Request methods return nothing, so results reach callers only through the callback,
 * and the one shared instance comes from getInstance.
 */
package com.hyphenate.officeautomation.emrequest;

import com.hyphenate.chat.EMClient;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.prefs.PrefsUtil;
import com.hyphenate.mp.utils.MPUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance field is the useCurl switch, so one shared instance can serve every caller.
 * Each method's work ends once the request has been handed to a transport.
 */
class EMRequestManager {

    private static final String TAG = EMRequestManager.class.getSimpleName();
    /**
     * Written once, under the class lock in getInstance. Being volatile makes the fully built
     * object visible to threads that read it through the unlocked first check.
     */
    private static volatile EMRequestManager requestManager = null;

    /**
     * Selects the transport for every request helper below: true sends work to EMCurlManager's
     * static methods, false to OkHttpClientManager. Nothing in this class assigns it after
     * initialization, so the OkHttp branch is the one taken.
     */
    private boolean useCurl = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private EMRequestManager() {
    }

    public static EMRequestManager getInstance() {
        // Double-checked locking. The unlocked test skips synchronization once the instance
        // exists. The second test inside the lock stops two threads that both saw null from each
        // building an instance.
        if (requestManager == null) {
            synchronized (EMRequestManager.class) {
                if (requestManager == null) {
                    requestManager = new EMRequestManager();
                }
            }
        }
        return requestManager;
    }

    private String getRealRequestUrl(String subUrl) {
        // Delegates base-address resolution to MPUtil. Most relative paths in this class, each
        // starting with a slash, pass through here before reaching a transport.
        return MPUtil.getRealRequestUrl(subUrl);
    }

    private String getWBRealRequestUrl(String subUrl) {
        // Any subUrl beginning with the letters http, including https, comes back untouched, so a
        // full URL can be passed where a relative path is expected.
        if (subUrl.startsWith("http")) {
            return subUrl;
        }
        StringBuilder builder = new StringBuilder();
        // The base is the stored whiteboard server, and a slash is inserted only when subUrl lacks
        // one. So org/app/whiteboards becomes server + /org/app/whiteboards, while /x becomes
        // server + /x.
        builder.append(PrefsUtil.getInstance().getWhiteBoardServer());
        if (!subUrl.startsWith("/")) {
            builder.append("/");
        }
        builder.append(subUrl);

        String realRequestUrl = builder.toString();
        return realRequestUrl;
    }

    //get请求
    protected void setHttpGetDataCallBack(String url, Map<String, String> header, EMDataCallBack<String> callBack) {
        // GET with an optional header map; every caller in this class passes null for it. Both
        // branches get the URL already resolved by the caller.
        if (useCurl) {
            EMCurlManager.setHttpGetDataCallBack(url, header, callBack);
        } else {
            OkHttpClientManager.getInstance().getAsync(url, header, callBack);
        }
    }

    //post请求
    protected void setHttpPostDataCallBack(String url, Map<String, String> header, Map<String, Object> param, EMDataCallBack<String> callBack) {
        // Map-based POST: header and parameter maps go to the transport as given. The String
        // overload further down sends a prebuilt body instead.
        if (useCurl) {
            EMCurlManager.setHttpPostDataCallBack(url, header, param, callBack);
        } else {
            OkHttpClientManager.getInstance().postAsync(url, header, param, callBack);
        }
    }

    //post请求,在回调函数中会返回cookie信息
    protected void setHttpPostDataCallBackWithCookie(String url, String param, EMDataCallBack<String> callBack) {
        // Used only by login. On the OkHttp branch it falls back to the plain String POST, so
        // there the request carries no headers from this method.
        if (useCurl) {
            EMCurlManager.setHttpPostDataCallBackWithCookie(url, param, callBack);
        } else {
            setHttpPostDataCallBack(url, param, callBack);
        }
    }

    //post请求,提交json数据
    protected void setHttpPostDataCallBack(String url, String param, EMDataCallBack<String> callBack) {
        // Sends a prebuilt string body, usually JSON. Callers such as kickWeb,
        // invitedOrAcceptFriend, acceptSchedule and quietAll pass null, which the OkHttp branch
        // turns into an empty body string. The curl branch receives the null unchanged.
        if (useCurl) {
            EMCurlManager.setHttpPostDataCallBack(url, param, callBack);
        } else {
            if (param == null) {
                param = "";
            }
            // No header map is passed from this overload.
            OkHttpClientManager.getInstance().postAsync(url, null, param, callBack);
        }
    }

    //delete请求
    protected void setHttpDeleteDataCallBack(String url, EMDataCallBack<String> callBack) {
        // DELETE without a body, so every parameter travels in the query string, as in
        // deleteCollect's ids or deleteMemberFromGroup's userId and isRegion.
        if (useCurl) {
            EMCurlManager.setHttpDeleteDataCallBack(url, callBack);
        } else {
            OkHttpClientManager.getInstance().deleteAsync(url, null, callBack);
        }
    }

    //delete请求
    protected void setHttpDeleteDataCallBack(String url, String param, EMDataCallBack<String> callBack) {
        // DELETE with a body, used only by postDestroyWhiteBoards. Unlike the POST and PUT
        // helpers, a null param is not replaced by an empty string here.
        if (useCurl) {
            EMCurlManager.setHttpDeleteDataCallBack(url, param, callBack);
        } else {
            OkHttpClientManager.getInstance().deleteAsync(url, null, param, callBack);
        }
    }

    //put请求
    protected void setHttpPutDataCallBack(String url, String param, EMDataCallBack<String> callBack) {
        // PUT with a string body. The same null-to-empty rule as the JSON POST applies on the
        // OkHttp branch, which covers callers such as closeOrOpenTask and upgradeDiscussionGroup
        // that send null.
        if (useCurl) {
            EMCurlManager.setHttpPutDataCallBack(url, param, callBack);
        } else {
            if (param == null) {
                param = "";
            }
            OkHttpClientManager.getInstance().putAsync(url, null, param, callBack);
        }
    }

    protected void downloadFile(String httpUrl, String filePath, EMDataCallBack<String> callBack) {
        // Unlike the other transport helpers, this one resolves httpUrl itself, so callers pass a
        // relative path. filePath is the local destination handed to the transport.
        if (useCurl) {
            EMCurlManager.downloadFile(getRealRequestUrl(httpUrl), filePath, callBack);
        } else {
            OkHttpClientManager.getInstance().downloadAsync(getRealRequestUrl(httpUrl), filePath, callBack);
        }
    }

    protected void login(String username, String password, EMDataCallBack<String> callBack) {
        // The login body is built by hand: tenantId is fixed at 1, deviceType at MOBILE, and
        // device holds MPUtil.getDeviceJson(). A JSONException is only printed, so the request
        // still goes out with whatever keys were set before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("tenantId", 1);
            object.put("username", username);
            object.put("password", password);
            object.put("deviceType", "MOBILE");
            object.put("device", MPUtil.getDeviceJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through the cookie variant, whose only caller is this method.
        setHttpPostDataCallBackWithCookie(getRealRequestUrl("/v2/login"), object.toString(), callBack);
    }

    protected void ssoLogin(String ticket, EMDataCallBack<String> callBack) {
        // Positional placeholders fix the order: from=mobile first, then the ticket as sso_token.
        // The ticket is inserted as given. Nothing here URL-encodes it, and the same holds for
        // every query value built with String.format in this class.
        String url = "/login?from=%1$s&sso_token=%2$s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, "mobile", ticket)), null, callBack);
    }

    protected void getAllSubOrgs(int tenantId, int parentDeptId, int page, int size, EMDataCallBack<String> callBack) {
        // Example: tenantId 1, parentDeptId 10, page 0 and size 20 give
        // /v2/companies/1/organizations/10/lower?page=0&size=20 before resolution.
        String url = "/v2/companies/%1$s/organizations/%2$s/lower?page=%3$s&size=%4$s";//获取所有下級部門
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, parentDeptId, page, size)), null, callBack);
    }

    protected void getSubOrgsOfUsers(int tenantId, int parentDeptId, int page, int size, EMDataCallBack<String> callBack) {
        // Same path shape as getAllSubOrgs with an extra /users segment; the arguments fill the
        // same four slots.
        String url = "/v2/companies/%1$s/organizations/%2$s/lower/users?page=%3$s&size=%4$s";//獲得所有下級部門（包括子部門人員）
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, parentDeptId, page, size)), null, callBack);
    }

    protected void getRootOrgs(int tenantId, int page, int size, EMDataCallBack<String> callBack) {
        // Root listing needs no parent id, so only tenant, page and size are formatted.
        String url = "/v2/companies/%1$s/organizations?page=%2$s&size=%3$s";//获取根部門
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, page, size)), null, callBack);
    }

    protected void postAddOrg(int tenantId, String json, EMDataCallBack<String> callBack) {
        // Creation uses the v1 tenants tree, while the organization reads above use the v2
        // companies tree. The department JSON is posted unchanged.
        String url = "/v1/tenants/%s/organizations";//新增部门
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, tenantId)), json, callBack);
    }

    protected void getSubOrgInfo(int tenantId, int userId, int page, int size, EMDataCallBack<String> callBack) {
        // The second path segment is filled from userId, in the slot where the other organization
        // calls place a department id.
        String url = "/v2/companies/%1$s/organizations/%2$s/subs?page=%3$s&size=%4$s";//获取子部门信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, userId, page, size)), null, callBack);
    }

    protected void putOrgInfo(int tenantId, int orgId, String json, EMDataCallBack<String> callBack) {
        // orgId picks the department in the path, and the edited fields travel as the PUT body.
        String url = "/v1/tenants/%1$s/organizations/%2$s";//编辑部门
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, tenantId, orgId)), json, callBack);
    }

    protected void getUsersByOrgId(int tenantId, int orgId, int page, int size, EMDataCallBack<String> callBack) {
        // Example: tenantId 1, orgId 4, page 1 and size 50 give
        // /v2/companies/1/organizations/4/users/base?page=1&size=50.
        String url = "/v2/companies/%1$s/organizations/%2$s/users/base?page=%3$s&size=%4$s";//获取部门下所有用户简要信息(分页)
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, orgId, page, size)), null, callBack);
    }

    protected void addUser(int tenantId, String json, EMDataCallBack<String> callBack) {
        // User creation also sits on the v1 tenants tree, with the user JSON as the POST body.
        String url = "/v1/tenants/%s/users";//新增用户
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, tenantId)), json, callBack);
    }

    protected void getAllUsers(int tenantId, int page, int size, EMDataCallBack<String> callBack) {
        String url = "/v2/companies/%1$s/users/base?page=%2$s&size=%3$s";//获取所有用户的简要信息(分页)
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, page, size)), null, callBack);
    }

    protected void getIncrementUsersByLastTime(int tenantId, long lastTime, int page, int size, EMDataCallBack<String> callBack) {
        // Incremental user sync. lastTime is a long rendered in plain decimal, so 12345 appears as
        // lastUpdateTime=12345 with no grouping separators.
        String url = "/v2/companies/%1$s/users/increment?lastUpdateTime=%2$s&page=%3$s&size=%4$s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, lastTime, page, size)), null, callBack);
    }

    protected void getIncrementDepartmentsByLastTime(int tenantId, long lastTime, int page, int size, EMDataCallBack<String> callBack) {
        // Department counterpart of getIncrementUsersByLastTime, with the same four-slot query
        // layout.
        String url = "/v2/companies/%1$s/organizations/increment?lastUpdateTime=%2$s&page=%3$s&size=%4$s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, tenantId, lastTime, page, size)), null, callBack);
    }

    //获取星标联系人
    protected void getStaredFriends(int page, int size, EMDataCallBack<String> callBack) {
        // v3 endpoint. The star list and the friend list below share the page/size query.
        String url = "/v3/stars?page=%1$s&size=%2$s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, page, size)), null, callBack);
    }

    //获取所有联系人列表
    protected void getMyFriends(int page, int size, EMDataCallBack<String> callBack) {
        String url = "/v3/friends?page=%1$s&size=%2$s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, page, size)), null, callBack);
    }

    protected void addStaredFriends(int friendId, String json, EMDataCallBack<String> callBack) {
        // Add and delete share this exact path and query. Only the HTTP method, POST here and
        // DELETE below, tells the two actions apart.
        String url = "/v2/stars?friendId=%1$s";//添加星标联系人
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, friendId)), json, callBack);
    }

    protected void deleteStaredFriends(int friendId, EMDataCallBack<String> callBack) {
        String url = "/v2/stars?friendId=%1$s";//删除星标联系人
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, friendId)), callBack);
    }

    protected void getIsStaredFriend(int friendId, EMDataCallBack<String> callBack) {
        // Read-only check: a GET on the /starred sub-path with friendId in the query.
        String url = "/v2/stars/starred?friendId=%1$s";//查询联系人是否是星标联系人
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, friendId)), null, callBack);
    }

    protected void postFile(File file, int type, EMDataCallBack<String> callBack) {
        // type is an int placed in the query, so type 1 gives /v2/mediafiles?type=1. The URL is
        // resolved before the transport is chosen, so both branches receive the full address.
        String url = "/v2/mediafiles?type=%s";
        url = getRealRequestUrl(String.format(url, type));
        if (useCurl) {
            EMCurlManager.postFile(url, file, type, callBack);
        } else {
            try {
                // The OkHttp branch uploads the file as a part named file. An IOException is
                // reported to the callback with code -1 and the exception message, and the null
                // check lets callers pass no callback.
                OkHttpClientManager.getInstance().postAsync(url, callBack, file, "file");
            } catch (IOException e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onError(-1, e.getMessage());
                }
            }
        }
    }

    protected void getUserInfo(int userId, EMDataCallBack<String> callBack) {
        // Fetches a user by numeric id placed in the path.
        String url = "/v2/users/%s";//获取用户详细信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, userId)), null, callBack);
    }

    protected void putUserInfo(int userId, String json, EMDataCallBack<String> callBack) {
        // userId does not appear in the URL. The fixed path /v2/users/this is used, and the body
        // carries the edits. putUserAvatar sends to the same path with the same method.
        String url = "/v2/users/this";//编辑用户
        setHttpPutDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void putUserAvatar(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/users/this";//编辑用户
        setHttpPutDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void getUserByImUser(String imUser, EMDataCallBack<String> callBack) {
        // Looks up an app user by IM username, which is inserted verbatim into the query.
        String url = "/v2/userByIm?imUsername=%s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, imUser)), null, callBack);
    }

    protected void getSingleUserBaseInfo(String phone, EMDataCallBack<String> callBack) {
        // Lookup keyed by phone number, which goes into the query as given.
        String url = "/v2/users?phone=%1$s";//获取用户简要信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, phone)), null, callBack);
    }

    protected void getUserDetails(int userId, EMDataCallBack<String> callBack) {
        String url = "/v2/users/%1$s/details";//根据UserId获取用户详细信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, userId)), null, callBack);
    }

    protected void getUserBaseInfo(String userId, EMDataCallBack<String> callBack) {
        // userId is a String that fills the idList value unchanged, so 1,2,3 gives
        // /v2/usersByIdListParam?idList=1,2,3.
        String url = "/v2/usersByIdListParam?idList=%1$s";//根据UserId获取用户简要信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, userId)), null, callBack);
    }

    protected void getUserAllNotify(int page, int size, EMDataCallBack<String> callBack) {
        // Paged list from the v3 friends tree.
        String url = "/v3/friends/acceptingAndAccepted?page=%1$s&size=%2$s";//获取联系人申请信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, page, size)), null, callBack);
    }

    protected void getGroupAllNotify(String json, EMDataCallBack<String> callBack) {
        // json is placed after the ? as the entire query string, so it must already be key=value
        // pairs joined by &. For example, page=0&size=10 gives
        // /v2/chatgroups/all/relationships/approve?page=0&size=10.
        String url = "/v2/chatgroups/all/relationships/approve?%1$s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, json)), null, callBack);
    }

    protected void postAlias(int friendId, String json, EMDataCallBack<String> callBack) {
        // friendId goes in the query and the alias data in the JSON body.
        String url = "/v2/alias?friendId=%1$s";//设置用户别名
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, friendId)), json, callBack);
    }

    protected void putUpdatePassword(String json, EMDataCallBack<String> callBack) {
        // Targets the current user through the /this path, with the password change in the PUT
        // body.
        String url = "/v2/users/this/password";//修改自己的密码
        setHttpPutDataCallBack(getRealRequestUrl(url), json, callBack);
    }


    protected void getSearchUser(int companyId, String queryString, int page, int size, EMDataCallBack<String> callBack) {
        // companyId fills the tenant segment, and queryString becomes the username value
        // unencoded.
        String url = "/v1/tenants/%1$s/users/search?username=%2$s&page=%3$s&size=%4$s";//搜索用户信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, companyId, queryString, page, size)), null, callBack);
    }

    protected void getGlobalSearch(String query, int size, String type, EMDataCallBack<String> callBack) {
        // Arguments of mixed types are all rendered with %s: size as an int, query and type as
        // strings.
        String url = "/v2/globalsearch?query=%1$s&size=%2$s&type=%3$s";//全局搜索
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, query, size, type)), null, callBack);
    }

    protected void getSearchMsgStatistics(long beginTime, long endTime, String fromId, String queryType, String msgType, String content,
                                          EMDataCallBack<String> callBack) {
        // Six positional values fill the query; content becomes the words parameter. beginTime and
        // endTime are longs rendered in full decimal.
        String url = "/v1/history/message/search?beginTime=%1$s&endTime=%2$s&fromId=%3$s&queryType=%4$s&msgType=%5$s&words=%6$s";//搜索消息统计
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, beginTime, endTime, fromId, queryType, msgType, content)), null, callBack);
    }

    protected void getSearchMsg(long beginTime, long endTime, String fromId, String toId, String queryType, int page, int pageSize, String msgType
            , String content, boolean paged, boolean search, boolean context, EMDataCallBack<String> callBack) {
        // Twelve positional placeholders, filled in argument order: beginTime, endTime, fromId,
        // toId, queryType, page, pageSize, msgType, content as words, then the booleans paged,
        // search and context, which render as true or false.
        String url = "/v1/history/message/chat?beginTime=%1$s&endTime=%2$s&fromId=%3$s&toId=%4$s&queryType=%5$s" +
                "&page=%6$s&pageSize=%7$s&msgType=%8$s&words=%9$s&paged=%10$s&search=%11$s&context=%12$s";//搜索某个组的消息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, beginTime, endTime, fromId, toId, queryType, page, pageSize,
                msgType, content, paged, search, context)), null, callBack);
    }

    protected void postCreateGroup(String json, EMDataCallBack<String> callBack) {
        // Ordinary group creation; postCreateGroupCluster posts to a separate region path.
        String url = "/v2/chatgroups";//创建讨论组
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void postCreateGroupCluster(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroup/region/create";//创建集群讨论组
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void addMemberToGroup(int groupId, String json, EMDataCallBack<String> callBack) {
        // Adds one member. addMembersToGroup below differs only by the trailing /batch segment.
        String url = "/v2/chatgroups/%1$s/relationships";//添加群组联系人
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, groupId)), json, callBack);
    }

    protected void addMembersToGroup(int groupId, String json, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%1$s/relationships/batch";//添加群组联系人
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, groupId)), json, callBack);
    }

    protected void deleteMemberFromGroup(int groupId, int userId, boolean isCluster, EMDataCallBack<String> callBack) {
        // isCluster is sent as 1 or 0, so groupId 5, userId 9 and true give
        // /v2/chatgroups/5/relationships?userId=9&isRegion=1.
        String url = "/v2/chatgroups/%1$s/relationships?userId=%2$s&isRegion=%3$s";//从群组删除联系人
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, groupId, userId, isCluster ? 1 : 0)), callBack);
    }

    protected void deleteMembersFromGroup(int groupId, String userIdList, boolean isCluster, EMDataCallBack<String> callBack) {
        // userIdList is a String inserted as given, so its separator format is whatever the caller
        // built.
        String url = "/v2/chatgroups/%1$s/relationships/batch?userIdList=%2$s&isRegion=%3$s";//从群组删除联系人
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, groupId, userIdList, isCluster ? 1 : 0)), callBack);
    }

    protected void changeGroupOwner(int groupId, boolean isCluster, String json, EMDataCallBack<String> callBack) {
        // PUT on the newOwner sub-path, with isRegion as 1 or 0 and the JSON body sent unchanged.
        String url = "/v2/chatgroups/%1$s/relationships/newOwner?isRegion=%2$s";//群组转让
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster ? 1 : 0)), json, callBack);
    }

    protected void changeGroupInfo(int groupId, boolean isCluster, String json, EMDataCallBack<String> callBack) {
        // Same URL and method as putGroupInfo further down.
        String url = "/v2/chatgroups/%1$s?isRegion=%2$s";//修改群信息
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster ? 1 : 0)), json, callBack);
    }

    protected void getMemberList(int groupId, String json, EMDataCallBack<String> callBack) {
        // As in getGroupAllNotify, json becomes the whole query string after the ?.
        String url = "/v2/chatgroups/%1$s/relationships?%2$s";//获取群联系人
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, groupId, json)), null, callBack);
    }

    protected void saveGroupToContact(int groupId, String json, boolean isCluster, EMDataCallBack<String> callBack) {
        // Here isCluster is formatted as the boolean itself, giving isRegion=true or
        // isRegion=false, whereas the chatgroups calls send 1 or 0. The contract and disturb calls
        // below do the same.
        String url = "/v2/contract?chatGroupId=%1$s&isRegion=%2$s";//保存群到通讯录
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster)), json, callBack);
    }

    protected void deleteGroupFromContract(int groupId, boolean isCluster, EMDataCallBack<String> callBack) {
        // Same path as saveGroupToContact, but a body-less DELETE, with isRegion again rendered as
        // true or false.
        String url = "/v2/contract?chatGroupId=%1$s&isRegion=%2$s";//从通讯录删除群
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster)), callBack);
    }

    protected void addGroupDisturb(int groupId, String json, boolean isCluster, EMDataCallBack<String> callBack) {
        // Adding and removing a do-not-disturb entry share this path; POST adds and DELETE
        // removes.
        String url = "/v2/disturb?chatGroupId=%1$s&isRegion=%2$s";//添加消息免打扰
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster)), json, callBack);
    }

    protected void getGroupsDisturb(int page, int size, EMDataCallBack<String> callBack) {
        // Paged list that needs no group id.
        String url = "/v2/disturb/groups?page=%1$s&size=%2$s";//获取免打扰讨论组列表
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, page, size)), null, callBack);
    }

    protected void removeGroupDisturb(int groupId, boolean isCluster, EMDataCallBack<String> callBack) {
        String url = "/v2/disturb?chatGroupId=%1$s&isRegion=%2$s";//移除消息免打扰
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster)), callBack);
    }

    protected void getGroupInfo(int groupId, EMDataCallBack<String> callBack) {
        // The numeric-id overload forwards to getGroupInfoById. The String overload below looks
        // the group up by IM chat group id instead.
        getGroupInfoById(groupId, callBack);
    }

    //获取群组信息
    protected void getGroupInfo(String imChatId, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroupByIm?imChatGroupId=%s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, imChatId)), null, callBack);
    }

    protected void getGroupInfoById(int chatGroupId, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%s";//获取群组信息
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, chatGroupId)), null, callBack);
    }

    protected void getGroupDetailWithMemberList(int groupId, boolean isCluster, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%1$s/details?isRegion=%2$s";//获取群详情
        // The detail call adds isRegion as 1 or 0 to the group path.
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster ? 1 : 0)), null, callBack);
    }

    protected void getCollectedGroups(int page, int size, int groupType, EMDataCallBack<String> callBack) {
        // groupType is an int filter sent alongside page and size.
        String url = "/v2/chatgroups?page=%1$s&size=%2$s&groupType=%3$s";//收藏群组列表
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, page, size, groupType)), null, callBack);
    }

    protected void putGroupInfo(int groupId, boolean isCluster, String json, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%1$s?isRegion=%2$s";//编辑群组
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster ? 1 : 0)), json, callBack);
    }

    protected void deleteGroup(int groupId, boolean isCluster, EMDataCallBack<String> callBack) {
        // Delete and exit differ only by the /relationships/exit segment. Neither sends a body,
        // and both send isRegion as 1 or 0.
        String url = "/v2/chatgroups/%1$s?isRegion=%2$s";//删除群组
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster ? 1 : 0)), callBack);
    }

    protected void exitGroup(int groupId, boolean isCluster, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%1$s/relationships/exit?isRegion=%2$s";//从自己的群组删除联系人（退群）
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, groupId, isCluster ? 1 : 0)), callBack);
    }

    protected void muteGroupMembers(int groupId, String json, EMDataCallBack<String> callBack) {
        // Batch mute is a PUT with JSON. Unmuting one member is a DELETE on the mute path with
        // userId in the query.
        String url = "/v2/chatgroups/%1$s/relationships/batch/mute";//静音群组联系人
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, groupId)), json, callBack);
    }

    protected void unMuteGroupMember(int groupId, int userId, boolean isCluster, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%1$s/relationships/mute?userId=%2$s&isRegion=%3$s";//取消静音
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, groupId, userId, isCluster ? 1 : 0)), callBack);
    }

    protected void getMuteGroupMembers(int groupId, String json, EMDataCallBack<String> callBack) {
        // json again forms the whole query string after the ?.
        String url = "/v2/chatgroups/%1$s/relationships/mute?%2$s";//获取静音群联系人
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, groupId, json)), null, callBack);
    }


    protected void postDeviceInfo(int tenantId, String json, EMDataCallBack<String> callBack) {
        // Device report on the v1 tenant tree, with tenantId in the path.
        String url = "/v1/tenants/%s/users/device";//提交客户端信息
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, tenantId)), json, callBack);
    }

    protected void postFeedBack(String json, EMDataCallBack<String> callBack) {
        String url = "/v1/feedbacks";//提交反馈
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void postVerificationCode(String json, EMDataCallBack<String> callBack) {
        // Sends the JSON body to the verification-code endpoint.
        String url = "/v2/verification-code";//发送验证码
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void postVerificationToken(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/verification-token";//获取重置密码的token
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void putPassword(String token, String json, EMDataCallBack<String> callBack) {
        // putPassword puts its token argument in the query and the JSON body after it.
        String url = "/v2/password?token=%s";//重置密码
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, token)), json, callBack);
    }

    protected void postSchedule(long userId, String json, EMDataCallBack<String> callBack) {
        String url = "/v1/tenants/%s/schedules";
        // The userId argument fills the tenants/%s path segment.
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, userId)), json, callBack);
    }

    // 创建白板
    protected void postCreateWhiteBoards(String whiteBoardId, String nickName, EMDataCallBack<String> callBack) {
        // Whiteboard body: nickName goes under userId and whiteBoardId under whiteBoardName. A
        // JSONException is only printed, and the request still goes out.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", nickName);
            object.put("whiteBoardName", whiteBoardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path starts with the app key with # replaced by /, so org#app gives
        // org/app/whiteboards. getWBRealRequestUrl then prefixes the whiteboard server and a
        // slash, since this path has none.
        setHttpPostDataCallBack(getWBRealRequestUrl(String.format("%s/whiteboards", MPClient.get().getAppkey().replace("#", "/"))), object.toString(), callBack);
    }

    // 加入白板
    protected void postJoinWhiteBoardsById(String whiteBoardId, String nickName, EMDataCallBack<String> callBack) {
        // Join by id puts the id in the path and only userId in the body. Join by name sends the
        // name in the body instead.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: app key org#app and id wb1 give org/app/whiteboards/wb1/url under the
        // whiteboard server.
        setHttpPostDataCallBack(getWBRealRequestUrl(String.format("%1$s/whiteboards/%2$s/url", MPClient.get().getAppkey().replace("#", "/"), whiteBoardId)), object.toString(), callBack);
    }

    protected void postJoinWhiteBoardsByName(String whiteBoardId, String nickName, EMDataCallBack<String> callBack) {
        // Same body as creation, posted to the url-by-name path.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", nickName);
            object.put("whiteBoardName", whiteBoardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setHttpPostDataCallBack(getWBRealRequestUrl(String.format("%s/whiteboards/url-by-name", MPClient.get().getAppkey().replace("#", "/"))), object.toString(), callBack);
    }

    // 销毁白板
    protected void postDestroyWhiteBoards(String whiteBoardId, String nickName,
                                          EMDataCallBack<String> callBack) {
        // Destroy is a DELETE with a JSON body, the only use of the two-argument delete helper, so
        // userId travels in the body rather than the query.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setHttpDeleteDataCallBack(getWBRealRequestUrl(String.format("%1$s/whiteboards/%2$s", MPClient.get().getAppkey().replace("#", "/"), whiteBoardId)),
                object.toString(), callBack);
    }

    /**
     * 删除表情包
     *
     * @param stickerId
     * @param callBack
     */
    protected void deleteSticker(int stickerId, EMDataCallBack<String> callBack) {
        // The sticker id sits in the path; putSticker uses the same URL with PUT.
        String url = "/v2/stickers/%s";
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, stickerId)), callBack);
    }

    /**
     * 更新表情包
     *
     * @param stickerId
     * @param json
     * @param callBack
     */
    protected void putSticker(int stickerId, String json, EMDataCallBack<String> callBack) {
        String url = "/v2/stickers/%s";
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, stickerId)), json, callBack);
    }

    /**
     * 发表情到服务器
     *
     * @param json
     * @param callBack
     */
    protected void postSticker(String json, EMDataCallBack<String> callBack) {
        // New stickers are posted to the collection path without an id.
        String url = "/v2/stickers";
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    /**
     * 拉取表情列表
     *
     * @param date     表情分组名
     * @param callBack
     */
    protected void getStickers(String date, EMDataCallBack<String> callBack) {
        // Page and size are fixed at 0 and 200, and date is appended as groupName unencoded. So
        // date abc gives /v2/stickers?page=0&size=200&groupName=abc.
        String s = "page=0&size=200&groupName=" + date;
        String url = "/v2/stickers?%s";
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, s)), null, callBack);
    }

    /**
     * 获取收藏的消息列表
     *
     * @param chatType
     * @param msgSource
     * @param page
     * @param size
     * @param callBack
     */
    protected void getCollectMsgs(String chatType, String msgSource, int page, int size,
                                  EMDataCallBack<String> callBack) {
        // fromId is not a parameter. It is read from EMClient's current user at call time, so the
        // request reflects whoever is logged in then. Arguments map chatType to queryType,
        // msgSource to colType, and size to pageSize.
        String s = "fromId=%1$s&queryType=%2$s&colType=%3$s&page=%4$s&pageSize=%5$s";
        String url = "/v1/history/client/collection?" + s;
        String fromId = EMClient.getInstance().getCurrentUser();
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, fromId, chatType, msgSource, page, size)), null, callBack);
    }

    /**
     * 收藏消息
     *
     * @param json
     * @param callBack
     */
    protected void postCollect(String json, EMDataCallBack<String> callBack) {
        // Posts to the same collection path that getCollectMsgs reads with GET.
        String url = "/v1/history/client/collection";
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    /**
     * 删除消息收藏
     *
     * @param json
     * @param callBack
     */
    protected void deleteCollect(String json, EMDataCallBack<String> callBack) {
        // json fills the ids query value as given, so the caller decides how several ids are
        // joined.
        String url = "/v1/history/client/collection?ids=%s";
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, json)), callBack);
    }

    /**
     * 授权web端登录
     *
     * @param callBack
     */
    protected void authWebLogin(String token, EMDataCallBack<String> callBack) {
        // token is sent as the raw POST body, not wrapped in JSON here.
        String url = "/v2/qrCode/token";
        setHttpPostDataCallBack(getRealRequestUrl(url), token, callBack);
    }

    protected void kickWeb(EMDataCallBack<String> callBack) {
        String url = "/v2/kick";//踢出web端登录
        // Posts a null body, which becomes an empty string on the OkHttp branch.
        setHttpPostDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    protected void invitedOrAcceptFriend(int friendId, EMDataCallBack<String> callBack) {
        // One POST serves both sending and accepting a request. friendId is turned into a String
        // first, which yields the same text as formatting the int.
        String url = "/v2/friends?friendId=%1$s";//申请添加好友、同意好友申请
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, String.valueOf(friendId))), null, callBack);
    }

    protected void approveMemberApply(int groupId, boolean isCluster, String json, EMDataCallBack<String> callBack) {
        // PUT with isRegion as 1 or 0. groupId goes through String.valueOf, with the same result
        // as passing the int.
        String url = "/v2/chatgroups/%1$s/relationships/approve?isRegion=%2$s";//申请加入群、同意群申请、拒绝群申请
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, String.valueOf(groupId), isCluster ? 1 : 0)), json, callBack);
    }


    protected void deleteFriend(int friendId, EMDataCallBack<String> callBack) {
        String url = "/v2/friends?friendId=%1$s";//删除好友
        // Same path as invitedOrAcceptFriend, using DELETE instead of POST.
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, String.valueOf(friendId))), callBack);
    }

    protected void friendRelationStatus(int friendId, EMDataCallBack<String> callBack) {
        // GET on the status sub-path with friendId in the query.
        String url = "/v2/friends/status?friendId=%1$s";//获取与用户的好友关系
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, String.valueOf(friendId))), null, callBack);
    }

    /**
     * 获取Workhub所有的app
     *
     * @param callBack
     */
    protected void getAppListFromServer(int page, int size, EMDataCallBack<String> callBack) {
        // supportType is fixed to android; only page and size vary.
        String url = "/v2/customApplications?supportType=android&page=%1$s&size=%2$s";//分页获取workhub所有的App
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, page, size)), null, callBack);
    }

    /**
     * 获取常用应用
     *
     * @param callBack
     */
    protected void getCommonAppListFromServer(int page, int size, EMDataCallBack<String> callBack) {
        // Same paging and supportType as getAppListFromServer, on the common sub-path.
        String url = "/v2/customApplications/common?supportType=android&page=%1$s&size=%2$s";//分页获取用户常用application
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, page, size)), null, callBack);
    }

    /**
     * 添加常用应用
     *
     * @param json
     * @param callBack
     */
    protected void addCommonAppListFromServer(String json, EMDataCallBack<String> callBack) {
        // Posts to the user options path, which getUserOptions reads with GET.
        String url = "/v2/users/this/options";//更新用户的常用应用配置
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    /**
     * 获取所有群组应用
     *
     * @param callBack
     */
    protected void getGroupAppListFromServer(EMDataCallBack<String> callBack) {
        // No paging here, unlike the two app-list calls above.
        String url = "/v2/customApplications/getAllGroupApp?supportType=android";
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    /**
     * 获取首页的通知
     *
     * @param callBack
     */
    protected void getBillBoardFromServer(EMDataCallBack<String> callBack) {
        // devType is fixed at 2 in the query.
        String url = "/v2/billBoard/show?devType=2";//获取Android首页的通知
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    /**
     * 获取本地版本信息
     *
     * @param callBack
     */
    protected void getVersionStatus(EMDataCallBack<String> callBack) {
        // platform is fixed at 2 in the query.
        String url = "/v2/client-upgrades/current?platform=2";//获取当前客户端版本信息
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    /**
     * 获取用户配置
     *
     * @param callBack
     */
    protected void getUserOptions(EMDataCallBack<String> callBack) {
        String url = "/v2/users/this/options";//获取用户的配置信息
        // Reads the options path that addCommonAppListFromServer posts to.
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    /**
     * 获取租户的配置信息
     *
     * @param callBack
     */
    protected void getTenantOptions(EMDataCallBack<String> callBack) {
        String url = "/v2/tenants/this/options";//获取租户的配置信息
        // The tenant is named by the fixed /this segment, so no tenant id argument is needed.
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    /**
     * 会话置顶或者免打扰
     *
     * @param callBack
     */
    protected void getSessions(EMDataCallBack<String> callBack) {
        String url = "/v3/sessions";//查询会话
        // The session list is read from v3; writes go to the v2 sessions path below.
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }


    /**
     * 删除会话置顶状态
     *
     * @param callBack
     */
    protected void deleteSession(String sessionId, String chatType, EMDataCallBack<String> callBack) {
        String url = "/v2/sessions?toId=%1$s&chatType=%2$s";//移除会话
        // sessionId fills toId and chatType is passed through, so u1 and chat give
        // /v2/sessions?toId=u1&chatType=chat.
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, sessionId, chatType)), callBack);
    }

    /**
     * 添加一个会话置顶
     *
     * @param json
     * @param callBack
     */
    protected void postSession(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/sessions";//创建会话
        // Same path as putSession: POST creates and PUT updates.
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void putSession(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/sessions";//更新会话
        setHttpPutDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void newSchedule(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/scheduleInfo";//创建日程
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void getScheduleByMonth(int year, int month, EMDataCallBack<String> callBack) {
        String url = "/v2/scheduleInfo/month?year=%1$s&month=%2$s";//根据月份获取所有与我相关的日程信息
        // Placeholders are filled after getRealRequestUrl, so the resolved URL itself is the
        // format pattern. getAppointDateSchedules below formats first and resolves after; several
        // conference, limit-message and group-admin calls use the resolve-then-format order.
        url = String.format(getRealRequestUrl(url), year, month);
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getAppointDateSchedules(int year, int month, int day, EMDataCallBack<String> callBack) {
        String url = "/v2/scheduleInfo/day?year=%1$s&month=%2$s&day=%3$s";//根据日期获取所有与我相关的日程信息
        // year, month and day fill three positional slots in that order before resolution.
        url = getRealRequestUrl(String.format(url, year, month, day));
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getScheduleReceiverList(int scheduleId, EMDataCallBack<String> callBack) {
        String url = "/v2/scheduleInfo/scheduleReceiverList?scheduleId=%s";//根据日程Id获取日程接收者的接收状态信息
        // scheduleId goes into the query, not the path.
        url = getRealRequestUrl(String.format(url, scheduleId));
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getStatisticsSchedules(String date, EMDataCallBack<String> callBack) {
        String url = "/v2/schedules/countByMonth?date=%s";//统计月份日程信息（返回一个MAP）
        // date is a caller-built String inserted unencoded.
        url = getRealRequestUrl(String.format(url, date));
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getScheduleDetails(int scheduleId, EMDataCallBack<String> callBack) {
        String url = "/v2/schedules/%s/details";//获取日程详情
        // scheduleId sits in the path here, on the /v2/schedules tree rather than
        // /v2/scheduleInfo.
        url = getRealRequestUrl(String.format(url, scheduleId));
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void publishScheduleMessage(int scheduleId, String json, EMDataCallBack<String> callBack) {
        String url = "/v2/schedules/%s/comment";//发表评论
        // Schedule comments post to /comment, while task comments below use /comments.
        url = getRealRequestUrl(String.format(url, scheduleId));
        setHttpPostDataCallBack(url, json, callBack);
    }

    protected void deleteSchedule(int scheduleId, EMDataCallBack<String> callBack) {
        // Deletion names the schedule in the query, while modifySchedule puts it in the path.
        String url = "/v2/scheduleInfo?scheduleId=%s";//删除日程
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, scheduleId)), callBack);
    }

    protected void modifySchedule(int scheduleId, String json, EMDataCallBack<String> callBack) {
        String url = "/v2/scheduleInfo/%s";//修改日程
        // PUT on the id path with the edited schedule JSON.
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, scheduleId)), json, callBack);
    }

    protected void acceptSchedule(int scheduleId, EMDataCallBack<String> callBack) {
        String url = "/v2/schedules/%s/accept";//接受日程
        // Accept and refuse are body-less POSTs; the null body becomes an empty string on the
        // OkHttp branch.
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, scheduleId)), null, callBack);
    }

    protected void refuseSchedule(int scheduleId, EMDataCallBack<String> callBack) {
        String url = "/v2/schedules/%s/refuse";//拒绝日程
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, scheduleId)), null, callBack);
    }

    protected void deleteAttachments(int id, String jsonList, int type, EMDataCallBack<String> callBack) {
        String url = "/v2/%1$s/%2$s/attachments?list=%3$s";//删除任务、日程 附件
        // type 0 selects schedules and any other value tasks. So id 7, type 1 and list [1,2] give
        // /v2/tasks/7/attachments?list=[1,2].
        String temp = type == 0 ? "schedules" : "tasks";
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, temp, id, jsonList)), callBack);
    }

    protected void newTask(String json, EMDataCallBack<String> callBack) {
        // Task creation posts the JSON to the collection path.
        String url = "/v2/tasks";//创建任务
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void getReceiveTaskList(int receiveStatus, int taskStatus, EMDataCallBack<String> callBack) {
        // receiveStatus fills the receiverStatus key; both arguments are ints.
        String url = "/v2/tasksByReceiver?receiverStatus=%1$s&taskStatus=%2$s";//获取接收任务列表
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, receiveStatus, taskStatus)), null, callBack);
    }

    protected void getMyTaskList(EMDataCallBack<String> callBack) {
        String url = "/v2/tasksByUser";// 获取我的任务
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    protected void getCreateTaskList(int status, EMDataCallBack<String> callBack) {
        // Created and cc'd task lists share one layout: a single taskStatus filter.
        String url = "/v2/tasksByCreator?taskStatus=%s";//获取创建任务列表
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, status)), null, callBack);
    }

    protected void getCcTaskList(int status, EMDataCallBack<String> callBack) {
        String url = "/v2/tasksByCc?taskStatus=%s";//获取抄送任务列表
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, status)), null, callBack);
    }

    protected void getTaskDetails(int id, EMDataCallBack<String> callBack) {
        // Task id in the path, as in the deletion and modification calls below.
        String url = "/v2/tasks/%s/details";//获取任务详情
        setHttpGetDataCallBack(getRealRequestUrl(String.format(url, id)), null, callBack);
    }

    protected void publishTaskMessage(int id, String json, EMDataCallBack<String> callBack) {
        // Adds a comment by posting the JSON to the id's /comments path.
        String url = "/v2/tasks/%s/comments";//添加任务备注信息(文本)
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, id)), json, callBack);
    }

    protected void markFinishedStatus(int id, String type, int status, String json, EMDataCallBack<String> callBack) {
        // type is compared with rec in a null-safe way, so any other value, null included, takes
        // the creator branch. status 0 means unfinished and any other value finished, so id 3, rec
        // and 1 give PUT /v2/tasks/3/finishByReceiver.
        if ("rec".equals(type)) {
            if (status == 0) {
                String url = "/v2/tasks/%s/unfinishByReceiver";//接收者标记任务未完成
                setHttpPutDataCallBack(getRealRequestUrl(String.format(url, id)), json, callBack);
            } else {
                String url = "/v2/tasks/%s/finishByReceiver";//接收者标记任务已经完成
                setHttpPutDataCallBack(getRealRequestUrl(String.format(url, id)), json, callBack);
            }
        } else {
            if (status == 0) {
                String url = "/v2/tasks/%s/unfinishByCreator";//创建者标记任务未完成
                setHttpPutDataCallBack(getRealRequestUrl(String.format(url, id)), json, callBack);
            } else {
                String url = "/v2/tasks/%s/finishByCreator";//创建者标记任务完成
                setHttpPutDataCallBack(getRealRequestUrl(String.format(url, id)), json, callBack);
            }

        }
    }

    protected void deleteTask(int id, EMDataCallBack<String> callBack) {
        // DELETE and PUT share the /v2/tasks/{id} path.
        String url = "/v2/tasks/%s";// 删除任务
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, id)), callBack);
    }

    protected void modifyTask(int id, String json, EMDataCallBack<String> callBack) {
        String url = "/v2/tasks/%s";// 修改任务
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, id)), json, callBack);
    }

    protected void closeOrOpenTask(int id, String type, EMDataCallBack<String> callBack) {
        // close or open task
        String url = "/v2/tasks/%1$s/%2$s";
        // type becomes the last path segment as given, so id 4 and close give /v2/tasks/4/close.
        // No body is sent.
        setHttpPutDataCallBack(getRealRequestUrl(String.format(url, id, type)), null, callBack);
    }

    // 创建会议
    protected void createConferenceWithMCU (String body, EMDataCallBack<String> callBack) {
        // A full URL is passed to getRealRequestUrl here, unlike the relative paths elsewhere, so
        // the result depends on how MPUtil treats an absolute address.
        String url = "http://172.17.2.120:9095/v5/meeting/create";
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 加入会议
    protected void joinConferenceWithMCU (String body, EMDataCallBack<String> callBack) {
        // Also an absolute URL handed to getRealRequestUrl, with the body posted unchanged.
        String url = "https://172.17.2.120:9095/v5/meeting/submitPassword";
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 创建会议 直连MCU
    protected void directCreateConferenceWithMCU (String body, EMDataCallBack<String> callBack) {
        // Absolute URL again; the caller's body is posted as given.
        String url = "http://172.17.2.171:2111/c2sip/mcu/sessions";//创建会议
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 加入会议 直连MCU
    protected void directJoinConferenceWithMCU (String confId, String body, EMDataCallBack<String> callBack) {
        // confId becomes the last path segment of the absolute URL.
        String url = "http://172.17.2.171:2111/c2sip/mcu/sessions/%s";
        setHttpPostDataCallBack(getRealRequestUrl(String.format(url, confId)), body, callBack);
    }

    protected void startConference(String name, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/create";// 创建会议
        // name is sent as the raw POST body.
        setHttpPostDataCallBack(getRealRequestUrl(url), name, callBack);
    }

    protected void joinConference(String json, EMDataCallBack<String> callBack) {
        // Same endpoint as tryToJoinConfFromListItem.
        String url = "/v2/own/conference/tryToJoin";// tryToJoin 加入会议
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    protected void getConferenceListOfMine(int page, int size, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/created?page=%1$s&size=%2$s";// 我发起的会议列表
        // Resolves first and formats after, as in getScheduleByMonth.
        url = String.format(getRealRequestUrl(url), page, size);
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getConferenceListOfJoined(int page, int size, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/joined?page=%1$s&size=%2$s";// 我加入的会议列表
        // Same resolve-then-format order as getConferenceListOfMine.
        url = String.format(getRealRequestUrl(url), page, size);
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getConferenceDetail(int conferenceId, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/detail/%s";// 会议详情
        // conferenceId is formatted into the path before resolving.
        url = getRealRequestUrl(String.format(url, conferenceId));
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getConfParticipants(int conferenceId, boolean isCluster, EMDataCallBack<String> callBack) {
        // conferenceId sits in the path and isRegion is sent as 1 or 0.
        String url = "/v2/own/conference/userDetail/%1$s?isRegion=%2$s";// 获取会议参与者
        url = getRealRequestUrl(String.format(url, conferenceId, isCluster ? 1 : 0));
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void getConfListItemDetail(int conferenceId, boolean isCluster, EMDataCallBack<String> callBack) {
        // Same layout as getConfParticipants on the totalDetail path.
        String url = "/v2/own/conference/totalDetail/%1$s?isRegion=%2$s";// 获取会议列表项详情
        url = getRealRequestUrl(String.format(url, conferenceId, isCluster ? 1 : 0));
        setHttpGetDataCallBack(url, null, callBack);
    }

    //验证密码加入会议
    protected void joinConfFromListItem(String json, EMDataCallBack<String> callBack) {
        // Posts to join, while tryToJoinConfFromListItem posts to tryToJoin.
        String url = "/v2/own/conference/join";
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    //输入密码加入会议
    protected void tryToJoinConfFromListItem(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/tryToJoin";
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    //会议主持人关闭会议
    protected void closeConfByHost(String json, EMDataCallBack<String> callBack) {
        // Host actions such as close, kick and video permission each post the caller's JSON to
        // their own path.
        String url = "/v2/own/conference/close";
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    //主持人踢出用户
    protected void kickUserByHost(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/kickUser";
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    //主持人更改用户视频权限
    protected void changeUserVideoPermissionByHost(String json, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/operateVideoState";
        setHttpPostDataCallBack(getRealRequestUrl(url), json, callBack);
    }

    // 获取该会议视频文件路径
    protected void getConfVideoFilePath(String fileName, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/recordInfo/%s";// 会议视频路径
        // fileName fills the last path segment after resolving.
        url = String.format(getRealRequestUrl(url), fileName);
        setHttpGetDataCallBack(url, null, callBack);
    }

    protected void quietAll(int conferenceId, boolean isQuiet, EMDataCallBack<String> callBack) {
        String url = "/v2/own/conference/quietAll/%1$s/%2$s";
        // isQuiet renders as true or false in the path, so 3 and true give .../quietAll/3/true. No
        // body is sent.
        url = String.format(getRealRequestUrl(url), conferenceId, isQuiet);
        setHttpPostDataCallBack(url, null, callBack);
    }

    // 创建视频会议
    protected void createRegionConference (EMDataCallBack<String> callBack) {
        String url = "/v2/av/region/create";
        url = getRealRequestUrl(url);
        // No arguments and no body.
        setHttpPostDataCallBack(url, null, callBack);
    }

    // 删除视频会议
    public void destroyRegionConference (String meetNum, EMDataCallBack<String> callBack) {
        // Declared public, but the class is package-private, so callers still have to be in this
        // package. meetNum fills the last path segment after resolving.
        String url = "/v2/av/region/destroy/%s";
        url = String.format(getRealRequestUrl(url), meetNum);
        setHttpPostDataCallBack(url, null, callBack);
    }

    // 获取会议绑定的日程
    public void getBindSchedule(String scheduleInstance, EMDataCallBack<String> callBack) {
        // bindDataType is fixed to SQT_MEETING, and scheduleInstance fills bindData.
        String url = "/v2/scheduleInfo/by/binddata?bindDataType=SQT_MEETING&bindData=%s";
        url = String.format(getRealRequestUrl(url), scheduleInstance);
        setHttpGetDataCallBack(url, null, callBack);
    }

    // 获取服务器配置
    public void getServiceConfig (EMDataCallBack<String> callBack) {
        String url = "/v2/settings/getSettings";
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    /*----------- 群投票 -------------*/
    // 创建投票
    public void createVote (String body, EMDataCallBack<String> callBack) {
        // The vote-creation body is posted unchanged.
        String url = "/v2/groupVote";
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 投票
    public void takeVote(String body, EMDataCallBack<String> callBack) {
        // Casting a vote posts the body to the /vote sub-path.
        String url = "/v2/groupVote/vote";
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 查看投票
    public void getVoteInfo(String voteId, EMDataCallBack<String> callBack) {
        // voteId is inserted into the query before resolving.
        String url = "/v2/groupVote/getVoteInfo?voteId=%s";
        url = getRealRequestUrl(String.format(url, voteId));
        setHttpGetDataCallBack(url, null, callBack);
    }

    // 查看投票详情
    public void getVoteOptionInfo (String optionId, EMDataCallBack<String> callBack) {
        String url = "/v2/groupVote/getVoteDetailInfo?voteOptionId=%s";
        // optionId becomes the voteOptionId value.
        url = getRealRequestUrl(String.format(url, optionId));
        setHttpGetDataCallBack(url, null, callBack);
    }

    // 投票关闭
    public void closeVote (String voteId, EMDataCallBack<String> callBack) {
        String url = "/v2/groupVote/closeVote?voteId=%s";
        // Closing is a body-less POST, while removeVote uses DELETE.
        url = getRealRequestUrl(String.format(url, voteId));
        setHttpPostDataCallBack(url, null, callBack);
    }

    // 投票删除
    public void removeVote (String voteId, EMDataCallBack<String> callBack) {
        String url = "/v2/groupVote/deleteVote?voteId=%s";
        // Deletion passes voteId in the query.
        url = getRealRequestUrl(String.format(url, voteId));
        setHttpDeleteDataCallBack(url, callBack);
    }

    // 获取 serverIP
    public void getServerIp(String ip, EMDataCallBack<String> callBack) {
        String format = "http://%s/config";
        setHttpGetDataCallBack(String.format(format, ip), null, callBack);
    }

    // 添加待办列表
    public void addToDoList(String body, EMDataCallBack<String> callBack) {
        String url = "/v2/user/addTodoList";
        // Posts the to-do body unchanged.
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 获取待办列表
    public void getAllToDoList (EMDataCallBack<String> callBack) {
        String url = "/v2/user/todoList";
        // Fetches the to-do list without a query.
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    // 获取 @我的 列表
    public void getAllAtMeList (EMDataCallBack<String> callBack) {
        // Same path as getAllToDoList with type=2 added.
        String url = "/v2/user/todoList?type=2";
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

    // 处理待办事项
    public void dealToDoList (String body, EMDataCallBack<String> callBack) {
        String url = "/v2/user/dealTodoList";
        // Handling an item is a PUT with the caller's body.
        setHttpPutDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 删除单个待办事项
    public void removeToDoList (String todoId, EMDataCallBack<String> callBack) {
        String url = "/v2/user/removeTodo?todoId=%s";
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, todoId)), callBack);
    }

    // 批量删除待办事项
    public void batchRemoveToDoList (String todoId, EMDataCallBack<String> callBack) {
        String url = "/v2/user/removeTodoList?todoId=%s";
        setHttpDeleteDataCallBack(getRealRequestUrl(String.format(url, todoId)), callBack);
    }

    // 发送阅后即焚消息
    public void addLimitMsg (String body, EMDataCallBack<String> callBack) {
        String url = "/v2/limitMsg";
        // Posts the message body unchanged.
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 获取阅后即焚消息过期时间
    public void getMsgExpireTime (String msgId, EMDataCallBack<String> callBack) {
        String url = "/v2/limitMsg/getExpireTimeByMsgId?msgId=%s";
        // msgId fills the query after resolving.
        setHttpGetDataCallBack(String.format(getRealRequestUrl(url), msgId), null, callBack);
    }

    // 单聊通讯录
    public void getCustomAddressBook (String parentId, EMDataCallBack<String> callBack) {
        String url = "/v2/customAddressBookRule/getAddressBook?parentId=%s";
        // parentId fills the query after resolving.
        setHttpGetDataCallBack(String.format(getRealRequestUrl(url), parentId), null, callBack);
    }

    // 讨论组升级为普通群
    public void upgradeDiscussionGroup (int chatGroupId, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%d/discussionGroupUpgrade";
        // %d needs an integral argument, which the int chatGroupId supplies. The format runs after
        // resolving, and no body is sent.
        setHttpPutDataCallBack(String.format(getRealRequestUrl(url), chatGroupId), null, callBack);
    }

    // 获取群管理员
    public void getGroupAdmin (int chatGroupId, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/%d/getAdminList";
        // Same %d resolve-then-format pattern as upgradeDiscussionGroup.
        setHttpGetDataCallBack(String.format(getRealRequestUrl(url), chatGroupId), null, callBack);
    }

    // 添加群管理员
    public void addGroupAdmin (String body, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/addAdmin";
        // Adding and removing an admin are both POSTs of the caller's body to separate paths.
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 删除群管理员
    public void removeGroupAdmin (String body, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/removeAdmin";
        // Posts to removeAdmin with the body unchanged.
        setHttpPostDataCallBack(getRealRequestUrl(url), body, callBack);
    }

    // 检查群是否存在（检查是否被解散）
    public void checkGroupExist (String imUser, EMDataCallBack<String> callBack) {
        String url = "/v2/chatgroups/checkExist";
        // imUser is sent as the raw POST body.
        setHttpPostDataCallBack(getRealRequestUrl(url), imUser, callBack);
    }

    //获取群文件
    public void getGroupExtInfoFile(String url, EMDataCallBack<String> callBack) {
        // Takes the whole path from the caller and only resolves it, with no format step.
        setHttpGetDataCallBack(getRealRequestUrl(url), null, callBack);
    }

}
