/*
 * Bridges meeting-reminder callbacks to the call screen. A join request is logged and passed to
 * the activity's joinMeeting without using the meeting argument, and ignore does nothing.
 */
package frtc.sdk.ui.call;

import frtc.sdk.IMeetingReminderListener;
import frtc.sdk.ScheduledMeeting;
import frtc.sdk.log.Log;

class MeetingReminderAdapter implements IMeetingReminderListener {
    final CallActivity activity;

    MeetingReminderAdapter(CallActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onJoinMeetingCallback(ScheduledMeeting meeting) {
        Log.d(CallActivity.TAG, "onJoinMeetingCallback");
        activity.joinMeeting();
    }

    @Override
    public void onIgnoreCallback() {
    }
}
