/*
 * Passcode-entry screen inside the call activity. It inflates a masked password field, a clear
 * button, a check box, and cancel and confirm buttons, and wires each of them to a listener class
 * that receives this fragment. The hosting activity must implement OnIndexSelectedListener and
 * must also be a CallActivity. A request count above zero, passed in through the arguments, shows
 * an error notice, and checkPassword sends the trimmed input to the activity.
 */
package frtc.sdk.ui.call;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import frtc.sdk.R;
import frtc.sdk.log.Log;

public class MeetingPasscodeFragment extends Fragment {
    protected final static String TAG = MeetingPasscodeFragment.class.getSimpleName();
    EditText passwordInput;
    Button clearButton;
    CheckBox editTypeCheckBox;
    private ImageView noticeIcon;
    private TextView passwordErrorText;
    private Context context;
    private int requestCount;
    private CallActivity callActivity;
    OnIndexSelectedListener listener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // OnIndexSelectedListener.
        listener = (OnIndexSelectedListener)activity;
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.meeting_passcode_fragment, container, false);
        // The host must be a CallActivity, or this cast throws.
        callActivity = (CallActivity)getActivity();
        editTypeCheckBox = root.findViewById(R.id.edit_type);
        clearButton = root.findViewById(R.id.clear_btn);
        passwordInput = root.findViewById(R.id.meeting_password);
        // The field starts with the check box unchecked and the input masked by the password
        // transformation.
        editTypeCheckBox.setChecked(false);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        passwordInput.setOnFocusChangeListener(new PasscodeFocusListener(this));
        passwordInput.addTextChangedListener(new PasscodeTextWatcher(this));
        editTypeCheckBox.setOnCheckedChangeListener(new PasscodeCheckedListener(this));
        noticeIcon = root.findViewById(R.id.notice);
        passwordErrorText = root.findViewById(R.id.password_error);
        Button cancelButton = root.findViewById(R.id.negative_btn);
        Button confirmButton = root.findViewById(R.id.positive_btn);

        cancelButton.setOnClickListener(new PasscodeCancelListener(this));
        confirmButton.setOnClickListener(new PasscodeConfirmListener(this));
        // requestCount is set in setArguments. For example, a count of 0 hides the error icon and
        // text, while a count of 1 shows both.
        if (requestCount > 0) {
            noticeIcon.setVisibility(View.VISIBLE);
            passwordErrorText.setVisibility(View.VISIBLE);
        } else {
            noticeIcon.setVisibility(View.GONE);
            passwordErrorText.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Requires a non-null bundle holding an Integer under request_count. A null bundle or a
        // missing key throws NullPointerException, the missing key when the null value is unboxed.
        requestCount = (int)args.get("request_count");
        Log.i(TAG, "setArguments requestCount = " + requestCount);
    }

    final void checkPassword() {
        Log.i(TAG, "checkPassword()");
        // Leading and trailing whitespace is trimmed before submitting. Both fields used here are
        // set in onCreateView, so that method must have run first.
        String password = passwordInput.getText().toString().trim();
        callActivity.submitPassword(password);
    }

    /**
     * Removes one character from the end of the input and moves the cursor to the new end; a null
     * field or empty text is left alone. For example, 1234 becomes 123 with the cursor at position
     * 3.
     */
    public void deleteLastCharacter() {
        if (passwordInput != null && passwordInput.getText() != null && passwordInput.getText().toString().length() > 0) {
            String oldStr = passwordInput.getText().toString();
            String newStr = oldStr.substring(0, oldStr.length() - 1);
            passwordInput.setText(newStr);
            passwordInput.setSelection(newStr.length());
        }
    }
}
