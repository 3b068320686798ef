package frtc.sdk.ui.call;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import frtc.sdk.R;

/**
 * Shown while the call is being placed; cancel reports action 1 to the host activity.
 */
public class CallOutgoingFragment extends Fragment {
    OnIndexSelectedListener stateManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements OnIndexSelectedListener.
        stateManager = (OnIndexSelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.call_outgoing_fragment, container, false);
        root.findViewById(R.id.cancel_btn).setOnClickListener(new OutgoingCancelClickListener(this));
        return root;
    }
}
