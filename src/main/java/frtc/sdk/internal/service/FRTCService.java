/*
 * Runs as an Android bound service that starts a native call SDK and turns each SDK event into an
 * android.os.Message. Events arrive through callService as an event name plus a JSON string. Each
 * one is parsed, packed into a Bundle or a Parcelable, and sent to every Messenger in the listener
 * list. Clients reach the service through the Messenger binder returned by onBind, whose handler
 * runs on a dedicated HandlerThread; requests go back to the SDK through sendToSdk. Connected and
 * disconnected call states start and stop two Timers: one averages battery temperature readings,
 * the other polls the SDK's received-packet counter. onCreate must finish first, because every
 * other path uses the fields it sets up.
 */
package frtc.sdk.internal.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import frtc.sdk.internal.jni.SdkApi;
import frtc.sdk.internal.jni.SdkApiImpl;
import frtc.sdk.internal.jni.support.AppStatus;
import frtc.sdk.internal.jni.support.CallState;
import frtc.sdk.internal.jni.support.CallStatus;
import frtc.sdk.internal.jni.support.ContentStatus;
import frtc.sdk.internal.jni.support.DevMuteParam;
import frtc.sdk.internal.jni.support.JoinMeetingCB;
import frtc.sdk.internal.jni.support.LecturerInfo;
import frtc.sdk.internal.jni.support.MakeCallParam;
import frtc.sdk.internal.jni.support.MeetingInfoNotify;
import frtc.sdk.internal.jni.support.UnmuteRequestNotify;
import frtc.sdk.internal.model.ActiveSpeakerNotify;
import frtc.sdk.internal.model.ParticipantChangeEvent;
import frtc.sdk.internal.model.SvcLayoutChangeEvent;
import frtc.sdk.log.Log;
import frtc.sdk.session.SessionManager;
import frtc.sdk.util.Consts;
import frtc.sdk.util.JSONUtil;
import frtc.sdk.util.ThreadMessageHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallService, and the instance is passed to SdkApiImpl in onCreate. callService is the
 * entry point through which SDK events reach this class.
 */
public class FRTCService extends Service implements CallService {
  private static final String TAG = "FRTCService";
  /**
   * Thresholds compared against the average of the temperature samples. The warning stage runs
   * first, and the critical stage is armed only after a warning alarm fires.
   */
  private static float warningTemperature = 43;
  private static float criticalTemperature = 47;
  /**
   * When true, callService drops every event and returns an empty string, and retryMakeCall sends
   * nothing.
   */
  private boolean sdkPaused = false;

  /**
   * Copy-on-write list, so dispatchMessage can remove a failing listener while iterating, and
   * addListener and removeListener can run from other threads during a dispatch.
   */
  private List<Messenger> listeners;
  private SdkApi sdkApi;
  /**
   * Set by queueCallParam and sent as JSON by retryMakeCall; it keeps its previous value when
   * queueCallParam declines a new one.
   */
  private MakeCallParam pendingCallParam;
  /**
   * Holds the last CallStatus from the SDK; sendMessage ships it as the payload, and
   * queueCallParam checks isIdle on it.
   */
  private AppStatus appStatus;
  private ThreadMessageHandler<FRTCService> messageHandler;
  private HandlerThread handlerThread;
  /**
   * Cleared when the call reaches either connected or disconnected; while it is true,
   * queueCallParam ignores new parameters.
   */
  private boolean callEstablishing;

  // 温度监控
  private Timer temperatureTimer = null;                                                      //监控电池温度，到达监控温度时用来调控变量temperatureLimit
  /**
   * The threshold the current monitor run alarms on; startTemperatureMonitor overwrites it on
   * every start.
   */
  private float temperatureLimit = warningTemperature;                                        //监控温度
  private ArrayList<Integer> temperatureSamples = new ArrayList<Integer>();                   //存放监控实时采集数据
  /**
   * Guards against restarting the monitor on a repeated connected report within one call; it is
   * reset on disconnect.
   */
  private boolean thermalMonitorStarted = false;

  // 丢包检测
  private Timer networkCheckTimer = null;
  /**
   * Number of consecutive 10-second polls in which the SDK's received-packet count did not grow;
   * any growth resets it to 0.
   */
  private int stallCount = 0;
  private long  lastArxCount = 0;
  private int maxStallCount = 6;

  private String deviceUuid;
  private Consts.LocalContentType localContentType = Consts.LocalContentType.no_content;
  private int reservedCount = 0;

  /**
   * The reading that each TemperatureMonitorTask tick appends to the sample window.
   */
  int temperatureReading;
  private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

