/*
 * Fragment that wires its cancel button and arms a one-shot main-thread timeout when its view is
 * inflated, then disarms that timeout when the view is torn down.
 */
package frtc.sdk.ui.call;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import frtc.sdk.R;

/**
 * Shown while the call is being placed; cancel, or no answer in 60 s (the incoming screen's ringing
 * timeout), reports action 1 to the host activity.
 */
public class CallOutgoingFragment extends Fragment {
    OnIndexSelectedListener stateManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new OutgoingTimeoutRunnable(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnIndexSelectedListener, otherwise this cast throws
        // ClassCastException during attach.
        stateManager = (OnIndexSelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.call_outgoing_fragment, container, false);
        root.findViewById(R.id.cancel_btn).setOnClickListener(new OutgoingCancelClickListener(this));
        // 60 * 1000 ms is 60 s; it is posted on every view creation, so a recreated view restarts
        // the full countdown.
        handler.postDelayed(timeout, 60 * 1000);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending timeout keeps it from running after the view is gone.
        handler.removeCallbacks(timeout);
        super.onDestroyView();
    }
}
