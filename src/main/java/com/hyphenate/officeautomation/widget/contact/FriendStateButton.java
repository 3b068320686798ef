/*
 * Keeps one of three friend states and shows the matching label. A click passes the state held at
 * that moment to the listener, so a click handler can branch on the state instead of on the label.
 */
package com.hyphenate.officeautomation.widget.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.hyphenate.officeautomation.R;

/** The contact page's friend button: add friend, accept the request, or delete the friend. */
public class FriendStateButton extends AppCompatButton {

    public enum FriendState {NOT_IS_FRIEND, IS_FRIEND, ACCEPT}

    public interface OnBtnClickListener {
        void onClick(FriendState state, View view);
    }

    private FriendState state = FriendState.NOT_IS_FRIEND;

    public FriendStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor so the button shows the add label before any state is set.
        setFriendState(state);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        setOnClickListener(v -> listener.onClick(state, v));
    }

    public void setFriendState(FriendState state) {
        this.state = state;
        setText(state == FriendState.IS_FRIEND ? R.string.friend_delete
                : state == FriendState.ACCEPT ? R.string.friend_accept : R.string.friend_add);
    }
}
