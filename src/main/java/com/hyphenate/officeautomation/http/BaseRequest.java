package com.hyphenate.officeautomation.http;

import com.hyphenate.mp.MPClient;
import com.hyphenate.officeautomation.domain.MPUserEntity;

/** Values of the signed-in user that requests to the app server carry. */
public class BaseRequest {

    /** The signed-in user's tenant (company), or 0 while nobody is signed in. */
    public static int getTenantId() {
        MPUserEntity user = MPClient.get().getCurrentUser();
        return user == null ? 0 : user.getTenantId();
    }
}
