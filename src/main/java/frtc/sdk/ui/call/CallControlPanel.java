package frtc.sdk.ui.call;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * The participants control panel of the in-call screen: a searchable list whose actions, dismiss,
 * hang-up and chat-SDK buttons go to the listener. Its confirm step and the Shenqi screen belong
 * to the in-call screen that shows it.
 */
public abstract class CallControlPanel extends Dialog {

    /**
     * Hears the panel's buttons.
     */
    public interface Listener {
        void onParticipantAction(ParticipantRow participant, boolean enabled, int action);

        void onDismissClick();

        void onActionClick();

        void onHangupClick();

        void openHuanxin();
    }

    Listener listener;
    boolean enabled;
    EditText searchEdit;
    View clearButton;
    Context mContext;

    public CallControlPanel(Context context) {
        super(context);
        this.mContext = context;
    }

    abstract void confirm();

    abstract void openShenqi();
}
