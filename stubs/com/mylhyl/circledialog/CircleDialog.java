/*
 * Stand-in for the CircleDialog library (not served by Maven Central): the builder of the input
 * dialog the app opens, shown as a plain AlertDialog with one text field in a DialogFragment.
 */
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.view.listener.OnInputClickListener;

public class CircleDialog {

    public static class Builder {
        private final InputDialog dialog = new InputDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setInputText(String text) {
            dialog.text = text;
            return this;
        }

        public Builder setInputHint(String hint) {
            dialog.hint = hint;
            return this;
        }

        public Builder setInputHeight(int px) {
            dialog.height = px;
            return this;
        }

        public Builder setInputShowKeyboard(boolean show) {
            dialog.showKeyboard = show;
            return this;
        }

        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            dialog.positive = text;
            dialog.listener = listener;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            dialog.show(manager, "circle_dialog");
            return dialog;
        }
    }

    /** The input dialog; its field has the id android.R.id.edit. */
    public static class InputDialog extends DialogFragment {
        String title, text, hint, positive;
        int height;
        boolean showKeyboard;
        OnInputClickListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            EditText input = new EditText(requireContext());
            input.setId(android.R.id.edit);
            input.setText(text);
            input.setHint(hint);
            if (height > 0) {
                input.setMinHeight(height);
            }
            AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(title).setView(input)
                    .setPositiveButton(positive, null).create();
            if (showKeyboard) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener == null || listener.onClick(input.getText().toString(), v)) {
                    dismiss();
                }
            }));
            return dialog;
        }
    }
}
