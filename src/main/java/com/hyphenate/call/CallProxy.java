/*
 * Forwards each call event from the service layer to the single listener registered through
 * setCallListener, using one instance created when the class loads. Every callback checks for a
 * listener first, so events that arrive while none is set are dropped. Setting a new listener
 * replaces the old one.
 */
package com.hyphenate.call;

import java.util.List;

/**
 * 服务层回调给业务层
 */
public class CallProxy implements ICallListener {

    /**
     * Holds at most one listener. While it is null, events are discarded.
     */
    private ICallListener mICallListener;

    /**
     * Built eagerly, so getInstance never returns null and needs no lock.
     */
    private static CallProxy instance = new CallProxy();

    public static CallProxy getInstance() {
        return instance;
    }

    /**
     * Passing null stops forwarding. There is no list of listeners, so a second caller displaces
     * the first.
     */
    public void setCallListener(ICallListener iCallListener) {
        mICallListener = iCallListener;
    }

    /**
     * Each override passes its arguments through unchanged; the proxy adds no state or filtering.
     */
    @Override
    public void onCallEnd(CallSession session, int reason, String errorMessage) {
        if (null != mICallListener) {
            mICallListener.onCallEnd(session, reason, errorMessage);
        }
    }

    @Override
    public void onCallConnected(CallSession session, CallSession.CallUserProfile userProfile) {
        if (null != mICallListener) {
            mICallListener.onCallConnected(session, userProfile);
        }
    }

    @Override
    public void onCallOutgoing(CallSession session, CallSession.CallUserProfile profile) {
        if (null != mICallListener) {
            mICallListener.onCallOutgoing(session, profile);
        }
    }

    @Override
    public void onRemoteUserRinging(String uin) {
        if (null != mICallListener) {
            mICallListener.onRemoteUserRinging(uin);
        }
    }

    @Override
    public void onRemoteUserJoined(String member, int status, CallSession.CallUserProfile userProfile) {
        if (null != mICallListener) {
            mICallListener.onRemoteUserJoined(member, status, userProfile);
        }
    }

    @Override
    public void onRemoteUserInvited(int status) {
        if (null != mICallListener) {
            mICallListener.onRemoteUserInvited(status);
        }
    }

    @Override
    public void onRemoteUserLeft(String member, String reason) {
        if (null != mICallListener) {
            mICallListener.onRemoteUserLeft(member, reason);
        }
    }

    @Override
    public void onStreamUpdate(CallSession.CallUserProfile userProfile) {
        if (null != mICallListener) {
            mICallListener.onStreamUpdate(userProfile);
        }
    }

    @Override
    public void onMediaTypeChanged(int type) {
        if (null != mICallListener) {
            mICallListener.onMediaTypeChanged(type);
        }
    }

    @Override
    public void onSpeakers(List<String> members) {
        if (null != mICallListener) {
            mICallListener.onSpeakers(members);
        }
    }

    @Override
    public void onError(int error) {
        if (null != mICallListener) {
            mICallListener.onError(error);
        }
    }
}
