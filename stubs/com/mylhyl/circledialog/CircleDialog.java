/*
 * Stand-in for the CircleDialog library (not served by Maven Central): the builder of the dialogs
 * the app opens (a text, a list of items, one text field or a progress spinner, with buttons),
 * shown as a plain AlertDialog in a DialogFragment.
 */
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.view.listener.OnInputClickListener;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.util.List;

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

        public Builder setText(String text) {
            dialog.message = text;
            return this;
        }

        public Builder setItems(List<String> items, OnLvItemClickListener listener) {
            dialog.items = items;
            dialog.itemListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            dialog.positive = text;
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            dialog.negative = text;
            dialog.negativeListener = listener;
            return this;
        }

        /** A progress dialog: an indeterminate spinner (the style is not told apart here). */
        public Builder setProgressStyle(int style) {
            dialog.progress = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.cancelOutside = cancel;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            dialog.show(manager, "circle_dialog");
            return dialog;
        }
    }

    /** The dialog: a text field (id android.R.id.edit) when an input was asked for, else items or text. */
    public static class InputDialog extends DialogFragment {
        String title, text, hint, positive, negative, message;
        int height;
        boolean showKeyboard, cancelOutside = true, progress;
        OnInputClickListener listener;
        List<String> items;
        OnLvItemClickListener itemListener;
        View.OnClickListener positiveListener, negativeListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Once setPositiveInput has set a listener, this dialog holds only the title, the text
            // field and the positive button. Any message, items, negative button, positive
            // listener or setCanceledOnTouchOutside value given to the builder is dropped.
            // CircleDialog differs: it can show a negative button beside its input.
            if (listener == null) {
                return plainDialog();
            }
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

        private Dialog plainDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message);
            if (items != null) {
                ListView list = new ListView(requireContext());
                list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemListener.onItemClick(parent, view, position, id)) {
                        dismiss();
                    }
                });
                builder.setView(list);
            }
            if (progress) {
                builder.setView(new ProgressBar(requireContext()));
            }
            if (positive != null) {
                builder.setPositiveButton(positive, null);
            }
            if (negative != null) {
                builder.setNegativeButton(negative, null);
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOutside);
            dialog.setOnShowListener(d -> {
                click(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
                click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
            });
            return dialog;
        }

        private void click(View button, View.OnClickListener then) {
            if (button != null) {
                button.setOnClickListener(v -> {
                    dismiss();
                    if (then != null) {
                        then.onClick(v);
                    }
                });
            }
        }
    }
}
