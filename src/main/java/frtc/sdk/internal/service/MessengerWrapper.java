/*
 * Wraps a Messenger built from a service binder and turns each app-level request into a Message
 * with a what code. The arguments ride as a Parcelable or HashMap under the shared data key, or as
 * a value in obj. AppMessageDispatcher on the service side reads those codes and keys, so each
 * code and key here must match its case there. Every request goes through send, which logs and
 * returns false if the remote call throws RemoteException.
 */
package frtc.sdk.internal.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import frtc.sdk.internal.jni.support.MakeCallParam;
import frtc.sdk.internal.jni.support.NoiseBlock;
import frtc.sdk.log.Log;

import java.util.HashMap;

public class MessengerWrapper
{
  private Messenger messenger;

  public MessengerWrapper(IBinder binder)
  {
    this.messenger = new Messenger(binder);
  }

  /**
   * Returns true once the message is handed to the Messenger; a RemoteException, for example from
   * a binder whose process has died, is logged and yields false.
   */
  public boolean send(Message msg) {
    try {
      this.messenger.send(msg);
      return true;
    } catch (RemoteException e) {
      Log.e("MessengerWrapper", "send message failed" + e);
    }return false;
  }

  public boolean registerClient(Messenger who)
  {
    // replyTo carries the client Messenger that the dispatcher adds as a listener; no bundle data
    // is needed.
    Message msg = Message.obtain();
    msg.what = -1;
    msg.replyTo = who;

    return send(msg);
  }

  public boolean unregisterClient(Messenger who) {
    Message msg = Message.obtain();
    msg.what = -2;
    msg.replyTo = who;

    return send(msg);
  }

  public void requestSdkVersion() {
    Message msg = Message.obtain();
    msg.what = 1701;
    send(msg);
  }

  public boolean makeCall(MakeCallParam param) {
    Message msg = Message.obtain();
    msg.what = 1000;

    // getData creates the Bundle when the message has none, so the parcel is stored into it
    // directly and setData puts back that same bundle.
    Bundle data = msg.getData();
    data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", param);
    msg.setData(data);
    return send(msg);
  }

  public void leaveMeeting() {
    Log.d("MessengerWrapper", "leaveMeeting:");
    Message msg = Message.obtain();
    // No CallInfo is attached, so the dispatcher passes a null argument to dropCall.
    msg.what = 1001;
    send(msg);
  }

  public void enableNoiseBlock(boolean enable) {
    Message msg = Message.obtain();
    msg.what = 1601;
    // The boolean becomes 1 or 0 in NoiseBlock; the dispatcher treats any value above zero as
    // enabled.
    NoiseBlock param = new NoiseBlock(enable ? 1 : 0);
    msg.getData().putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", param);
    send(msg);
  }

  public void muteRemotePeopleVideo(boolean value) {
    Message msg = Message.obtain();
    msg.what = 1901;
    // The Boolean rides in obj; the dispatcher wraps it under the muted key before JSON
    // conversion.
    msg.obj = Boolean.valueOf(value);
    send(msg);
  }

  public void muteLocalVideo(boolean value) {
    Message msg = Message.obtain();
    msg.what = 1031;
    msg.obj = Boolean.valueOf(value);
    send(msg);
  }

  public void muteLocalAudio(boolean value) {
    Message msg = Message.obtain();
    msg.what = 1032;
    // Unlike video mute, audio mute sends a ready JSON string, so true gives { "user_audio_mute":
    // true }.
    msg.obj = new String("{ \"user_audio_mute\": " + String.valueOf(value) + " }");
    send(msg);
  }

  public void sendDelayedMakeCall() {
    Log.d("MessengerWrapper", "makeCallDelay");
    Message msg = Message.obtain();
    msg.what = 1035;
    send(msg);
  }

  public void startUploadLogs(String contentType, String docId, int logSize)
  {
    Log.d("MessengerWrapper", "startUploadLogs");
    Message msg = Message.obtain();
    msg.what = 1706;

    // metaData, fileName and fileCount are the keys the SDK's startUploadLogs receives; the
    // resulting transaction id comes back as code 1707.
    HashMap props = new HashMap(3);
    props.put("metaData", contentType);
    props.put("fileName", docId);
    props.put("fileCount", Integer.valueOf(logSize));

    msg.getData().putSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", props);
    send(msg);
  }

  public void startSendContent() {
    Log.d("MessengerWrapper", "FRTCService startSendContent");
    Message msg = Message.obtain();
    msg.what = 1801;
    send(msg);
  }

  public void stopSendContent() {
    Log.d("MessengerWrapper", "FRTCService stopSendContent");
    Message msg = Message.obtain();
    msg.what = 1802;
    send(msg);
  }

  public void sendMuteState(boolean muteAudio, boolean muteVideo) {
    Message msg = Message.obtain();
    msg.what = 1337;

    // Both flags travel as one map, which the dispatcher forwards to sendMuteStateReport.
    HashMap props = new HashMap(2);
    props.put("muteAudio", Boolean.valueOf(muteAudio));
    props.put("muteVideo", Boolean.valueOf(muteVideo));
    msg.getData().putSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", props);
    send(msg);
  }

  public void startTimer(int id, int expire, boolean isPeriodic)
  {
    Message msg = Message.obtain();
    msg.what = 1703;

    // Timer id, duration and periodic flag go as one map to startTimer; stopTimer needs only the
    // same id.
    HashMap props = new HashMap(3);
    props.put("timerID", Integer.valueOf(id));
    props.put("duration", Integer.valueOf(expire));
    props.put("periodic", Boolean.valueOf(isPeriodic));
    msg.getData().putSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", props);
    send(msg);
  }

  public void stopTimer(int id) {
    Message msg = Message.obtain();
    msg.what = 1704;

    HashMap props = new HashMap(1);
    props.put("timerID", Integer.valueOf(id));
    msg.getData().putSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", props);
    send(msg);
  }

  public void setPasscodeResponse(String passcode) {
    Message msg = Message.obtain();
    msg.what = 1313;

    HashMap props = new HashMap(1);
    props.put("svc_passcode_input", passcode);
    msg.getData().putSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", props);
    send(msg);
  }

  public void getUploadStatus(int transID, int fileType) {
    Message msg = Message.obtain();
    msg.what = 1709;

    // transId and fileType are passed to getUploadStatus; a parsed status comes back as code 1710.
    HashMap props = new HashMap(1);
    props.put("transId", Integer.valueOf(transID));
    props.put("fileType", Integer.valueOf(fileType));
    msg.getData().putSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", props);
    send(msg);
  }

  public void cancelUploadLogs(int transID) {
    Message msg = Message.obtain();
    msg.what = 1708;

    HashMap props = new HashMap(1);
    // The dispatcher answers with code 1711 once the SDK call returns, whatever its reply.
    props.put("transId", Integer.valueOf(transID));
    msg.getData().putSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", props);
    send(msg);
  }
}
