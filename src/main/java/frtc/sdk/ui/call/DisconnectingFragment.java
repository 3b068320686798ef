/*
 * Shows a disconnecting message taken from the "toast_msg" argument. The text can arrive before
 * the view exists, when it is stored and applied in onCreateView, or afterwards, when setArguments
 * writes it straight to the TextView.
 */
package frtc.sdk.ui.call;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import frtc.sdk.R;

/**
 * Fragment for disconnect UI.
 */
public class DisconnectingFragment extends Fragment {
  private String message;
  private TextView disconnectingText;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View controlView = inflater.inflate(R.layout.disconnecting_fragment, container, false);
    disconnectingText = (TextView) controlView.findViewById(R.id.disconnecting_text);
    disconnectingText.setText(message);
    return controlView;
  }

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    // args must not be null. A missing key leaves message null, and the TextView then shows empty
    // text.
    message = (String)args.get("toast_msg");
    // The view is null when arguments are set before onCreateView, so only the stored message is
    // kept then.
    if (disconnectingText != null) {
      disconnectingText.setText(message);
    }
  }
}
