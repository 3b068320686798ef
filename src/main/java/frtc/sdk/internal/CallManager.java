/*
 * Tracks one call: whether it is running, why it ended, and a repeating 5-second timer whose task
 * sends messages with code 1005 through a MessengerWrapper. startTimer begins the ticks. endCall
 * stops the timer, drops queued 1005 messages from the handler and records the end reason carried
 * by a CallStatus. End reasons travel as integers equal to CallEndCode ordinals, both in and out.
 */
package frtc.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import frtc.sdk.internal.jni.support.CallStatus;
import frtc.sdk.internal.service.MessengerWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class CallManager {

	private boolean running = false;
	private volatile boolean ending = false;
	private Timer timer = null;
	private TimerTask timerTask;
	/**
	 * REASON_UNKNOW doubles as "no reason yet"; getEndReason reports it as -1.
	 */
	private CallEndCode endReason = CallEndCode.REASON_UNKNOW;
	private Context context = null;
	private Handler handler = null;

	/**
	 * Ordinals are the integer codes exchanged with CallStatus and getEndReason, so inserting or
	 * reordering constants changes their meaning; REASON_MAXIMUM is a bound, not a reason.
	 */
	public enum CallEndCode {
		REASON_ABORTED,
		REASON_IGNORE,
		REASON_HANGUP,

		REASON_PEER_NOT_FOUND,

		REASON_NO_ANSWER,
		REASON_UNREACHABLE,
		REASON_ICE_OP_FAIL,
		REASON_BUSY,
		REASON_NETWORK_DISCONNECT,
		REASON_MCU_UNAVL,
		REASON_ALLOCATE_RES_FAIL,
		REASON_SECURITYDENIED,

		REASON_NO_PERMISSION,
		REASON_AUTH_FAIL,
		REASON_ADD_INVALID,
		REASON_DEFLECTION,
		REASON_SERVER_REJECT,
		REASON_UNABLE_PROCESS,
		REASON_SERVER_ERR,
		REASON_INSUFFICIENT_BW,
		REASON_EXCEED_MAXIMUM_CALLS,

		REASON_UNKNOW,

		REASON_MEETING_NOT_EXIST,
		REASON_LOCKED,

		REASON_SERVER_UNREGISTERED,
		REASON_PASSCODE_FAILED,
		REASON_STACK_INITIALIZATION_FAIL,
		REASON_LOCAL_USER_NOT_FOUND,

		REASON_STATUS_OK,
		REASON_STATUS_OK_BUT_UNSECURE,
		REASON_TIME_OUT,
		REASON_ICE_REJECT,
		REASON_CANCEL,
		REASON_CREATE_CONF_FAIL,
		REASON_ACCESS_SHARED_MEM_FAIL,
		REASON_RPC_CALL_FAIL,
		REASON_RECORDING_NOSERVER,
		REASON_RECORDING_SERVER_FAIL,
		REASON_MEETING_STOP,
		REASON_MEETING_INTERRUPT,
		REASON_REMOVE_FROM_MEETING,
		REASON_PASSWORD_TOO_MANY_RETRIES,
		REASON_PASSWORD_INPUT_TIMEOUT,
		REASON_MEETING_EXPIRED,
		REASON_MEETING_NOT_STARTED,
		REASON_GUEST_UNALLOWED,
		REASON_MEETING_FULL,
		REASON_NO_LICENSE,
		REASON_LICENSE_MAX_LIMIT_REACHED,
		REASON_MEETING_END_ABNORMAL,

		REASON_MAXIMUM
	};

	public CallManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Drops queued messages whose what is 1005, the same code notifyTimeout puts on its messages.
	 */
	private void removeTimeoutMessage() {
		if (handler != null) {
			handler.removeMessages(1005);
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void cancelTimeout() {
		removeTimeoutMessage();
	}

	public void resetEndReason() {
		this.endReason = CallEndCode.REASON_UNKNOW;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setEnding(boolean ending) {
		this.ending = ending;
	}

	/**
	 * Returns the ordinal of the recorded reason, or -1 while it is REASON_UNKNOW. Example: after
	 * a reason value of 7, this returns 7 for REASON_BUSY.
	 */
	public int getEndReason() {
		if (endReason.compareTo(CallEndCode.REASON_ABORTED) < 0
				|| endReason.compareTo(CallEndCode.REASON_MAXIMUM) >= 0
				|| endReason.equals(CallEndCode.REASON_UNKNOW))
			return -1;

		return endReason.ordinal();
	}

	/**
	 * Values outside 0 to 49, the last ordinal below REASON_MAXIMUM, leave the previous reason
	 * unchanged.
	 */
	public void setEndReason(CallStatus status) {
		final int value = status.getReason();
		if (value >= 0 && value < CallEndCode.REASON_MAXIMUM.ordinal()) {
			endReason = CallEndCode.values()[value];
		}
	}

	void notifyTimeout(MessengerWrapper handlerDelegate) {
		Message msg = Message.obtain();
		msg.what = 1005;
		if (null != handlerDelegate) {
			handlerDelegate.send(msg);
		}
	}

	/**
	 * Marks the call running and starts a Timer whose first tick runs at once and then every 5000
	 * ms on the Timer's own thread.
	 */
	public void startTimer(final MessengerWrapper handlerDelegate) {
		setRunning(true);

		timer = new Timer();

		timerTask = new CallTimerTask(this, handlerDelegate);

		// call timer task every 5 seconds
		timer.schedule(timerTask, 0, 1000 * 5);
	}

	/**
	 * A null status keeps the current end reason; the timer is cancelled and set to null, so a
	 * second call leaves it alone.
	 */
	public void endCall(CallStatus status) {
		setEnding(true);
		
		setRunning(false);
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		
		removeTimeoutMessage();
		
		if (status != null) {
			final int value = status.getReason();
			if (value >= 0 && value < CallEndCode.REASON_MAXIMUM.ordinal()) {
				endReason = CallEndCode.values()[value];
			}
		}
	}
}
