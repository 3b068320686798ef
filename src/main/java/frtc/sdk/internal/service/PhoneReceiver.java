/*
 * Follows the phone's call state from broadcasts and tells a CallStateListener when a phone call
 * starts or ends. It calls handlePhoneCall(true) once when the state first becomes ringing or
 * off-hook, and handlePhoneCall(false) once on return to idle. The offHooked flag keeps repeated
 * broadcasts from reporting the same change twice. Outgoing-call broadcasts are only logged.
 */
package frtc.sdk.internal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import frtc.sdk.internal.audio.CallStateListener;
import frtc.sdk.log.Log;

public class PhoneReceiver extends BroadcastReceiver
{
  private final String logTag = PhoneReceiver.class.toString();
  CallStateListener listener = null;
  /**
   * True from the first ringing or off-hook state until the next idle state.
   */
  boolean offHooked = false;

  public PhoneReceiver(CallStateListener paramAudioManager) {
    this.listener = paramAudioManager;
  }

  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
    {
      Log.i(this.logTag, "new outgoing call");
    }
    else {
      TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      Log.i(this.logTag, "current phone call state is " + telMgr.getCallState() + " m_bOffHooked = " + this.offHooked);
      switch (telMgr.getCallState())
      {
      case 1:
      case 2:
        // A later ringing or off-hook broadcast while already flagged returns without notifying,
        // so ringing followed by off-hook yields a single true notification.
        if (!this.offHooked)
        {
          this.offHooked = true;

          if (this.listener != null) {
            this.listener.handlePhoneCall(true);
          }
          break;
        }
        return;
      case 0:
        // Idle ends only a call that was marked active.
        if (this.offHooked == true) {
          this.offHooked = false;

          if (this.listener != null) {
            this.listener.handlePhoneCall(false);
          }
        }

        break;
      }
    }
  }
}
