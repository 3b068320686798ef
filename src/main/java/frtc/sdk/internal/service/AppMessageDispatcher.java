/*
 * Runs on a handler thread and turns each incoming Message, keyed by its what code, into an action
 * on the FRTCService. That action is one of: registering or removing reply Messengers, queuing
 * call parameters, or calling sendToSdk with a command name and a JSON argument string. Arguments
 * arrive either in the message bundle under one shared data key or in msg.obj, matching how
 * MessengerWrapper builds them. For statistics, the version and log uploads, the result is wrapped
 * in a new Message and handed to target.dispatchMessage. Codes not listed fall through the switch
 * and are ignored.
 */
package frtc.sdk.internal.service;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import frtc.sdk.NoiseBlockParam;
import frtc.sdk.internal.jni.support.CallInfo;
import frtc.sdk.internal.jni.support.MakeCallParam;
import frtc.sdk.internal.jni.support.NoiseBlock;
import frtc.sdk.internal.model.ChannelStatList;
import frtc.sdk.internal.model.UploadLogsRsp;
import frtc.sdk.internal.model.UploadLogsStatus;
import frtc.sdk.log.Log;
import frtc.sdk.util.JSONUtil;
import frtc.sdk.util.ThreadMessageHandler;
import frtc.sdk.view.SvcLayoutUpdateRequest;

import java.util.HashMap;

public class AppMessageDispatcher extends ThreadMessageHandler<FRTCService>
{
  public AppMessageDispatcher(HandlerThread mainLooper, FRTCService session)
  {
    super(mainLooper, session);
  }

