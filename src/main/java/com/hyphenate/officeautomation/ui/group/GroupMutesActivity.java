/*
 * The muted-member list of one group, built on the shared list screen. Loading asks for at most
 * 500 members, and adding mutes every picked member in one request.
 */
package com.hyphenate.officeautomation.ui.group;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import java.util.List;

/** The group's muted members, which its owner and admins mute and unmute. */
public class GroupMutesActivity extends GroupUsersActivity {

    @Override
    protected int title() {
        return R.string.group_mutes;
    }

    @Override
    protected void load(EMDataCallBack<String> callBack) {
        // Only the first page of up to 500 members is asked for, so larger mute lists are cut off.
        EMAPIManager.getInstance().getMuteGroupMembers(groupEntity.getId(), "page=0&size=500", callBack);
    }

    @Override
    protected void add(List<Integer> userIds, EMDataCallBack<String> callBack) {
        EMAPIManager.getInstance().muteGroupMembers(groupEntity.getId(), body(userIds), callBack);
    }

    @Override
    protected void remove(int userId, EMDataCallBack<String> callBack) {
        // Unmutes one member by id; the false flag is passed through as given.
        EMAPIManager.getInstance().unMuteGroupMember(groupEntity.getId(), userId, false, callBack);
    }
}
