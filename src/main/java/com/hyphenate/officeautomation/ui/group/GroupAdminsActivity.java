/*
 * The admin list of one group: each hook maps to the server's get, add and remove admin requests.
 */
package com.hyphenate.officeautomation.ui.group;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import java.util.Collections;
import java.util.List;

/** The group's admins, which its owner adds and removes. */
public class GroupAdminsActivity extends GroupUsersActivity {

    @Override
    protected int title() {
        return R.string.group_admins;
    }

    @Override
    protected void load(EMDataCallBack<String> callBack) {
        // Loads the group's admins into the shared list screen.
        EMAPIManager.getInstance().getGroupAdmin(groupEntity.getId(), callBack);
    }

    @Override
    protected void add(List<Integer> userIds, EMDataCallBack<String> callBack) {
        EMAPIManager.getInstance().addGroupAdmin(body(userIds), callBack);
    }

    @Override
    protected void remove(int userId, EMDataCallBack<String> callBack) {
        // The add request takes a list, so a single removal is sent as a one-id list in the same
        // body format.
        EMAPIManager.getInstance().removeGroupAdmin(body(Collections.singletonList(userId)), callBack);
    }
}