  @Override
  public void dispatchMessage(FRTCService target, Message msg)
  {
    switch (msg.what) {
    // Codes -1 and -2 treat replyTo as the client Messenger, as set by
    // MessengerWrapper.registerClient and unregisterClient.
    case -1:
      target.addListener(msg.replyTo);
      break;
    case -2:
      target.removeListener(msg.replyTo);
      break;
    case 1000:
    {
      // Call parameters are queued on the service rather than sent to the SDK here.
      MakeCallParam param = (MakeCallParam)msg.getData().getParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
      target.queueCallParam(param);
      break;
    }
    case 1001:
      // MessengerWrapper.leaveMeeting sends 1001 with no data, so on that path callInfo is null
      // and dropCall gets a null argument.
      CallInfo callInfo = (CallInfo)msg.getData().getParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
      target.sendToSdk("dropCall", callInfo != null ? JSONUtil.toJson(callInfo) : null);
      break;
    case 1005:
      String statistics = target.sendToSdk("getStatistics", null);
      // A null or empty statistics reply ends the case with nothing dispatched.
      if ((statistics == null) || (statistics.isEmpty())) {
        break;
      }
      // The raw JSON goes out first as code 1500, then the parsed ChannelStatList as code 1005, so
      // listeners can receive both forms of the same statistics.
      Message msgStats_old = Message.obtain();
      msgStats_old.what = 1500;
      Bundle bundleStats_old = new Bundle();
      bundleStats_old.putString("frtc.sdk.internal.model.SDKMsg.Keys.DATA", statistics);
      msgStats_old.setData(bundleStats_old);
      target.dispatchMessage(msgStats_old);

      // If the JSON does not parse, only the raw 1500 message has gone out and an error is logged.
      ChannelStatList statsList = (ChannelStatList)JSONUtil.toObject(statistics, ChannelStatList.class);
      if (statsList != null) {
        Message msgStats = Message.obtain();
        msgStats.what = 1005;
        Bundle bundleStats = new Bundle();
        bundleStats.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", statsList);
        msgStats.setData(bundleStats);
        target.dispatchMessage(msgStats);
      } else {
        Log.e("AppMessageDispatcher", "args is null!");
      }break;
    case 1012:
      target.sendStatusIfReady();
      break;
    case 1035:
      target.retryMakeCall();
      break;
    case 1087:
      // This code takes its request from msg.obj, not the bundle, so a sender must set obj.
      SvcLayoutUpdateRequest updReq = (SvcLayoutUpdateRequest)msg.obj;
      String updateArgs = JSONUtil.toJson(updReq);
      target.sendToSdk("updateLayout", updateArgs);
      break;
    case 1313:
      if (msg.getData() != null)
      {
        HashMap passcode = (HashMap)msg.getData().getSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        target.sendToSdk("setPasscodeResponse", JSONUtil.toJson(passcode));
      }
      break;
    case 1337:
      if (msg.getData() != null)
      {
        HashMap muteStates = (HashMap)msg.getData().getSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        target.sendToSdk("sendMuteStateReport", JSONUtil.toJson(muteStates));
      }
      break;
    case 1503:
      if (msg.getData() != null) {
        // Code 1503 reads a plain passcode under its own key and wraps it in the same
        // svc_passcode_input map that MessengerWrapper.setPasscodeResponse builds, so both paths
        // reach setPasscodeResponse in one shape.
        String passcode = msg.getData().getString("testMeetingPasscode");
        HashMap params = new HashMap(1);
        params.put("svc_passcode_input", passcode);
        target.sendToSdk("setPasscodeResponse", JSONUtil.toJson(params));
      }
      break;
    case 1601:
      if (msg.getData() != null) {
        NoiseBlock block = (NoiseBlock)msg.getData().getParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        NoiseBlockParam param = new NoiseBlockParam();
        // Any enabled value above zero means on; MessengerWrapper.enableNoiseBlock sends 1 or 0.
        param.setEnabled(block.enabled <= 0 ? false : true);
        target.sendToSdk("enableNoiseBlock", JSONUtil.toJson(param));
      }
      break;
    case 1701:
      String sdkVersion = target.sendToSdk("getSdkVersion", null);
      // Only a non-empty version string is passed back, as code 1702.
      if ((sdkVersion == null) || (sdkVersion.isEmpty())) {
        break;
      }

      Message msgVer = Message.obtain();
      msgVer.what = 1702;
      Bundle bundleVer = new Bundle();
      bundleVer.putString("frtc.sdk.internal.model.SDKMsg.Keys.DATA", sdkVersion);
      msgVer.setData(bundleVer);
      target.dispatchMessage(msgVer);
      break;
    case 1706:
      if (msg.getData() != null) {
        HashMap props = (HashMap)msg.getData().getSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        String rspJson = target.sendToSdk("startUploadLogs", JSONUtil.toJson(props));
        Log.d("AppMessageDispatcher", "START_UPLOAD_LOGS result :" + rspJson);

        // The reply is parsed before it is checked; a null or empty reply or a failed parse ends
        // the case with no 1707 message. Only the transaction id is forwarded, so a reply with
        // transID 7 yields a 1707 message holding transId 7.
        UploadLogsRsp rsp = (UploadLogsRsp)JSONUtil.toObject(rspJson, UploadLogsRsp.class);
        if ((rspJson == null) || (rspJson.isEmpty()) || (rsp == null)) {
          break;
        }

        Message strRspMsg = Message.obtain();
        strRspMsg.what = 1707;
        Bundle strRspBundle = new Bundle();
        strRspBundle.putInt("transId", rsp.getTransID());
        strRspMsg.setData(strRspBundle);
        target.dispatchMessage(strRspMsg);
      }

      break;
    case 1709:
      if (msg.getData() != null) {
        HashMap props = (HashMap)msg.getData().getSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        String rspJson = target.sendToSdk("getUploadStatus", JSONUtil.toJson(props));
        Log.d("AppMessageDispatcher", "GET_UPLOAD_STATUS result :" + rspJson);
        if ((rspJson == null) || (rspJson.isEmpty())) {
          break;
        }

        // A parsed status goes out as code 1710; a failed parse is only logged.
        UploadLogsStatus status = (UploadLogsStatus)JSONUtil.toObject(rspJson, UploadLogsStatus.class);
        if (status != null) {
          Message statusRspMsg = Message.obtain();
          statusRspMsg.what = 1710;
          Bundle strRspBundle = new Bundle();
          strRspBundle.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", status);
          statusRspMsg.setData(strRspBundle);
          target.dispatchMessage(statusRspMsg);
        } else {
          Log.e("AppMessageDispatcher", "args is null!");
        }
      }break;
    case 1708:
      if (msg.getData() != null) {
        HashMap props = (HashMap)msg.getData().getSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        String rspJson = target.sendToSdk("cancelUploadLogs", JSONUtil.toJson(props));
        Log.d("AppMessageDispatcher", "CANCEL_UPLOAD_LOGS result :" + rspJson);

        // Code 1711 is dispatched with no data whatever cancelUploadLogs returned, since its reply
        // is only logged.
        Message statusRspMsg = Message.obtain();
        statusRspMsg.what = 1711;
        target.dispatchMessage(statusRspMsg);
      }

      break;
    case 1703:
      if (msg.getData() != null) {
        HashMap props = (HashMap)msg.getData().getSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        target.sendToSdk("startTimer", JSONUtil.toJson(props));
      }
      break;
    case 1704:
      if(msg.getData() != null)
      {
        HashMap props = (HashMap) msg.getData().getSerializable("frtc.sdk.internal.model.SDKMsg.Keys.DATA");
        target.sendToSdk("stopTimer", JSONUtil.toJson(props));
      }
      break;
    case 1801:
      target.sendToSdk("startSendContent", null);
      break;
    case 1802:
      target.sendToSdk("stopSendContent", null);
      break;
    case 1031:
      // Video mute codes wrap the Boolean from msg.obj as a muted entry before JSON conversion,
      // while 1032 passes msg.obj through as an already built JSON string.
      HashMap vidMuteReq = new HashMap();
      vidMuteReq.put("muted", msg.obj);
      String vidMuteArgs = JSONUtil.toJson(vidMuteReq);
      target.sendToSdk("muteLocalVideo", vidMuteArgs);
      break;
    case 1032:
      String audMuteArgs = (String)msg.obj;
      target.sendToSdk("muteLocalAudio", audMuteArgs);
      break;
    case 1901:
      HashMap remoteVidMuteReq = new HashMap();
      remoteVidMuteReq.put("muted", msg.obj);
      String remoteVidMuteArgs = JSONUtil.toJson(remoteVidMuteReq);
      // As the last case it needs no break.
      target.sendToSdk("muteRemotePeopleVideo", remoteVidMuteArgs);
    }
  }
}