  /**
   * Keeps a sliding window of up to 6 samples taken 30 seconds apart, which covers 3 minutes. It
   * alarms only once the window is full and its average is above temperatureLimit. Example:
   * samples 44, 44, 43, 44, 45, 44 sum to 264, giving an average of 44.0, which exceeds 43 and
   * fires a warning.
   */
  class TemperatureMonitorTask extends TimerTask {
    /**
     * Captures the timer that was current when the task was built. startTemperatureMonitor assigns
     * temperatureTimer before constructing the task, so owner is that timer.
     */
    private final Timer owner = temperatureTimer;
    @Override
    public void run() {
      // Uses the same lock as the synchronized start and stop methods. A tick that is already
      // running when the timer is stopped or replaced sees a different temperatureTimer and
      // returns without sampling.
      synchronized (FRTCService.this) {
      if (temperatureTimer != owner) {
        return;
      }
      int temp = 0;
      float tempAvg = 0;
      int tempSamplesSize = temperatureSamples.size();
      // Drops the oldest sample before adding a new one, so the window never exceeds 6 entries.
      if(tempSamplesSize >= 6) {
        // ArrayList里面只保存最近3分钟的采样值
        temperatureSamples.remove(0);
      }
      temperatureSamples.add(temperatureReading);
      for(int i=0; i< temperatureSamples.size(); i++) {
	temp += temperatureSamples.get(i);
      }
      // Float division; the add just above makes the size at least 1, so the divisor is never
      // zero.
      tempAvg = (float)temp / temperatureSamples.size();
      // A full window is required, so the earliest alarm comes on the sixth tick: the initial
      // delay plus 5 × 30 s.
      if((tempAvg > temperatureLimit) && (temperatureSamples.size()>= 6)) {//3分钟触发报警，6次
        onBatteryOverHeat(temperatureLimit);
        // After the warning stage fires, the monitor is restarted against the critical threshold
        // with a fresh 5-minute delay and an empty window. Stopping first is required, because
        // start does nothing while a timer exists. The new timer makes this task's owner check
        // fail on any later tick.
        if(temperatureLimit == warningTemperature) {
          stopTemperatureMonitor();
          startTemperatureMonitor(5 * 60 * 1000, criticalTemperature);//五分钟触发严重
        } else {
          // After the critical alarm, monitoring ends for the rest of the call; only the next
          // connected state rearms it.
          stopTemperatureMonitor();
        }}
      }
    }}

  /**
   * Polls the SDK for its received-packet count. Example: counts of 100, 100, 100 on the first
   * three polls give stallCount 0, then 1, then 2, because the first poll compares against the
   * reset value 0.
   */
  class NetworkCheckTask extends TimerTask {
    @Override
    public void run() {
      // Returns an empty string once sdkApi is null; the JSONObject constructor then throws
      // JSONException, which is logged.
      String rtpStatus  = sendToSdk("getArxCnt", null);
      try {
        JSONObject obj = new JSONObject(rtpStatus);
        long arxCount = obj.getInt("ArxCnt");
        if (arxCount <= lastArxCount) { // 收包数量没有增加
          ++stallCount;
        } else {
          stallCount = 0;
        }
        // Stored whether or not the count grew, so each poll compares against the one before it.
        lastArxCount = arxCount;
      } catch (JSONException e) {
        Log.e(TAG, "Json analyse failed :" + e.toString());
      }
    }
  }

  /**
   * The binder belongs to the Messenger of the dispatcher created in onCreate, so client requests
   * are handled on that HandlerThread.
   */
  @Override
  public IBinder onBind(Intent intent) {
    Log.d(TAG, "onBind");
    return messageHandler.getMessenger().getBinder();
  }

  /**
   * The SDK is started before the handler thread exists. Battery updates are registered last,
   * after the fields the service uses are set.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate enter");
    appStatus = new AppStatus();
    listeners = new CopyOnWriteArrayList<>();
    sdkApi = new SdkApiImpl(this);
    // The value sent to the SDK as deviceUUID is the session's access token.
    deviceUuid = SessionManager.getInstance(getApplicationContext()).getAccessToken();
    Map<String, Object> initData = new HashMap<>(2);
    // detectCpuLevel also sets the cpuCount field, which getMaxCpuFreq reads.
    initData.put("cpuLevel", detectCpuLevel());
    initData.put("deviceUUID", deviceUuid);
    // The SDK's log file goes in the app-specific external files directory.
    initData.put("logPath", getApplicationContext().getExternalFilesDir("").getAbsolutePath()+"/frtc_call.log");
    sdkApi.startSdk(JSONUtil.toJson(initData));
    Log.i(TAG, "sdk started!");

    HandlerThread thread = new HandlerThread("FrtcService");
    thread.start();
    handlerThread = thread;
    // AppMessageDispatcher is built on the new thread, so messages sent to the service's Messenger
    // are processed off the main thread.
    messageHandler = new AppMessageDispatcher(thread, this);

    registerBatteryReceiver();
    Log.d(TAG, "onCreate exit");

  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy enter");
    // Both timers are stopped before the SDK, so no further scheduled tick starts that would need
    // the SDK.
    stopTemperatureMonitor();
    stopNetworkCheck();
    sdkApi.stopSdk("");
    // With sdkApi cleared, later sendToSdk calls return an empty string instead of reaching the
    // SDK.
    sdkApi = null;
    unregisterReceiver(batteryReceiver);
    handlerThread.quit();
    super.onDestroy();
  }

  /**
   * Sends message code 1013 carrying the current appStatus.
   */
  protected void notifyReady() {
    sendMessage(1013);
  }

  /**
   * Re-sends the parameters stored by queueCallParam as a makeCall request, unless the SDK is
   * paused.
   */
  void retryMakeCall() {
    if (!sdkPaused) {
      Log.d(TAG, "makeCallDelay:" + pendingCallParam);
      sendToSdk("makeCall", JSONUtil.toJson(pendingCallParam));
    }
  }

