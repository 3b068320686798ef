/*
 * Shows the action sheet for one participant in a call: the participant's name plus mute, rename,
 * lecture, pin, remove and cancel actions. The mute, lecture and pin labels flip to their undo
 * form when the participant is already muted, lecturer or pinned. Each action view gets its own
 * listener object built with this dialog. The host flag, the participant's lecturer and isMe
 * states and pinHidden then decide which actions appear. setListener stores a CallEventListener in
 * a package-visible field.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import frtc.sdk.R;
import frtc.sdk.util.CustomDialog;

public class CallParticipantDialog extends CustomDialog {
	private final String tag = CallParticipantDialog.class.getSimpleName();

	private boolean host = false;
	private int role;

	private TextView muteView;
	private TextView changeNameView;
	private TextView lectureView;
	private TextView pinView;
	private TextView removeView;
	private TextView cancelView;

	ParticipantRow participant;

	private boolean ready = true;

	private boolean pinHidden;

	/**
	 * Only stores the inputs; views are looked up and labelled later in onCreate, so the labels
	 * reflect the participant's state at that moment.
	 */
	public CallParticipantDialog(Context context, ParticipantRow participant,
			boolean host, int role, boolean pinHidden) {
		super(context, R.style.dialog_theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.participant = participant;
		this.host = host;
		this.role = role;
		this.pinHidden = pinHidden;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getWindow can be null, so the fullscreen flag is set only when a window exists.
		if (getWindow() != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.call_control_dialog);

		((TextView) findViewById(R.id.name)).setText(participant.getDisplayName());


		muteView = (TextView) findViewById(R.id.mute_tv);
		// Comparing from the literal keeps a null audio state safe; null falls to the mute label.
		if ("true".equals(participant.getAudioMuted())) {
			muteView.setText(R.string.call_participant_dialog_unmute_btn);
		} else {
			muteView.setText(R.string.call_participant_dialog_mute_btn);
		}
		muteView.setOnClickListener(new ParticipantMuteClickListener(this));

		cancelView = (TextView) findViewById(R.id.cancel_tv);
		cancelView.setOnClickListener(new DialogDismissClickListener(this));

		changeNameView = (TextView) findViewById(R.id.change_name_tv);
		changeNameView.setOnClickListener(new ParticipantRenameClickListener(this));

		lectureView = (TextView) findViewById(R.id.lecture_tv);
		if (participant.isLecturer()) {
			lectureView.setText(R.string.call_participant_dialog_unlecture_btn);
		} else {
			lectureView.setText(R.string.call_participant_dialog_lecture_btn);
		}
		lectureView.setOnClickListener(new ParticipantLecturerClickListener(this));

		pinView = (TextView) findViewById(R.id.pin_tv);
		// Same toggle pattern as mute and lecture: a pinned participant gets the unpin label and
		// an unpinned one gets the pin label.
		if (participant.isPinned()) {
			pinView.setText(R.string.call_unpin_for_meeting);
		} else {
			pinView.setText(R.string.call_pin_for_meeting);
		}
		pinView.setOnClickListener(new ParticipantPinClickListener(this));

		removeView = (TextView) findViewById(R.id.remove_tv);
		removeView.setOnClickListener(new ParticipantKickClickListener(this));

		// A host always sees lecture. For the lecturer, mute and remove are hidden. Otherwise
		// remove is hidden only for this device's user. The pin view also obeys pinHidden.
		if (host) {
			// Example: host, participant not lecturer, isMe true, pinHidden false gives lecture,
			// mute, change-name and pin visible, with remove gone.
			this.lectureView.setVisibility(View.VISIBLE);
			if (participant.isLecturer()) {
				this.muteView.setVisibility(View.GONE);
				this.changeNameView.setVisibility(View.VISIBLE);
				this.removeView.setVisibility(View.GONE);
			} else {
				this.muteView.setVisibility(View.VISIBLE);
				this.changeNameView.setVisibility(View.VISIBLE);
				if (participant.isMe()) {
					this.removeView.setVisibility(View.GONE);
				} else {
					this.removeView.setVisibility(View.VISIBLE);
				}
			}
			if (pinHidden) {
				this.pinView.setVisibility(View.GONE);
			} else {
				this.pinView.setVisibility(View.VISIBLE);
			}

		} else {
			// A non-host never gets lecture, pin or remove. Mute and change-name are forced
			// visible only for this device's user; otherwise they keep the layout's visibility.
			this.lectureView.setVisibility(View.GONE);
			this.pinView.setVisibility(View.GONE);
			this.removeView.setVisibility(View.GONE);
			if (participant.isMe()) {
				this.muteView.setVisibility(View.VISIBLE);
				this.changeNameView.setVisibility(View.VISIBLE);
			}
		}

		// Back presses and touches outside can't close the dialog, so it closes only through its
		// own views.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Stores the callback in the package-visible field declared below, where other code in this
	 * package holding the dialog can reach it.
	 */
	public void setListener(CallEventListener listener){
		this.listener = listener;
	}

	CallEventListener listener;


}
