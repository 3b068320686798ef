/*
 * Each of the three callbacks has an empty body, so one that is not overridden does nothing when
 * the text changes.
 */
package com.hyphenate.officeautomation.listener;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher whose subclasses override only what they need. */
public class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