  /**
   * Copies the fields of the join callback into a MeetingInfoNotify and dispatches it as code 1202
   * under the PEER key.
   */
  private void handleMakeCall(String json) {
    JoinMeetingCB joinmeetingcb = JSONUtil.toObject(json, JoinMeetingCB.class);
    MeetingInfoNotify call = new MeetingInfoNotify();
    call.setMeetingNumber(joinmeetingcb.getMeetingNumber());
    call.setMeetingName(joinmeetingcb.getMeetingName());
    call.setDisplayName(joinmeetingcb.getDisplayName());
    call.setOwnerId(joinmeetingcb.getOwnerId());
    call.setOwnerName(joinmeetingcb.getOwnerName());
    call.setMeetingURL(joinmeetingcb.getMeetingURL());
    call.setScheduleStartTime(joinmeetingcb.getScheduleStartTime());
    call.setScheduleEndTime(joinmeetingcb.getScheduleEndTime());
    Bundle data = new Bundle();
    data.putParcelable("frtc.sdk.internal.model.SDKMsg.PEER", call);

    Message message = Message.obtain();
    message.what = 1202;
    message.setData(data);
    dispatchMessage(message);
  }

  private void handleDevMuteChanged(String json) {
    Message message = Message.obtain();
    message.what = 1026;
    DevMuteParam dmp = JSONUtil.toObject(json, DevMuteParam.class);
    // Unlike the other handlers, the payload travels in message.obj rather than in a Bundle.
    message.obj = dmp;
    dispatchMessage(message);
  }

  private void handleAudioOnlyState(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
    if(property != null ){
      // Boolean.parseBoolean yields true only for "true", ignoring case; a missing or other value
      // gives false.
      boolean sendFlag = Boolean.parseBoolean((String)property.get("AudioOnlyFlag"));
      Bundle data = new Bundle();
      data.putBoolean("frtc.sdk.internal.model.SDKMsg.Keys.DATA", sendFlag);

      Message message = Message.obtain();
      message.what = 1027;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * The four audio-stream handlers share one shape: they forward only sourceId, with codes 1110
   * (requested), 1113 (removed), 1111 (released) and 1112 (received). A JSON that does not parse
   * to a map dispatches nothing.
   */
  private void handleAudioStreamRequested(String json) {
  Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null){
      String sourceId = (String) property.get("sourceId");

      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);

      Message message = Message.obtain();
      message.what = 1110;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  private void handleAudioStreamRemoved(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null){
      String sourceId = (String) property.get("sourceId");

      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);

      Message message = Message.obtain();
      message.what = 1113;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  private void handleAudioStreamReleased(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null) {
      String sourceId = (String) property.get("sourceId");
      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);

      Message message = Message.obtain();
      message.what = 1111;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  private void handleAudioStreamReceived(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null){
      String sourceId = (String) property.get("sourceId");

      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);

      Message message = Message.obtain();
      message.what = 1112;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Every value in the map is a string and is converted here. A missing or non-numeric field makes
   * Integer.parseInt or Float.parseFloat throw out of callService, and nothing is dispatched.
   */
  private void handleVideoStreamRequested(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null){
      String sourceId = (String) property.get("sourceId");
      int width = Integer.parseInt((String) property.get("width"));
      int height = Integer.parseInt((String) property.get("height"));
      float AVcodec = Float.parseFloat((String) property.get("framerate"));
      int bitrate = Integer.parseInt((String) property.get("bitrate"));
      Boolean profile = Boolean.parseBoolean((String) property.get("profile"));

      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);
      data.putInt("width", width);
      data.putInt("height", height);
      data.putFloat("framerate", AVcodec);
      data.putInt("bitrate", bitrate);
      data.putBoolean("profile", profile);

      Message message = Message.obtain();
      message.what = 1100;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Forwards sourceId as code 1101.
   */
  private void handleVideoStreamReleased(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null) {
      String sourceId = (String) property.get("sourceId");
      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);

      Message message = Message.obtain();
      message.what = 1101;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Forwards the received stream's sourceId and size as code 1102.
   */
  private void handleVideoStreamReceived(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null){
      String sourceId = (String) property.get("sourceId");
      int width = Integer.parseInt((String) property.get("width"));
      int height = Integer.parseInt((String) property.get("height"));

      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);
      data.putInt("width", width);
      data.putInt("height", height);

      Message message = Message.obtain();
      message.what = 1102;
      message.setData(data);
      dispatchMessage(message);}
  }

