package com.hyphenate.officeautomation.http;

import com.hyphenate.mp.MPClient;
import com.hyphenate.officeautomation.domain.MPUserEntity;

/** The signed-in user's ids that requests carry; 0 while no one is signed in. */
public class BaseRequest {

    public static int getUserId() {
        MPUserEntity user = MPClient.get().getCurrentUser();
        return user == null ? 0 : user.getId();
    }

    public static int getTenantId() {
        MPUserEntity user = MPClient.get().getCurrentUser();
        return user == null ? 0 : user.getTenantId();
    }

    /** The user's company: the tenant. */
    public static int getCompanyId() {
        return getTenantId();
    }
}
