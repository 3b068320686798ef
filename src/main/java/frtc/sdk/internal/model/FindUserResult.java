/*
 * Holds the same three values as FindUserResponse (page count, total size and user list) but
 * implements IResult, so it can be passed wherever that type is expected. The users list is kept
 * by reference, not copied.
 */
package frtc.sdk.internal.model;

import frtc.sdk.IResult;
import frtc.sdk.UserInfo;

import java.util.List;

public class FindUserResult implements IResult
{
    private int total_page_num;
    private int total_size;
    private List<UserInfo> users;

    public int getTotal_page_num() {
        return total_page_num;
    }

    public int getTotal_size() {
        return total_size;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setTotal_page_num(int total_page_num) {
        this.total_page_num = total_page_num;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }



}