  /**
   * Forwards sourceId as code 1103.
   */
  private void handleVideoStreamRemoved(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null) {
      String sourceId = (String) property.get("sourceId");
      Bundle data = new Bundle();
      data.putString("sourceId", sourceId);

      Message message = Message.obtain();
      message.what = 1103;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Forwards sourceId and displayName as code 1104.
   */
  private void handleDisplayNameChanged(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    Message message = Message.obtain();
    message.what = 1104;
    Bundle data = new Bundle();
    data.putString("sourceId", (String) property.get("sourceId"));
    data.putString("displayName", (String) property.get("displayName"));
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * A JSON that does not deserialize gives null, and nothing is sent.
   */
  private void handleLayoutChanged(String json) {
    SvcLayoutChangeEvent svcLayoutChangeEvent = JSONUtil.toObject(json, SvcLayoutChangeEvent.class);
    if (svcLayoutChangeEvent != null) {
      Message message = Message.obtain();
      message.what = 1086;
      Bundle data = new Bundle();
      data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", svcLayoutChangeEvent);
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Forwards callId, portId and ssrc as ints under code 1119; all three must be numeric strings.
   */
  private void handleRequestKeyFrame(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null) {
      int callId = Integer.parseInt((String) property.get("callId"));
      int portId = Integer.parseInt((String) property.get("portId"));
      int ssrc = Integer.parseInt((String) property.get("ssrc"));
      Bundle data = new Bundle();
      data.putInt("callId", callId);
      data.putInt("portId", portId);
      data.putInt("ssrc", ssrc);

      Message message = Message.obtain();
      message.what = 1119;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Forwards bitrate and layerId under code 1120.
   */
  private void handleUpdateBitRate(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);

    if(property != null){
      int bitrate = Integer.parseInt((String) property.get("bitrate"));
      int layerId = Integer.parseInt((String) property.get("layerId"));
      Bundle data = new Bundle();
      data.putInt("bitrate", bitrate);
      data.putInt("layerId", layerId);

      Message message = Message.obtain();
      message.what = 1120;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * The incoming key and the Bundle key are both "timerID".
   */
  private void handleTimer(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
    if(property != null){
      int timerId = Integer.parseInt((String) property.get("timerID"));
      Bundle data = new Bundle();
      data.putInt("timerID", timerId);

      Message message = Message.obtain();
      message.what = 1705;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * appStatus is updated before dispatch, so a later notifyReady or sendMessage carries this
   * state. Timers are adjusted only after listeners have been notified.
   */
  private void handleCallStateChanged(String json) {
    Message message = Message.obtain();
    message.what = 1003;
    // getData creates the message's Bundle on demand and returns it, so the put below fills the
    // dispatched message without a setData call.
    Bundle data = message.getData();
    CallStatus callStatus = JSONUtil.toObject(json, CallStatus.class);
    appStatus.setCallStatus(callStatus);
    data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", callStatus);
    dispatchMessage(message);
    // On disconnect, the local content type goes back to no_content. This is what the next
    // content-state message reports in arg1.
    if (callStatus.getCallState() == CallState.CALL_STATE_DISCONNECTED) {
      callEstablishing = false;
      localContentType = Consts.LocalContentType.no_content;
      stopTemperatureMonitor();
      thermalMonitorStarted = false;
    } else if (callStatus.getCallState() == CallState.CALL_STATE_CONNECTED) {
      // The first connect of a call arms the warning-stage monitor with a 5-minute delay.
      if(!thermalMonitorStarted) {
        startTemperatureMonitor(5*60*1000, warningTemperature);
        thermalMonitorStarted = true;
      }
      callEstablishing = false;
    }

    // Network polling runs only while a call is connected, and at most one poll timer exists at a
    // time.
    if (callStatus.getCallState() == CallState.CALL_STATE_CONNECTED) {
      if (networkCheckTimer == null) {
        startNetworkCheck();
      }
    }
    if (callStatus.getCallState() == CallState.CALL_STATE_DISCONNECTED) {
      if (networkCheckTimer != null) {
        stopNetworkCheck();
      }
    }
  }

  /**
   * arg1 carries the ordinal of localContentType. In this class it is only ever set to no_content,
   * at declaration and on disconnect.
   */
  private void handleContentStateChanged(String json) {
    Message message = Message.obtain();
    message.what = 1011;
    message.arg1 = localContentType.ordinal();
    Bundle data = new Bundle();
    ContentStatus contentStatus = JSONUtil.toObject(json, ContentStatus.class);
    data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", contentStatus);
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * Sends the bare code 1017 with no payload; the JSON is not read.
   */
  private void handleContentSendRefused(String json) {
    Message message = Message.obtain();
    message.what = 1017;
    dispatchMessage(message);
  }

  /**
   * Dispatches nothing; it only blocks the calling thread for 200 ms before callService returns.
   */
  private void handleLocalContentConnected() {
    SystemClock.sleep(200);
  }

  /**
   * Forwards the two flags as booleans under code 1213; missing values read as false.
   */
  private void handleMuteLocked(String json) {
    Log.w(TAG, "enter onMuteLocked in frtcService");
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
    if(property != null){
      Boolean muted = (Boolean) Boolean.parseBoolean((String) property.get("muted"));
      Boolean allowSelfUnmute = (Boolean) Boolean.parseBoolean((String) property.get("allowSelfUnmute"));
      Message message = Message.obtain();
      message.what = 1213;
      Bundle data = new Bundle();
      data.putBoolean("muted", muted);
      data.putBoolean("allowSelfUnmute", allowSelfUnmute);
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Sends the bare code 1033.
   */
  private void handleUrMutedDetected() {
    Message message = Message.obtain();
    message.what = 1033;
    dispatchMessage(message);
  }

  /**
   * Uses the string-to-integer map type, so the value is already an Integer. A missing key fails
   * when it is unboxed for putInt.
   */
  private void handleParticipantsNumReport(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_INTEGER_MAP_TYPE);
    if(property != null){
      Message message = Message.obtain();
      message.what = 1126;
      Bundle data = new Bundle();
      data.putInt("participantsNum", (Integer) property.get("participantsNum"));
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * The outer map carries a nested JSON string under "msg", and its fields are copied into the
   * Bundle one by one. If parsing fails partway, the exception is logged and the partly filled
   * Bundle is still sent. Example: if fontSize is missing, listeners get enabledMessageOverlay,
   * content and font only.
   */
  private void handleMsgOverlayNotify(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_OBJECT_MAP_TYPE);
    String param = (String) property.get("msg");
    Bundle data = new Bundle();
    try{
      JSONObject jsonStr = new JSONObject(param);
      boolean enabledMessageOverlay = jsonStr.getBoolean("enabledMessageOverlay");
      data.putBoolean("enabledMessageOverlay", enabledMessageOverlay);
      String content = jsonStr.getString("content");
      data.putString("content", content);
      String font = jsonStr.getString("font");
      data.putString("font", font);
      int fontSize = jsonStr.getInt("fontSize");
      data.putInt("fontSize", fontSize);
      String color = jsonStr.getString("color");
      data.putString("color", color);
      int verticalPosition = jsonStr.getInt("verticalPosition");
      data.putInt("verticalPosition", verticalPosition);
      int backgroundTransparency = jsonStr.getInt("backgroundTransparency");;
      data.putInt("backgroundTransparency", backgroundTransparency);
      int displayRepetition = jsonStr.getInt("displayRepetition");
      data.putInt("displayRepetition", displayRepetition);
      String displaySpeed = jsonStr.getString("displaySpeed");
      data.putString("displaySpeed", displaySpeed);
      // "type" is optional; every other field is required.
      if (jsonStr.has("type")) {
        String type = jsonStr.getString("type");
        data.putString("type", type);
      }
    } catch (Exception e) {
      Log.e(TAG, "onMsgOverLay json analyse failed " + e.toString());
    }

    // Dispatch of code 1127 happens whether or not parsing succeeded.
    Message message = Message.obtain();
    message.what = 1127;
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * enable and style come from the nested "msg" JSON; the live and recording fields come from the
   * outer map. They share one try block, so a failed nested parse also leaves out the outer
   * fields. Code 1128 is still sent.
   */
  private void handleWaterMarkNotify(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_OBJECT_MAP_TYPE);
    String param = (String) property.get("msg");
    Bundle data = new Bundle();
    try {
      JSONObject jsonStr = new JSONObject(param);
      data.putBoolean("enable", jsonStr.getBoolean("enable"));
      data.putString("style", jsonStr.getString("style"));

      data.putString("liveStatus", (String) property.get("liveStatus"));
      data.putString("recordingStatus", (String) property.get("recordingStatus"));
      data.putString("liveMeetingUrl", (String) property.get("liveMeetingUrl"));
      data.putString("liveMeetingPwd", (String) property.get("liveMeetingPwd"));
    }catch (Exception e) {
      Log.e(TAG, "onWaterMark json analyse failed " + e.toString());
    }
    Message message = Message.obtain();
    message.what = 1128;
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * Sends a parsed ParticipantChangeEvent as code 1129, or nothing if parsing gives null.
   */
  private void handleParticipantMuteStateChanged(String json) {
    ParticipantChangeEvent changeEvent = JSONUtil.toObject(json, ParticipantChangeEvent.class);

    if (changeEvent != null) {
      Message message = Message.obtain();
      message.what = 1129;
      Bundle data = new Bundle();
      data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", changeEvent);
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Sends a parsed ActiveSpeakerNotify as code 1130, or nothing if parsing gives null.
   */
  private void handleActiveSpeakerChanged(String json) {
    ActiveSpeakerNotify activeSpeaker = JSONUtil.toObject(json, ActiveSpeakerNotify.class);

    if (activeSpeaker != null) {
      Message message = Message.obtain();
      message.what = 1130;
      Bundle data = new Bundle();
      data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", activeSpeaker);
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Sends code 1311 with an empty Bundle.
   */
  private void handlePasscodeRequest() {
    Message message = Message.obtain();
    message.what = 1311;
    Bundle data = new Bundle();
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * The JSON is parsed, but code 1312 goes out with an empty Bundle.
   */
  private void handlePasscodeRejected(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
    Message message = Message.obtain();
    message.what = 1312;
    Bundle data = new Bundle();
    message.setData(data);
    dispatchMessage(message);
  }

  private void handleDialInCallStatus(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
    if(property != null){
      // The key "DianInCallState" is read and forwarded exactly as spelled.
      int status = Integer.parseInt((String) property.get("DianInCallState"));
      Message message = Message.obtain();
      message.what = 1330;
      Bundle data = new Bundle();
      data.putInt("DianInCallState", status);
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * Forwards the encrypted flag under code 1336; a missing value reads as false.
   */
  private void handleEncryptStateReport(String json) {
    Map property = (Map)JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
    if(property != null) {
      Bundle data = new Bundle();
      data.putBoolean("encrypted", Boolean.parseBoolean((String) property.get("encrypted")) );
      Message message = Message.obtain();
      message.what = 1336;
      message.setData(data);
      dispatchMessage(message);
    }
  }

  /**
   * The parsed LecturerInfo is sent as code 1088 without a null check on the parse result.
   */
  private void handleLayoutSettingNotify(String json) {
    LecturerInfo lecturerinfo = JSONUtil.toObject(json, LecturerInfo.class);

    Message message = Message.obtain();
    message.what = 1088;
    Bundle data = new Bundle();
    data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", lecturerinfo);
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * The parsed UnmuteRequestNotify is sent as code 1214.
   */
  private void handleUnmuteRequestNotify(String json) {
    UnmuteRequestNotify unmutereq = JSONUtil.toObject(json, UnmuteRequestNotify.class);

    Message message = Message.obtain();
    message.what = 1214;
    Bundle data = new Bundle();
    data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", unmutereq);
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * Sends the bare code 1215.
   */
  private void handleAllowUnmuteNotify(String json) {
    Message message = Message.obtain();
    message.what = 1215;
    dispatchMessage(message);
  }

  /**
   * Forwards the networkState string under the DATA key as code 1902.
   */
  private void handleNetworkStatusChanged(String json) {
    Log.d(TAG, "onNetworkStatusChanged:" + json);
    Map property = (Map) JSONUtil.toObject(json, JSONUtil.STRING_MAP_TYPE);
    if (property != null) {
      Bundle data = new Bundle();
      data.putString("frtc.sdk.internal.model.SDKMsg.Keys.DATA", (String) property.get("networkState"));

      Message message = Message.obtain();
      message.what = 1902;
      message.setData(data);
      dispatchMessage(message);
    }
  }

/**
 * Runs on whichever thread the SDK calls from and maps each event name to one handler. It returns
 * "success" for every event handled or ignored, and an empty string only when paused. Exceptions
 * thrown by a handler are not caught here.
 */
@Override
  public String callService(String event, String json) {
    Log.d(TAG, "onSdkMessage " + event + " with " + json);
    if (sdkPaused) return "";
    switch (event) {
      case "onCallStateChanged":
        handleCallStateChanged(json);
        break;
      case "onVideoStreamRequested":
        handleVideoStreamRequested(json);
        break;
      case "onVideoStreamReleased":
        handleVideoStreamReleased(json);
        break;
      case "onVideoStreamRemoved":
        handleVideoStreamRemoved(json);
        break;
      case "onRequestKeyFrame":
        handleRequestKeyFrame(json);
        break;
      case "onUpdateBitRate":
        handleUpdateBitRate(json);
        break;
      case "onVideoStreamReceived":
        handleVideoStreamReceived(json);
        break;
      case "onMuteLocked":
        handleMuteLocked(json);
        break;
      case "onAudioStreamRequested":
        handleAudioStreamRequested(json);
        break;
      case "onAudioStreamReleased":
        handleAudioStreamReleased(json);
        break;
      case "onAudioStreamReceived":
        handleAudioStreamReceived(json);
        break;
      case "onAudioStreamRemoved":
        handleAudioStreamRemoved(json);
        break;
      case "onContentStateChanged":
        handleContentStateChanged(json);
        break;
      case "onContentSendRefusedByBitRateLow":
        handleContentSendRefused(json);
        break;
      case "onLayoutChanged":
        handleLayoutChanged(json);
        break;
      case "onMakeCall":
        handleMakeCall(json);
        // Blocks the SDK's calling thread for 200 ms after the meeting info is dispatched.
        SystemClock.sleep(200);
        break;
      case "onDisplayNameChanged":
        handleDisplayNameChanged(json);
        break;
      case "onLocalContentConnected":
        handleLocalContentConnected();
        break;
      case "onDevMuteChanged":
        handleDevMuteChanged(json);
        break;
      case "onAudioOnlyStateReport":
        handleAudioOnlyState(json);
        break;
      case "onUrMutedDetected":
        handleUrMutedDetected();
        break;
      case "onParticipantsNumReport":
        handleParticipantsNumReport(json);
        break;
      case "onMsgOverlayNotify":
        handleMsgOverlayNotify(json);
        break;
      case "onReceiveWaterMarkNotify":
        handleWaterMarkNotify(json);
        break;
      case "onParticipantMuteStateChanged":
        handleParticipantMuteStateChanged(json);
        break;
      case "onActiveSpeakerChanged":
        handleActiveSpeakerChanged(json);
        break;
      case "onPasscodeRequest":
        handlePasscodeRequest();
        break;
      case "onPasscodeRejected":
        handlePasscodeRejected(json);
        break;
      case "onDialInCallStatus":
        handleDialInCallStatus(json);
        break;
      case "onEncryptStateReport":
        handleEncryptStateReport(json);
        break;
      case "onReceiveLayoutSettingNotify":
        handleLayoutSettingNotify(json);
        break;
      case "onReceiveUnmuteRequestNotify":
        handleUnmuteRequestNotify(json);
        break;
      case "onReceiveAllowUnmuteNotify":
        handleAllowUnmuteNotify(json);
        break;
      case "onTimer":
        handleTimer(json);
        break;
      case "onNetworkStatusChanged":
        handleNetworkStatusChanged(json);
        break;
      // Local content disconnect and any unknown event fall through without dispatching anything.
      case "onLocalContentDisconnected":
      default:
        break;
    }
    return "success";
  }

  /**
   * Each listener gets its own Message obtained from the template, so the template itself is never
   * sent. A listener whose send throws RemoteException is dropped from the list.
   */
  void dispatchMessage(Message message) {
    for (Messenger listener : listeners) {
      Message msg = Message.obtain(message);
      try {
        listener.send(msg);
      } catch (RemoteException e) {
        Log.e(TAG, "dispatchSDKMessage failed::" + e);
        // Removing during the loop is allowed because the list is copy-on-write; the loop carries
        // on over its original snapshot.
        listeners.remove(listener);
      }
    }
  }

  /**
   * Returns an empty string when sdkApi is null, which covers the time after onDestroy.
   */
  String sendToSdk(String event, String json) {
    String res = "";
    if (sdkApi != null) {
      res = sdkApi.send(event, json);
      Log.d(TAG, "send2sdk:" + event + " with " + json);
    }
    return res;
  }

  /**
   * Sends the given code with the current appStatus under the DATA key.
   */
  protected void sendMessage(int messageType) {
    Message message = Message.obtain();
    message.what = messageType;
    Bundle data = new Bundle();
    data.putParcelable("frtc.sdk.internal.model.SDKMsg.Keys.DATA", appStatus);
    message.setData(data);
    dispatchMessage(message);
  }

  /**
   * A parameter is kept only while appStatus is idle and no call is being established. Otherwise
   * it is dropped, and pendingCallParam keeps its previous value.
   */
  void queueCallParam(MakeCallParam param) {
    if (appStatus.isIdle() && !callEstablishing) {
      pendingCallParam = param;
      Log.d(TAG, "lunchCallWithoutSdk callParam" + pendingCallParam);
    }
  }

  /**
   * appStatus is non-null only after onCreate has run.
   */
  void sendStatusIfReady() {
    if (appStatus != null) {
      notifyReady();
    }
  }

  /**
   * No duplicate check: a Messenger added twice receives every message twice.
   */
  void addListener(Messenger messenger) {
    listeners.add(messenger);
    Log.i(TAG, String.format("new Lisetner added, listener size = %d", listeners.size()));
  }

  void removeListener(Messenger messenger) {
    listeners.remove(messenger);
  }

  /* thermal warning */
  protected void onBatteryOverHeat(float warningTemp) {
    // A threshold above warningTemperature means the critical stage (level 2); anything else is
    // level 1. Only level 1 notifies listeners, with code 1335; both levels tell the SDK. Example:
    // 47 gives level 2 and sends {"threshold":2} to the SDK, with no client message.
    Log.w(TAG, "onBatteryOverHeat temp = " + warningTemp);
    String batteryOverHeat = "";
    int level = 0;
    if(warningTemp > warningTemperature) {
      level=2;
      batteryOverHeat = "{\"threshold\":" + 2 + "}";
    } else {
      level=1;
      batteryOverHeat = "{\"threshold\":" + 1 + "}";
    }
    if(level == 1) {
      Message message = Message.obtain();
      message.what = 1335;
      Bundle data = new Bundle();
      data.putBoolean("bOverHeat", true);
      message.setData(data);
      dispatchMessage(message);
    }
    sdkApi.send("batteryOverHeat", batteryOverHeat);
  }

  private void registerBatteryReceiver() {
    IntentFilter filter = new IntentFilter();
    // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
    // state right away.
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    registerReceiver(batteryReceiver, filter);
  }

  /**
   * Synchronized with TemperatureMonitorTask.run. Sampling begins after initDelay milliseconds and
   * repeats every 30 seconds.
   */
  private synchronized void startTemperatureMonitor(int initDelay, float monitorTemp) {
    // Does nothing while a timer exists, so a caller that wants a new threshold must stop the
    // monitor first.
    if(temperatureTimer != null) {
      return;
    }
    // Clearing the window means a new stage needs six fresh samples before it can alarm.
    temperatureSamples.clear();
    temperatureLimit  = monitorTemp;
    temperatureTimer = new Timer("TemperatureMonitor");
    TemperatureMonitorTask temperatureMonitorTask = new TemperatureMonitorTask();
    temperatureTimer.schedule(temperatureMonitorTask, initDelay, 30*1000);
  }

  /**
   * Cancel discards all scheduled ticks. Nulling the field lets the next start create a timer and
   * makes any running tick's owner check fail.
   */
  private synchronized void stopTemperatureMonitor() {
    if(temperatureTimer != null) {
      temperatureTimer.cancel();
      temperatureTimer.purge();
      temperatureTimer = null;
    }
  }

  /**
   * Resetting both counters means the first poll of a new call always counts as growth unless the
   * SDK reports 0.
   */
  private void startNetworkCheck() {
    if (networkCheckTimer!= null) {
      return;
    }
    stallCount = 0;
    lastArxCount = 0;
    networkCheckTimer = new Timer("NetWorkCheckTimer");
    NetworkCheckTask networkCheckTask = new NetworkCheckTask();
    // The first poll runs immediately, then every 10 seconds.
    networkCheckTimer.schedule(networkCheckTask, 0, 10000);
  }

  /**
   * Not synchronized, unlike the temperature pair; it is only called from onDestroy and
   * handleCallStateChanged.
   */
  private void stopNetworkCheck() {
    if (networkCheckTimer!= null) {
      networkCheckTimer.cancel();
      networkCheckTimer.purge();
      networkCheckTimer = null;
    }
  }

  /**
   * Reads the maximum frequency of cpu0 and, when cpuCount is above 4, of the last core, then
   * returns the larger. A file that cannot be read counts as 0. Example: cpuCount 8, cpu0
   * reporting 1800000 and cpu7 reporting 2840000 returns 2840000.
   */
  public int getMaxCpuFreq() {
    int firstCoreFreq = readCpuFreq(String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq", new Object[]{0}));
    int lastCoreFreq = 0;
    // Depends on the cpuCount field, which detectCpuLevel sets before calling this method.
    if(cpuCount > 4) {
      lastCoreFreq = readCpuFreq(String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq", new Object[]{Integer.valueOf(cpuCount - 1)}));
    }

    return firstCoreFreq > lastCoreFreq?firstCoreFreq:lastCoreFreq;
  }


  /**
   * Written by detectCpuLevel and read by getMaxCpuFreq.
   */
  public int cpuCount;

  /**
   * Counts the entries under /sys/devices/system/cpu that CpuFileFilter accepts. If listFiles
   * returns null or anything throws, the catch reports 1.
   */
  public int getCpuCount() {
    try {
      int cpuCount = (new File("/sys/devices/system/cpu/")).listFiles(new CpuFileFilter(this)).length;
      return cpuCount;
    } catch (Exception e) {
      Log.e(TAG, "CPU Count: Failed." + e.toString());
      return 1;
    }
  }

  // 3 = low-end CPU, 2 = high-end CPU
  private int detectCpuLevel() {

    // Must be assigned before getMaxCpuFreq, which reads this field to choose the last core.
    cpuCount = getCpuCount();
    int cpuMaxFreq = getMaxCpuFreq();
    int cpuNum = getCpuCount();
    // Starts at low-end; only the branches below can raise it to 2.
    int nRetCpuStatus = 3;
    String manufactory = Build.BRAND;
    String model = Build.HARDWARE;
    // For one brand, a hardware string of at least 8 characters is split into a 5-letter family
    // prefix and a suffix. A numeric suffix of 980 or more gives level 2. The branch returns
    // whether or not the prefix matched, so the frequency rule below never applies to this brand.
    // Example: the matching prefix followed by 990 gives 2, followed by 810 gives 3.
    if(!manufactory.isEmpty() && manufactory.equals("HUAWEI") && model.length() >= 8) {
      String chipModel = model.substring(0, 5);
      String chipModelNum = model.substring(5, model.length());
      if(chipModel.equals("kirin")) {
        try{

          if(Integer.parseInt(chipModelNum) >= 980) {
            nRetCpuStatus = 2;
          }
        } catch(Exception e) {
          Log.e(TAG, "" + e.getMessage());
          // A non-numeric suffix lands in this catch, where one specific suffix string still
          // counts as high-end.
          if("9000e".equalsIgnoreCase(chipModelNum)) {
            nRetCpuStatus = 2;
          }
        }
      }
      return nRetCpuStatus;
    }
    // A two-letter prefix with at least 6 characters in all sends the rest of the string to
    // Integer.parseInt, which has no catch here. A value of 6885 or more gives 2, and the branch
    // always returns.
    if(!model.isEmpty() && model.length() >= 6 && model.substring(0, 2).equals("mt")) {
      String chipModel = model.substring(0, 2);
      String chipModelNum = model.substring(2, model.length());
      if(chipModel.equals("mt") && Integer.parseInt(chipModelNum) >= 6885) {
        nRetCpuStatus = 2;
      }
      return nRetCpuStatus;
    }
    // The generic rule: at least 8 cores and a maximum frequency of at least 2500000. cpufreq
    // sysfs reports kHz, so that is 2.5 GHz. Example: 8 cores at 2400000 stays at 3.
    if(cpuNum >= 8 && cpuMaxFreq >= 2500000) {
      nRetCpuStatus = 2;
    }

    return nRetCpuStatus;
  }

  /**
   * Returns the first line of a sysfs file as an int. Only a missing file or an I/O error maps to
   * 0; other exceptions raised while reading or parsing propagate.
   */
  private int readCpuFreq(String filePath) {
    BufferedReader bufferReader = null;
    FileReader fileReader = null;
    try {
      fileReader =  new FileReader(filePath);
      bufferReader = new BufferedReader(fileReader);
      // trim removes the trailing newline that sysfs values end with, which Integer.parseInt would
      // reject.
      String line = bufferReader.readLine().trim();
      return Integer.parseInt(line);
    } catch (FileNotFoundException e) {
      // A core without a cpufreq node yields 0, so it never wins the comparison in getMaxCpuFreq.
      Log.e(TAG, "getCpuFreq file not found " + e.toString());
      return 0;
    } catch (IOException e) {
      Log.e(TAG, "getCpuFreq failed " + e.toString());
      return 0;
    } finally {
      // Both readers are closed in finally whatever the outcome; a second close of the same stream
      // has no effect.
      if(fileReader != null) {
        try {
          fileReader.close();
        } catch (IOException e) {
          Log.e(TAG, "getCpuFreq fileReader close failed " + e.toString());
        }
      }
      if(bufferReader != null) {
        try {
          bufferReader.close();
        } catch (IOException e) {
          Log.e(TAG, "getCpuFreq bufferReader close failed " + e.toString());
        }
      }
    }
  }
}
